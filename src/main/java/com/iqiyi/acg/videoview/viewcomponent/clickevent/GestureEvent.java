/*
 * Describes one touch gesture. The type constant is grouped in tens: volume, brightness, seek and
 * tap. The event also carries an increment, a target position, a double-tap-to-pause flag and
 * whether a panel is showing. Each constructor fills only the fields its kind of gesture needs.
 * Setters let a handler change the increment, target position and panel state afterwards.
 */
package com.iqiyi.acg.videoview.viewcomponent.clickevent;

/**
 * Use for touch gesture event
 */

public class GestureEvent {
    public static final int GESTURE_VOLUME_UP = 1;
    public static final int GESTURE_VOLUME_DOWN = 2;
    public static final int GESTURE_BRIGHTNESS_UP = 11;
    public static final int GESTURE_BRIGHTNESS_DOWN = 12;
    public static final int GESTURE_SEEK_FAST_FORWARD = 21;
    public static final int GESTURE_SEEK_FAST_BACKFORWARD = 22;
    public static final int GESTURE_SINGLE_TAP = 31;
    public static final int GESTURE_DOUBLE_TAP = 32;

    private int mGestureType; // SCROLL UP/DOWN, SCROLL SEEK, TAP
    private int mGestureIncrement;
    private int mTargetPostion;
    private boolean mIsDoubleTapToPause;
    /**
     * Starts false in every constructor; only setPanelShowing changes it.
     */
    private boolean isPanelShowing = false;
    
    /**
     * Chains through the two-argument constructor to the three-argument one, so the increment and
     * target position are both 0.
     */
    public GestureEvent(int gestureType){
        this(gestureType, 0);
    }
    
    public int getGestureIncrement() {
        return mGestureIncrement;
    }

    public int getGestureType() {
        return mGestureType;
    }


    public int getTargetPostion() {
        return mTargetPostion;
    }


    public boolean isDoubleTapToPause() {
        return mIsDoubleTapToPause;
    }

    public boolean isPanelShowing() {
        return isPanelShowing;
    }

    public void setGestureIncrement(int mGestureIncrement) {
        this.mGestureIncrement = mGestureIncrement;
    }

    public void setPanelShowing(boolean isPanelShowing) {
        this.isPanelShowing = isPanelShowing;
    }


    public void setTargetPostion(int mTargetPostion) {
        this.mTargetPostion = mTargetPostion;
    }

    public GestureEvent(int gestureType, int gestureIncrement) {
        this(gestureType, gestureIncrement, 0);
    }

    /**
     * Leaves the increment and target position at 0. This is the only constructor that sets the
     * double-tap flag.
     */
    public GestureEvent(int gestureType, boolean isDoubleTapToPause) {
        mGestureType = gestureType;
        mIsDoubleTapToPause = isDoubleTapToPause;
    }

    public GestureEvent(int gestureType, int gestureIncrement, int targetPostion) {
        mGestureIncrement = gestureIncrement;
        mGestureType = gestureType;
        mTargetPostion = targetPostion;
    }
}
