/*
 * Maps a failed Volley request to a small integer code by testing the error's class, so callers
 * can pick a message without knowing Volley's error types.
 */
package com.dream.synclearning.http;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Sorts Volley's errors: 1 timeout, 2 server, 3 no network, 0 anything else.
 */
public class VolleyErrorHelper {

    public static int getErrType(VolleyError error) {
        if (error instanceof TimeoutError) {
            return 1;
        } else if (error instanceof ServerError) {
            return 2;
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return 3;
        }
        // A null error also ends here, since instanceof is false for null.
        return 0;
    }
}
