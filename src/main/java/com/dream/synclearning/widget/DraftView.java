/*
 * Records finger strokes as Paths and draws every kept Path on each redraw. Two lists act as an
 * undo and a redo stack. A touch down starts a new Path and empties the redo list, while moves and
 * the lift extend the newest Path. doRecall and doRevert shift the newest Path from one list to
 * the other, and doClear empties both.
 */
package com.dream.synclearning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The scratch pad: a finger draws strokes; doRecall takes the last one back, doRevert puts it
 * again and doClear wipes the pad.
 */
public class DraftView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Path> strokes = new ArrayList<Path>();
    /**
     * Holds the strokes taken back by doRecall, newest last. With strokes A, B, C, two recalls
     * leave A in strokes and C, B here, and one doRevert then gives A, B.
     */
    private final ArrayList<Path> recalled = new ArrayList<Path>();

    public DraftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Converts three density-independent pixels to pixels, so at a density of 2.0 the line is
        // 6 px wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(path);
                // A new stroke drops the redo history, so doRevert cannot bring back a stroke on
                // top of newer drawing.
                recalled.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // strokes can be empty in the middle of a gesture, for example after doClear, and
                // the moves then change nothing.
                if (strokes.size() > 0) {
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Other actions are left unhandled, and no redraw follows.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : strokes) {
            canvas.drawPath(path, paint);
        }
    }

    /** Takes the last stroke back. */
    public void doRecall() {
        if (strokes.size() > 0) {
            recalled.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    /** Puts the last stroke taken back again. */
    public void doRevert() {
        if (recalled.size() > 0) {
            strokes.add(recalled.remove(recalled.size() - 1));
            invalidate();
        }
    }

    public void doClear() {
        strokes.clear();
        recalled.clear();
        invalidate();
    }
}
