/*
 * Shows a full-screen, focusable popup built from an inflated layout over the scratch pad, and any
 * tap on its content closes it.
 */
package com.dream.synclearning.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dream.synclearning.R;

/**
 * The hint shown the first time the scratch pad opens; a tap anywhere closes it.
 */
public class DraftPopupWindow extends PopupWindow {

    public DraftPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.draft_popup_window_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The ARGB value is black at half alpha, so whatever lies under the popup stays visible
        // but dimmed.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
