/*
 * Stand-in for the Netroid download library (com.duowan.mobile.netroid), which no registry serves.
 * What a download reports back; every call arrives on the main thread.
 */
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

    public void onProgressChange(long fileSize, long downloadedSize) {
    }

    public abstract void onSuccess(T response);

    public void onError(Exception error) {
    }
}
