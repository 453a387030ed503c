/*
 * Turns a stream of touch events into scale, drag and fling callbacks on an OnScaleDragListener.
 * Each event passes through onTouchEvent, which first feeds the platform ScaleGestureDetector
 * (whose callbacks this class implements), then updates which pointer is tracked, then runs the
 * drag and fling logic on that pointer. The shared state is the active pointer id and index, the
 * last reported position and a VelocityTracker. That tracker exists only between ACTION_DOWN and
 * ACTION_UP or ACTION_CANCEL.
 */
package com.iqiyi.commonwidget.photoview.utils;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.iqiyi.commonwidget.photoview.listener.OnScaleDragListener;

/**
 * Drag Detectors
 *
 */
public class ScaleDragDetector implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Obtained on ACTION_DOWN and recycled and nulled on ACTION_UP or ACTION_CANCEL, so it is null
     * outside a gesture.
     */
    private VelocityTracker velocityTracker;
    private final ScaleGestureDetector scaleDetector;
    private final OnScaleDragListener listener;
    private final float minFlingVelocity;
    private final float touchSlop;

    /**
     * Position of the active pointer at the last reported drag step. Before a drag starts it stays
     * at the down point, so the slop test measures the total distance from there.
     */
    float lastX;
    float lastY;

    /**
     * Holds a pointer id, not an index; -1 matches MotionEvent.INVALID_POINTER_ID.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;
    private boolean isDragging;

    public ScaleDragDetector(Context context, OnScaleDragListener listener) {
        scaleDetector = new ScaleGestureDetector(context, this);
        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * return getX
     */
    private float getActiveX(MotionEvent ev) {
        try {
            // activePointerIndex can be -1 when findPointerIndex does not find the id in this
            // event; if that read throws, the position falls back to the event's first pointer.
            return MotionEventCompat.getX(ev, activePointerIndex);
        } catch (Exception ignored) {
            return ev.getX();
        }
    }

    /**
     * return getY
     */
    private float getActiveY(MotionEvent ev) {
        try {
            return MotionEventCompat.getY(ev, activePointerIndex);
        } catch (Exception ignored) {
            return ev.getY();
        }
    }

    public boolean isDragging() {
        return isDragging;
    }

    /*
     * Is scaling value
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false for NaN or infinite factors means the detector does not treat the step
        // as consumed and keeps accumulating from the previous span.
        float scaleFactor = detector.getScaleFactor();
        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
            listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Must return true, or the detector ignores the rest of the pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.onScaleEnd();
    }

    /**
     * touch event processing for scale and drag
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Pointer tracking runs before drag handling, so handleTouchAction reads coordinates
        // through the index that matches this event.
        scaleDetector.onTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        updateActivePointer(action, ev);
        handleTouchAction(action, ev);
        // Always consumes the event, so the caller keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * drag and fling handling
     */
    private void handleTouchAction(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!isDragging) {
                    // Example with touchSlop 8: dx 6 and dy 6 give sqrt(72) ≈ 8.49, which reaches
                    // the slop and starts the drag. Once true, the flag stays true until the next
                    // ACTION_DOWN.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        // After ACTION_DOWN, moves are only added once dragging, so the fling
                        // velocity reflects the drag itself.
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);
                        velocityTracker.addMovement(ev);
                        // Units of 1000 give velocity in pixels per second, the same units as the
                        // fling threshold from ViewConfiguration.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();
                        // A fling fires if either axis reaches the threshold; taps and slow
                        // releases produce no fling.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }
    }

    /**
     * Tracks the active pointer and its index
     */
    private void updateActivePointer(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            // When the tracked finger lifts, tracking moves to the other of the first two
            // pointers. lastX and lastY are reset to that finger so the next move does not report
            // a jump.
            case MotionEventCompat.ACTION_POINTER_UP: // 0x6 ---- 单手多点触控
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex;
                    if (pointerIndex == 0) {
                        newPointerIndex = 1;
                    } else
                        newPointerIndex = 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    lastX = MotionEventCompat.getX(ev, newPointerIndex);
                    lastY = MotionEventCompat.getY(ev, newPointerIndex);
                }
        }
        // Falls back to pointer id 0 after UP or CANCEL, so the index lookup still has an id to
        // resolve.
        final int pointerIndex2 = activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId
                : 0;
        activePointerIndex = MotionEventCompat.findPointerIndex(ev, pointerIndex2);
    }
}
