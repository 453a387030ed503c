/*
 * Adds pinch zoom, double-tap zoom and panning to the page reader by drawing its children through
 * a canvas translate and scale. Touch events reach the two detectors and the pan logic from
 * onInterceptTouchEvent, and only when zoom is enabled. Scale stays between 0.6 and 3. Translation
 * is kept between minTranslate, the view size minus the scaled size, and 0 so zoomed content
 * covers the view. Zoom gestures, animations and moves share scale, lastScale, the focus point and
 * translation. Each move shifts translation by the relative change from lastScale, so the focus
 * point stays still.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;

import com.iqiyi.acg.comic.creader.core.ReaderView;

public class ScaleReaderView extends PageReaderView {
    private static final String tag = "Reader/" + ScaleReaderView.class.getSimpleName();

    /**
     * Pointer whose movement drives panning. It is reset on up and cancel and handed to another
     * finger on pointer up.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    private float scale = 1f;
    private float translateX;
    private float translateY;
    /**
     * Scale at the last translation update. setScale and pinch moves both scale their shift by
     * (lastScale - scale) / lastScale and then store the new scale here.
     */
    private float lastScale = 1f;
    /**
     * Most negative translation that keeps the scaled right and bottom edges on the view. A 1000
     * px wide view at 2x gives -1000.
     */
    private float minTranslateX = 0;
    private float minTranslateY = 0;
    private float focusX;
    private float focusY;
    private float viewWidth;
    private float viewHeight;
    private float downTranslateX;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector2;

    /**
     * True during a pinch and during animateScale. While it is set, moves re-anchor at the focus
     * instead of panning.
     */
    private boolean scaling;
    private float lastTouchX;
    private float lastTouchY;
    private boolean scaleEnabled = false;

    public ScaleReaderView(Context context, ReaderView.ViewCallback listener) {
        super(context, listener);
        initGestureDetectors();
    }

    public ScaleReaderView(Context context) {
        super(context);
        initGestureDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetectors();
    }

    private void initGestureDetectors() {
        Context context = getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector2 = new GestureDetector(context, new DoubleTapListener());
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        canvas.save();
        // Translate then scale, so a child point p is drawn at translate + scale * p.
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(scaleEnabled) {
            // Returning false means no interception: events keep going to the children. The
            // parent's own intercept logic is not called here.
            onTouchEventScale(event);
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // Stored before measuring so later minTranslate bounds use the latest measured size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setAdapter(ReaderAdapter adapter) {
        super.setAdapter(adapter);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scale *= scaleGestureDetector.getScaleFactor();
            // The scale is clamped after each step. For example, 2.5 times a factor of 1.5 gives
            // 3.75, which is stored as 3.0.
            scale = Math.max(0.6f, Math.min(scale, 3.0f));

            // Only the bounds and focus change here. Translation follows on the next ACTION_MOVE
            // while scaling is set.
            minTranslateX = viewWidth - viewWidth * scale;
            minTranslateY = viewHeight - viewHeight * scale;

            focusX = scaleGestureDetector.getFocusX();
            focusY = scaleGestureDetector.getFocusY();

            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Letting go below 1x animates back to 1x. Zoom between 1 and 3 is kept.
            if (scale < 1f) {
                animateScale(1f);
            }
            scaling = false;
        }
    }

    public void setScale(float scale) {
        this.scale = scale;

        // Shifting by the focus offset times the relative scale change keeps the focus point fixed.
        // Example: focus 500 going from 1x to 2x moves translateX by -500.
        translateX += (focusX - translateX) * (lastScale - this.scale) / lastScale;
        translateY += (focusY - translateY) * (lastScale - this.scale) / lastScale;

        minTranslateX = viewWidth - viewWidth * this.scale;
        minTranslateY = viewHeight - viewHeight * this.scale;

        if (translateX > 0) { // 左边有空白，贴住左边缘
            if (this.scale >= 1f) {
                translateX = 0;
            }
        } else if (translateX < minTranslateX){  // 右边有空白，贴住右边缘
            if (this.scale >= 1f) {
                translateX = minTranslateX;
            }
        }

        if (translateY > 0) {
            if (this.scale >= 1f) {
                translateY = 0;
            }
        } else if (translateY < minTranslateY) {
            translateY = minTranslateY;
        }
        // Storing the scale makes the next call's shift relative to this scale. Animation frames
        // then build up the right total offset.
        lastScale = this.scale;
        invalidate();
    }

    public void setScaleEnable(boolean enable) {
        scaleEnabled = enable;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (scaleEnabled) {
                focusX = event.getX();
                focusY = event.getY();
                // Above 1x animates back to 1x, and exactly 1x animates to 2x. Between 0.6 and 1
                // nothing happens, because onScaleEnd already animates those back.
                if (1.f < scale) {
                    animateScale(1.f);
                } else if (scale == 1.f) {
                    animateScale(2.0f);
                }
            }
            return super.onDoubleTap(event);
        }

    }

    private synchronized void animateScale(float newScale) {
        // Each call starts its own 300 ms animator from the current scale. Every frame goes
        // through setScale, so the stored focus stays still.
        ValueAnimator animator = ValueAnimator.ofFloat(scale, newScale);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setScale(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                scaling = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaling = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Setting scaling for the whole animation makes ACTION_MOVE re-anchor instead of
                // pan while the zoom runs.
                scaling = true;
            }
        });
        animator.start();
    }

    public void onTouchEventScale(@NonNull MotionEvent event) {
        final int action = event.getAction();
        // Both detectors see every event before the switch, so pinch and double-tap state stays
        // current even for moves that return early.
        scaleDetector.onTouchEvent(event);
        gestureDetector2.onTouchEvent(event);
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                lastTouchX = x;
                lastTouchY = y;

                downTranslateX = translateX;  // for detect scroll edge

                activePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // After up or cancel the pointer ID is invalid, so this index is -1. getX then
                // throws, the catch below swallows it, and the move is ignored.
                final int pointerIndex = event.findPointerIndex(activePointerId);

                try {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;

                    // During a pinch, translation follows the focus. Going from lastScale 1 to
                    // scale 2 with focus 500 and translation 0 gives translation -500.
                    if (scaling) {
                        translateX += (focusX - translateX) * (lastScale - scale) / lastScale;
                        translateY += (focusY - translateY) * (lastScale - scale) / lastScale;
                        lastScale = scale;
                    } else {
                        // Panning applies only when zoomed in, and each axis is clamped to between
                        // minTranslate and 0.
                        if (scale > 1.0f) {
                            translateX += dx;
                            translateY += dy;

                            if (translateX > 0) {
                                translateX = 0;
                            } else if (translateX < minTranslateX) {
                                translateX = minTranslateX;
                            }

                            if (translateY > 0) {
                                translateY = 0;
                            } else if (translateY < minTranslateY) {
                                translateY = minTranslateY;
                            }

                        }
                    }

                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();

                    // 停在边缘未横向移动时重置大小
                    if (scale != 1.f) {
                        // At 2x on a 1000 px view, a drag that starts and stays at translateX 0 or
                        // -1000 drops straight to 1x through setScale, without animation.
                        if ((downTranslateX == translateX) &&
                                (translateX == 0 || translateX == minTranslateX)) {
                            setScale(1.0f);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }  // 未起始位置被点移动
                break;
            }

            case MotionEvent.ACTION_UP:
                // Clearing the pointer makes later moves in this gesture fail the index lookup and
                // be ignored.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // The action bits give the index of the finger that lifted. If it was the tracked
                // finger, tracking moves to index 0 or 1. lastTouch is reset there so the next
                // move does not jump.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    try {
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }

    }

}
