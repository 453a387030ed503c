/*
 * Keeps one Matrix for a Drawee photo and corrects it after each change, so the picture stays
 * inside the view or stays centred in it. Touch events go to both a ScaleDragDetector, whose
 * onScale and onDrag callbacks land here, and a GestureDetector, whose double-tap listener
 * defaults to PhotoDoubleTapListener. Each method here that changes the matrix (setScale, reset,
 * onScale, onDrag) ends in checkBounds. That method measures the picture with getDisplayRect,
 * shifts it back, redraws the view and reports changed edges. Call update with the image size once
 * it is known; until then the whole view counts as the picture.
 */
package com.iqiyi.commonwidget.photoview.utils;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.iqiyi.commonwidget.photoview.listener.OnEdgeChangeListener;
import com.iqiyi.commonwidget.photoview.listener.OnScaleDragListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoDoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoTapListener;

import java.lang.ref.WeakReference;

/**
 * The zoom of a photo drawee: the matrix it is drawn through, kept so that the picture (fitted to
 * the view, then scaled within the scale range) never leaves the view where it is larger and stays
 * centred where it is smaller. Pinch (ScaleDragDetector) scales about the fingers, a drag moves a
 * zoomed picture, taps go through the double-tap listener (PhotoDoubleTapListener by default).
 */
public class Attacher implements View.OnTouchListener, OnScaleDragListener {
    /**
     * Length of an animated setScale, in milliseconds as ValueAnimator.setDuration takes it.
     */
    private static final long ZOOM_DURATION = 200L;

    /**
     * Held weakly; each method that reads it copes with a cleared reference by skipping the view
     * work, except the constructor, which uses the view directly.
     */
    private final WeakReference<DraweeView<GenericDraweeHierarchy>> draweeView;
    private final Matrix matrix = new Matrix();
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector gestureDetector;
    private float minScale = 1.0f;
    private float maxScale = 3.0f;
    /**
     * Picture size from update; while either value is not positive, getDisplayRect treats the
     * whole view as the picture.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    /**
     * Last edges reported by checkBounds; the edge listener is called only when either value
     * changes, and onDrag reads edgeX to decide whether the parent may intercept.
     */
    private int edgeX = Integer.MIN_VALUE;
    private int edgeY = Integer.MIN_VALUE;
    /**
     * The running animated zoom; setScale and reset cancel it first, so two animations never drive
     * the matrix at once.
     */
    private ValueAnimator zoomAnimator;

    private PhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnEdgeChangeListener edgeChangeListener;

