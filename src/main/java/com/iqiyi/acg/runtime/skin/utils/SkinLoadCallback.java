/*
 * Receives skin package contents entry by entry, then completion or failure.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Bitmap;

public interface SkinLoadCallback {
    void onJsonLoaded(String key, String value);
    void onImageLoaded(String key, Bitmap bitmap);
    void onSuccess();
    void onError(Exception ex);
}
