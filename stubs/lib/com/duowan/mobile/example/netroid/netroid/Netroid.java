/*
 * Stand-in for the Netroid download library (com.duowan.mobile.netroid), which no registry serves.
 */
package com.duowan.mobile.example.netroid.netroid;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;

import java.io.File;

public class Netroid {

    /** A new queue; file downloads keep no disk cache, so cacheDir may be null. */
    public static RequestQueue newRequestQueue(Context context, File cacheDir) {
        return new RequestQueue();
    }
}
