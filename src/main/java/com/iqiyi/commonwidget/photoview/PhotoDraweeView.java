package com.iqiyi.commonwidget.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.photoview.listener.OnEdgeChangeListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoTapListener;
import com.iqiyi.commonwidget.photoview.utils.Attacher;

/**
 * A Fresco drawee that can be zoomed and panned: its Attacher keeps the zoom (pinch about the
 * fingers within the scale range, drags that keep a zoomed picture inside the view, double tap to
 * zoom in and out) and hands taps to the photo-tap and view-tap listeners. update(width, height) is
 * called with the loaded picture's size; it fits the picture to the view again, unzoomed.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private Attacher attacher;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init() {
        if (attacher == null || attacher.getDraweeView() == null) {
            attacher = new Attacher(this);
        }
    }

    public Attacher getAttacher() {
        return attacher;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }

    public void setOnEdgeChangeListener(OnEdgeChangeListener listener) {
        attacher.setOnEdgeChangeListener(listener);
    }

    /** The loaded picture's size: the picture is fitted to the view again, unzoomed. */
    public void update(int imageWidth, int imageHeight) {
        attacher.update(imageWidth, imageHeight);
    }

    /** Back to the minimum scale, centred. */
    public void reset() {
        attacher.reset();
    }

    public void setScaleRange(float minimumScale, float maximumScale) {
        attacher.setScaleRange(minimumScale, maximumScale);
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        attacher.setScale(scale, focalX, focalY, animate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(this, event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
