/*
 * Turns double and single taps on a zoomable Drawee image into zoom changes and tap callbacks,
 * using the shared Attacher for the current scale, the image's display rectangle and the
 * registered listeners. A double tap toggles between 1x and 2x, centred on the finger. A single
 * tap inside the drawn image goes to the photo-tap listener as fractions of the image. Any other
 * single tap goes to the view-tap listener with raw view coordinates. Both handlers return false
 * when there is no attacher.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.iqiyi.commonwidget.photoview.utils.Attacher;

class AttacherGestureListener implements GestureDetector.OnDoubleTapListener {
    private Attacher attacher;
    AttacherGestureListener(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(attacher == null){
            return false;
        }
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();
            // Any scale below 2 (for example 1.4) zooms to 2x. A scale of 2 or more (for example
            // 3.0) resets to 1x. Exceptions from the attacher are swallowed, and the tap is still
            // reported as consumed.
            if (scale < 2.0F) {
                this.attacher.setScale(2.0F, x, y, true);
            } else {
                this.attacher.setScale(1.0F, x, y, true);
            }
        } catch (Exception ignored) {

        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(attacher == null){
            return false;
        }
        // Both listener calls need the Drawee view, so without it the tap is left unhandled.
        DraweeView<GenericDraweeHierarchy> draweeView = attacher.getDraweeView();
        if(draweeView == null){
            return false;
        }
        if (this.attacher.getOnPhotoTapListener() != null) {
            RectF displayRect = this.attacher.getDisplayRect();
            if (null != displayRect) {
                float x = e.getX();
                float y = e.getY();
                if (displayRect.contains(x, y)) {
                    // The tap is normalised to the image rectangle. For example, with left 100,
                    // width 400 and x 300, the result is (300-100)/400 = 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    this.attacher.getOnPhotoTapListener().onPhotoTap(draweeView, xResult, yResult);
                    return true;
                }
            }
        }

        // This fallback is reached when the tap falls outside the image, or when no photo-tap
        // listener is set.
        if (this.attacher.getOnViewTapListener() != null) {
            this.attacher.getOnViewTapListener().onViewTap(draweeView, e.getX(), e.getY());
            return true;
        } else {
            return false;
        }
    }
}
