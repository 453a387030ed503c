/*
 * Callback for one image load: it receives the decoded bitmap on success or a message string on
 * failure.
 */
package com.velreren.share.model;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onFailed(String msg);
}
