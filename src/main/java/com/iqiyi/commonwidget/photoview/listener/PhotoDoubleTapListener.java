package com.iqiyi.commonwidget.photoview.listener;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.iqiyi.commonwidget.photoview.utils.Attacher;

/**
 * The photo view's own tap handling: a double tap zooms in about the tap (to twice the minimum
 * scale, within the range) or, when zoomed in, back to the minimum scale; a single tap on the
 * picture goes to the photo-tap listener (position on the picture, 0..1), elsewhere or without one
 * to the view-tap listener.
 */
public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private Attacher attacher;

    public PhotoDoubleTapListener(Attacher attacher) {
        this.attacher = attacher;
    }

    public void setAttacher(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher == null) {
            return false;
        }
        DraweeView<GenericDraweeHierarchy> draweeView = attacher.getDraweeView();
        if (draweeView == null) {
            return false;
        }
        if (attacher.getOnPhotoTapListener() != null) {
            RectF displayRect = attacher.getDisplayRect();
            if (displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                float x = (e.getX() - displayRect.left) / displayRect.width();
                float y = (e.getY() - displayRect.top) / displayRect.height();
                attacher.getOnPhotoTapListener().onPhotoTap(draweeView, x, y);
                return true;
            }
        }
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(draweeView, e.getX(), e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null) {
            return false;
        }
        float min = attacher.getMinimumScale();
        float zoomed = Math.min(attacher.getMaximumScale(), min * 2);
        if (attacher.getScale() < zoomed) {
            attacher.setScale(zoomed, e.getX(), e.getY(), true);
        } else {
            attacher.setScale(min, e.getX(), e.getY(), true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
