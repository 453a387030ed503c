/*
 * Turns the touch stream of one view into discrete gestures reported to an IPanelGestureOperator.
 * GestureDetector supplies taps, flings and scroll steps; onDown resets per-gesture state, and
 * handleTouch, fed the same events, records the pointer count and calls onScrollEnd on up or
 * cancel. The first scroll step locks the gesture to one axis. Horizontal steps become seek
 * increments scaled by finger speed, and vertical steps become volume steps on the right half and
 * brightness steps on the left. gestureType keeps the first kind chosen, so a drag cannot switch
 * kinds.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * @description 视频播放界面手势识别，对连续的触摸事件进行识别，并转化为亮度/音量/滑动跳转等不同的动作成为离散的事件，最终在presenter中处理。
 */
public class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "{ScreenGestureDetectorListener}";
    private IPanelGestureOperator operator;
    private View view;
    private Context context;
    private int verticalSlop, horizontalSlop;
    /**
     * Scroll steps counted since onDown; vertical drags drop their first two steps and horizontal
     * drags their first three before reporting anything.
     */
    private int moveCount;
    /**
     * Milliseconds from the down event to the last horizontal step, used as the start of the next
     * velocity interval.
     */
    private float lastEventTime;
    private float lastX, lastY;
    private int viewWidth;
    /**
     * Axis locks held from the first scroll step until onScrollEnd clears them.
     */
    boolean verticalScroll = false;
    boolean horizontalScroll = false;
    /**
     * Kind of the current drag, one of the IPanelGestureOperator type values; DEFAULT until a step
     * is reported.
     */
    private int gestureType;
    private Double lastPinchDistance = 0d;
    /**
     * Vertical travel from the down point to the previous reported step, positive when the finger
     * moves up.
     */
    private float verticalDistance;
    private int flingThreshold;
    private int seekIncrement;
    private int pointerCount;

    public ScreenGestureListener(Context context, View view) {
        this.context = context;
        this.view = view;

    }

    public int getPointerCount() {
        return pointerCount;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DebugLog.v("PLAY_UI", TAG, ", onDoubleTap.");
        if (operator != null) {
            operator.onDoubleTap();
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        moveCount = 0;
        gestureType = IPanelGestureOperator.DEFAULT;
        verticalDistance = 0;
        // Refreshed on every down so a resized view is measured before the drag's steps use the
        // width.
        updateViewWidth(view);
        return super.onDown(e);
    }

    private void updateViewWidth(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        DebugLog.v("PLAY_UI", String.format("%sgesture Detector view {%s}, width=%d, height=%d", TAG,
                context.getResources().getResourceEntryName(view.getId()),
                width,
                height));
        this.viewWidth = width;
    }

    /**
     * Uses the horizontal gap between the down and up points, not the velocity. A gap over 20 dp
     * reports a fling in that direction, and a smaller gap is consumed without a callback.
     * Example: at density 2 the threshold is 40 px, so a finger moving from x 500 to x 420 is a
     * leftward fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (flingThreshold == 0) {
            flingThreshold = ScreenUtils2.dp2px(context, 20.0f);
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        // 61: fling to the left, 62: fling to the right
        if ((e1.getX() - e2.getX()) > flingThreshold) {
            if (operator != null) {
                operator.onFling(61);
            }
        } else if ((e1.getX() - e2.getX()) < -flingThreshold) {
            if (operator != null) {
                operator.onFling(62);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 8) {
            // Two-finger moves are consumed with no panel action, leaving them to the scale
            // detector.
            if (e2.getPointerCount() > 1) {
                return true;
            }
        }
        // Vertical wins once chosen, or on the first step whose total travel from the down point
        // is more vertical than horizontal; otherwise the drag is locked horizontal.
        if (verticalScroll ||
                (!horizontalScroll && Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX()))) {
            verticalScroll = true;
            handleVerticalScroll(e1, e2);
        } else {
            horizontalScroll = true;
            handleHorizontalScroll(e1, e2);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DebugLog.v("PLAY_UI", TAG, "on Single Tap.");
        if (operator != null) {
            operator.onSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Turns the step since lastX into a seek increment. Speed is the step over the time since the
     * last step, clamped to 0.45 to 0.75 view widths per second. Then increment = speed * delta *
     * 2 / width, so it ranges from 0.9 to 1.5 times delta. Example: width 1000 and delta 30 px in
     * 20 ms give 1500 px/s, clamped to 750, so the increment is 45.
     */
    private void handleHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        boolean threshold = Math.abs(e2.getRawX() - lastX) < horizontalSlop;
        if (!threshold && moveCount++ >= 3) {
            if (gestureType != IPanelGestureOperator.DEFAULT
                    && gestureType != IPanelGestureOperator.SEEK_FORWARD_START
                    && gestureType != IPanelGestureOperator.SEEK_BACKWARD_START) {
                return;
            }
            // Direction follows the whole drag from the down point, while the increment's sign
            // follows only the latest step.
            final int currentType = e1.getRawX() > e2
                    .getRawX() ? IPanelGestureOperator.SEEK_BACKWARD_START : IPanelGestureOperator.SEEK_FORWARD_START;
            float delta = e2.getRawX() - lastX;

            float velocity = Math.abs(delta) / (e2.getEventTime() - e2.getDownTime() - lastEventTime) * 1000;//velocity = dx/dt
            int seekIncrement = (int) ((clampVelocity(velocity)) * delta * 2 / viewWidth);
            DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s, increment=%s", TAG, getTypeName(currentType), delta, seekIncrement));

            if (operator != null) {
                operator.onSeekScroll(currentType, seekIncrement);
            }
            gestureType = currentType;
            this.seekIncrement = seekIncrement;
            lastX = e2.getRawX();
            lastEventTime = e2.getEventTime() - e2.getDownTime();
            return;
        }
        // Dropped steps still move the reference point, so the first reported delta covers only
        // one step.
        lastX = e2.getRawX();
        lastEventTime = e2.getEventTime() - e2.getDownTime();
    }

    private float clampVelocity(float velocity) {
        float maxVelocity = viewWidth * 1.5f / 2;
        float minVelocity = viewWidth * 0.9f / 2;

        float clampedVelocity = Math.max(minVelocity, Math.min(maxVelocity, velocity));
        DebugLog.v("PLAY_UI", TAG + " maxVelocity = " + maxVelocity + ", minVelocity=" + minVelocity + ", velocity=" + clampedVelocity);
        return clampedVelocity;
    }

    private void handleVerticalScroll(MotionEvent e1, MotionEvent e2) {
        boolean threshold = Math.abs(e2.getY() - lastY) < verticalSlop;
        if (threshold) {
            return;
        }
        moveCount++;
        if (moveCount < 3) {
            return;
        }
        // The down point's side decides for the whole drag.
        if (e1.getRawX() * 2 > viewWidth) {
            handleVolumeScroll(e1, e2);
        } else {
            handleBrightnessScroll(e1, e2);
        }
        lastY = e2.getY();
    }

    /**
     * The type compares the new total travel with the stored one: a smaller total means the finger
     * moved down. The value sent is the total as of the previous step. Example: stored 50 and new
     * total 80 give VOLUME_UP with 50, and then 80 is stored.
     */
    private void handleVolumeScroll(MotionEvent e1, MotionEvent e2) {
        boolean type = (gestureType == IPanelGestureOperator.DEFAULT
                || gestureType == IPanelGestureOperator.VOLUME_UP
                || gestureType == IPanelGestureOperator.VOLUME_DOWN);
        if (!type) {
            return;
        }
        final int currentType = verticalDistance > e1.getRawY() - e2.getRawY() ? IPanelGestureOperator.VOLUME_DOWN : IPanelGestureOperator.VOLUME_UP;
        DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s", TAG, getTypeName(currentType), verticalDistance));
        if (operator != null) {
            operator.onVolumeScroll(currentType, verticalDistance);
        }
        gestureType = currentType;

        verticalDistance = e1.getRawY() - e2.getRawY();
    }

    /**
     * Same scheme as handleVolumeScroll, applied to brightness on the left half.
     */
    private void handleBrightnessScroll(MotionEvent e1, MotionEvent e2) {
        boolean type = (gestureType == IPanelGestureOperator.DEFAULT
                || gestureType == IPanelGestureOperator.BRIGHTNESS_UP
                || gestureType == IPanelGestureOperator.BRIGHTNESS_DOWN);
        if (!type) {
            return;
        }

        final int currentType = verticalDistance > e1.getRawY() - e2.getRawY() ? IPanelGestureOperator.BRIGHTNESS_DOWN : IPanelGestureOperator.BRIGHTNESS_UP;

        DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s", TAG, getTypeName(currentType), verticalDistance));

        if (operator != null) {
            operator.onBrightnessScroll(currentType, verticalDistance);
        }
        gestureType = currentType;

        verticalDistance = e1.getRawY() - e2.getRawY();
    }

    /**
     * Returns true for every event. ACTION_DOWN resets the pinch distance, up and cancel end the
     * scroll, and each move records the pointer count that isMultiTouching reads. With two
     * pointers, the stored pinch distance is replaced only after a change of more than 40 px.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPinchDistance = 0d;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onScrollEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                pointerCount = event.getPointerCount();
                if (event.getPointerCount() == 2) {
                    Double tempDistance = Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                            + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                    if (lastPinchDistance == 0) {
                        lastPinchDistance = tempDistance;
                    }
                    if (Math.abs(tempDistance - lastPinchDistance) > 40) {
                        lastPinchDistance = tempDistance;
                    }
                    return true;
                }
        }

        return true;
    }

    /**
     * Clears the axis locks even without an operator; gestureType itself stays until the next
     * onDown. A drag still at DEFAULT, such as a tap or a drag that ended within its dropped
     * steps, gets no end callback.
     */
    private void onScrollEnd() {
        verticalScroll = false;
        horizontalScroll = false;
        if (operator == null) {
            return;
        }
        DebugLog.v("PLAY_UI", TAG + " onStopScroll, type=" + getTypeName(gestureType));

        switch (gestureType) {
            case IPanelGestureOperator.BRIGHTNESS_UP:
            case IPanelGestureOperator.BRIGHTNESS_DOWN:
                operator.onBrightnessEnd(gestureType, verticalDistance);
                break;
            case IPanelGestureOperator.VOLUME_UP:
            case IPanelGestureOperator.VOLUME_DOWN:
                operator.onVolumeEnd(gestureType, verticalDistance);
                break;
            case IPanelGestureOperator.SEEK_FORWARD_START:
            case IPanelGestureOperator.SEEK_BACKWARD_START:
                operator.onSeekEnd(gestureType, seekIncrement);
                break;
        }
    }

    private String getTypeName(int type) {
        switch (type) {
            default:
            case IPanelGestureOperator.DEFAULT:
                return "DEFAULT";
            case IPanelGestureOperator.BRIGHTNESS_UP:
                return "BRIGHTNESS_UP";
            case IPanelGestureOperator.BRIGHTNESS_DOWN:
                return "BRIGHTNESS_DOWN";
            case IPanelGestureOperator.VOLUME_UP:
                return "VOLUME_UP";
            case IPanelGestureOperator.VOLUME_DOWN:
                return "VOLUME_DOWN";
            case IPanelGestureOperator.SEEK_FORWARD_START:
                return "FAST_FORWARD";
            case IPanelGestureOperator.SEEK_BACKWARD_START:
                return "FAST_BACKFORWARD";
        }
    }

    public void setGestureOperator(IPanelGestureOperator gestureOperator) {
        operator = gestureOperator;
    }
}
