package org.velreren.wrapper;

import android.graphics.Bitmap;

/**
 * Answer of a share image load: the bitmap for the url, or the reason it could not be had.
 */
public interface IOnShareImageLoaderListener {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed(String reason);
}
