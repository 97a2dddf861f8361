package com.dream.synclearning.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * A Handler that holds the messages arriving while its activity is paused and hands them to
 * processMessage, in order, once the activity resumes.
 */
public abstract class PauseHandler extends Handler {

    /**
     * held is not synchronized, so pause, resume and the messages must all run on this handler's
     * thread.
     */
    private final ArrayList<Message> held = new ArrayList<Message>();
    private Activity activity;

    public void pause() {
        activity = null;
    }

    public void resume(Activity activity) {
        this.activity = activity;
        // activity is checked again on each pass because processMessage may call pause(), which
        // stops the draining there.
        while (held.size() > 0 && this.activity != null) {
            // Taking from the front keeps the messages in arrival order.
            processMessage(activity, held.remove(0));
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity == null) {
            // A copy is kept because the Looper recycles msg once handleMessage returns, so
            // holding msg itself would later read reused fields.
            Message copy = new Message();
            copy.copyFrom(msg);
            held.add(copy);
        } else {
            processMessage(activity, msg);
        }
    }

    protected abstract void processMessage(Activity activity, Message message);
}
