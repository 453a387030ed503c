/*
 * Receives native progress and completion callbacks and reposts each one to the main looper. As a
 * result, subclasses' onFinished and onProgressChanged always run on the main thread, whatever
 * thread made the callback.
 */
package com.solletor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

@Keep
public abstract class SolleTorDetectListener {
    @Keep
    protected void jNIOnFinished(final String result) {
        // Posting returns at once, so the calling thread does not wait for the subclass handler to
        // run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFinished(result);
            }
        });
    }

    @Keep
    protected void jNIOnProgressChanged(final float progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onProgressChanged(progress);
            }
        });
    }

    protected abstract void onFinished(String result);
    protected abstract void onProgressChanged(float progress);
}
