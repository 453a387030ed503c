package com.iqiyi.commonwidget.photoview.listener;

/**
 * The photo browser screen's side of its pages: the browser's names for what the pager reports
 * (PhotoBrowserListener). A shown picture (or a failed load, which also ends the wait) is
 * onImageLoaded, an edge change is onScrollEdgeChange, and a tap is onPhotoTap.
 */
public interface PhotoActionListener extends PhotoBrowserListener {
    void onScrollEdgeChange(int edgePosition, int scrollEdgeY);

    void onImageLoaded();

    void onPhotoLongClick(int position);

    @Override
    default void onImageLoadFailed(int position) {
    }

    @Override
    default void onImageLoadFinished() {
        onImageLoaded();
    }

    @Override
    default void onPhotoDoubleTap() {
    }

    @Override
    default void onEdgeChanged(int vectorX, int vectorY) {
        onScrollEdgeChange(vectorX, vectorY);
    }
}
