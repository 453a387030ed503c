package com.iqiyi.commonwidget.photoview.listener;

/**
 * What the photo view's ScaleDragDetector reports: pinch scale (factor about a focus point) and its
 * end, one-finger drags by a distance, and flings from a point with a velocity.
 */
public interface OnScaleDragListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
