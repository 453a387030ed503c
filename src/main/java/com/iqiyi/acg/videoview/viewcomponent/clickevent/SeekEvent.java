/*
 * Holds a seek direction, FAST_FORWARD or FAST_BACKFORWARD, and a target position. Both are set
 * once in the constructor and have no setters; toString prints both.
 */
package com.iqiyi.acg.videoview.viewcomponent.clickevent;

/**
 * Use for seek bar dragging and button fast forward
 */

public class SeekEvent {
    public static final int FAST_FORWARD = 1;
    public static final int FAST_BACKFORWARD = 2;

    private int mSeekType; //FAST_FORWARD, FAST_BACKFORWARD
    private int mTargetPostion;
    public SeekEvent(int seekType, int targetPostion) {
        mSeekType = seekType;
        mTargetPostion = targetPostion;
    }

    public int getSeekType() {
        return mSeekType;
    }

    public int getTargetPostion() {
        return mTargetPostion;
    }

    @Override
    public String toString() {
        return "SeekEvent{" +
                "mSeekType=" + mSeekType +
                ", mTargetPostion=" + mTargetPostion +
                '}';
    }
}
