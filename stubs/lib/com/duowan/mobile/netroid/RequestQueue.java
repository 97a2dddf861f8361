/*
 * Stand-in for the Netroid download library (com.duowan.mobile.netroid), which no registry serves.
 * The worker threads that requests run on, and the main-thread handler their answers go through.
 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public void execute(Runnable request) {
        executor.execute(request);
    }

    public void deliver(Runnable answer) {
        delivery.post(answer);
    }

    /** Ends the worker threads; requests still running are interrupted. */
    public void stop() {
        executor.shutdownNow();
    }
}