    public Attacher(DraweeView<GenericDraweeHierarchy> view) {
        draweeView = new WeakReference<>(view);
        scaleDragDetector = new ScaleDragDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new PhotoDoubleTapListener(this));
    }

    public DraweeView<GenericDraweeHierarchy> getDraweeView() {
        return draweeView.get();
    }

    /**
     * A null listener puts back the default PhotoDoubleTapListener instead of leaving double taps
     * unhandled.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener != null ? listener : new PhotoDoubleTapListener(this));
    }

    public PhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnEdgeChangeListener(OnEdgeChangeListener listener) {
        edgeChangeListener = listener;
    }

    /**
     * The live matrix itself, not a copy; changes made through it bypass checkBounds.
     */
    public Matrix getDrawMatrix() {
        return matrix;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setScaleRange(float minimumScale, float maximumScale) {
        if (minimumScale <= 0 || minimumScale > maximumScale) {
            throw new IllegalArgumentException("scale range " + minimumScale + ".." + maximumScale);
        }
        minScale = minimumScale;
        maxScale = maximumScale;
        // Re-applies the current scale so it is clamped into the new range: scale 4 with a new
        // maximum of 3 drops to 3 about the view centre.
        setScale(getScale());
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Every scale this class applies is uniform, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /** To the given scale (within the range) about the view's centre, at once. */
    public void setScale(float scale) {
        View view = getDraweeView();
        float cx = view != null ? view.getWidth() / 2f : 0;
        float cy = view != null ? view.getHeight() / 2f : 0;
        setScale(scale, cx, cy, false);
    }

    /** To the given scale (within the range) about a point of the view, animated or at once. */
    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        // Clamp first: with range 1..3, a request for 5 becomes 3.
        final float target = Math.max(minScale, Math.min(maxScale, scale));
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        if (!animate) {
            // Scaling by the ratio of target to current scale lands exactly on the target; going
            // from 1.5 to 3 scales by 2.
            scaleBy(target / getScale(), focalX, focalY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(ZOOM_DURATION);
        // Each frame scales by animated value over current scale, so the matrix follows the
        // animated absolute scale instead of compounding the factors.
        zoomAnimator.addUpdateListener(animation ->
                scaleBy((Float) animation.getAnimatedValue() / getScale(), focalX, focalY));
        zoomAnimator.start();
    }

    /** The loaded picture's size: fitted to the view again, at the minimum scale. */
    public void update(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        reset();
    }

    public void reset() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        // The identity matrix means the picture exactly as getDisplayRect fits it; a minimum scale
        // other than 1 is then applied about the view centre.
        matrix.reset();
        View view = getDraweeView();
        if (view != null && minScale != 1.0f) {
            matrix.postScale(minScale, minScale, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        checkBounds();
    }

    /** Where the picture stands in the view now, or null before the view has a size. */
    public RectF getDisplayRect() {
        View view = getDraweeView();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        float w = view.getWidth();
        float h = view.getHeight();
        RectF rect;
        if (imageWidth > 0 && imageHeight > 0) {
            // Fits the whole picture inside the view and centres it: a 2000×1000 picture in a
            // 1080×1920 view gets fit 0.54, so it is drawn 1080×540 with its top at 690.
            float fit = Math.min(w / imageWidth, h / imageHeight);
            float iw = imageWidth * fit;
            float ih = imageHeight * fit;
            rect = new RectF((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
        } else {
            rect = new RectF(0, 0, w, h);
        }
        // The fitted rectangle is mapped through the zoom matrix to get the picture's current
        // place on screen.
        matrix.mapRect(rect);
        return rect;
    }

    private void scaleBy(float factor, float focalX, float focalY) {
        matrix.postScale(factor, factor, focalX, focalY);
        checkBounds();
    }

    /** Moves the picture back inside the view, redraws, and tells the edges it stands against. */
    private void checkBounds() {
        View view = getDraweeView();
        RectF rect = getDisplayRect();
        if (view == null || rect == null) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        float dx;
        int newEdgeX;
        // Per axis, a picture no wider than the view is centred, a wider one with a gap on one
        // side is pulled flush to that side, and otherwise it stays put. For example, width 540 at
        // left 100 in a 1080 view moves by 170, to left 270.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2f - rect.left;
            newEdgeX = OnEdgeChangeListener.EDGE_BOTH;
        } else if (rect.left >= 0) {
            dx = -rect.left;
            newEdgeX = OnEdgeChangeListener.EDGE_START;
        } else if (rect.right <= w) {
            dx = w - rect.right;
            newEdgeX = OnEdgeChangeListener.EDGE_END;
        } else {
            dx = 0;
            newEdgeX = OnEdgeChangeListener.EDGE_NONE;
        }
        float dy;
        int newEdgeY;
        // The vertical axis follows the same rules, using top and bottom.
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2f - rect.top;
            newEdgeY = OnEdgeChangeListener.EDGE_BOTH;
        } else if (rect.top >= 0) {
            dy = -rect.top;
            newEdgeY = OnEdgeChangeListener.EDGE_START;
        } else if (rect.bottom <= h) {
            dy = h - rect.bottom;
            newEdgeY = OnEdgeChangeListener.EDGE_END;
        } else {
            dy = 0;
            newEdgeY = OnEdgeChangeListener.EDGE_NONE;
        }
        matrix.postTranslate(dx, dy);
        // Invalidate after each correction so the Drawee redraws through the new matrix.
        view.invalidate();
        // The listener hears only changes, so repeated drags against the same edge send nothing.
        if (newEdgeX != edgeX || newEdgeY != edgeY) {
            edgeX = newEdgeX;
            edgeY = newEdgeY;
            if (edgeChangeListener != null) {
                edgeChangeListener.onEdgeChange(newEdgeX, newEdgeY);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDragDetector.onTouchEvent(event);
        // The non-short-circuit |= feeds the gesture detector every event, even when the scale
        // detector has handled it, so tap detection sees the whole stream.
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags reported during a pinch are ignored; only onScale changes the matrix then.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        matrix.postTranslate(dx, dy);
        checkBounds();
        View view = getDraweeView();
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent != null) {
            // a pager around the view takes the drag once the picture stands against that edge
            boolean atEdge = edgeX == OnEdgeChangeListener.EDGE_BOTH
                    || (edgeX == OnEdgeChangeListener.EDGE_START && dx > 0)
                    || (edgeX == OnEdgeChangeListener.EDGE_END && dx < 0);
            // edgeX has already been updated by checkBounds above. Dragging right at the start
            // edge, dragging left at the end edge, or any drag when the picture fits its width
            // lets the parent intercept; otherwise the view keeps the gesture.
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Skipped when the scale is already at the maximum and still growing, or at the minimum
        // and still shrinking.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            // The product is clamped and turned back into a factor: scale 2.8 times 1.2 gives
            // 3.36, which is clamped to 3, so the matrix is scaled by about 1.071 about the
            // fingers.
            float target = Math.max(minScale, Math.min(maxScale, scale * scaleFactor));
            scaleBy(target / scale, focusX, focusY);
        }
    }

    @Override
    public void onScaleEnd() {
    }
}
