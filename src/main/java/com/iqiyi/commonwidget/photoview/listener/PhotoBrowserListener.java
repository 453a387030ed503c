package com.iqiyi.commonwidget.photoview.listener;

/**
 * What a photo browser's pages tell the browser: a page's picture failed to load, the picture the
 * browser opened on is shown (or a load failed), taps and double taps on a page, and the edges a
 * zoomed picture stands against (OnEdgeChangeListener's values).
 */
public interface PhotoBrowserListener {
    void onImageLoadFailed(int position);

    void onImageLoadFinished();

    void onPhotoTap();

    void onPhotoDoubleTap();

    void onEdgeChanged(int vectorX, int vectorY);
}
