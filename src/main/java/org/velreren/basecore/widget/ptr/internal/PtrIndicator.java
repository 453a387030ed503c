/*
 * Tracks the vertical pull of a pull-to-refresh layout. Finger moves go through calculateOffset,
 * which divides each step by a damping factor and stores the result as the offset, while
 * setCurrentPosY keeps the current and previous content positions. Positive positions mean pulled
 * down toward refresh and negative ones pulled up toward load. The predicates compare the two
 * positions with zero and the thresholds. Touch tracking must be cleared between gestures with
 * resetLastTouchY or reset.
 */
package org.velreren.basecore.widget.ptr.internal;

public class PtrIndicator {

    static final int POS_START = 0;
    //手指拨动幅度的乘数、阻尼系数
    private static float RESISTANCE = -1;
    private int mOffsetY;
    private int mCurrentPosY;
    private int mLastPosY;
    private int mOffsetToRefresh;
    private int mOffsetToLoad;
    /** 默认100 */
    private float mMaxPullOffset;
    /**
     * One fifth of the max pull offset, the width of each damping tier; setMaxPullOffset
     * recomputes it.
     */
    private float mScale;
    //最小飞滑速度
    private int mMinFlyingVelocityY;
    //辅助计算，记录上一次的手指y坐标
    private int mLastTouchY;
    private boolean isUnderTouch;

    public PtrIndicator() {
        mLastTouchY = 0;
        mMinFlyingVelocityY = -3000;
        mMaxPullOffset = 100;
        mScale = mMaxPullOffset / 5;
        isUnderTouch = false;
        mOffsetToRefresh = 0;
        mOffsetToLoad = 0;
        mCurrentPosY = 0;
        mLastPosY = 0;
        mOffsetY = 0;
    }

    public static float getRESISTANCE() {
        return RESISTANCE;
    }

    /**
     * RESISTANCE is static, so a value set here applies to every instance; any value not above
     * zero brings back the position-based tiers of getResistance.
     */
    public static void setRESISTANCE(float resistance) {
        RESISTANCE = resistance;
    }

    /**
     * 计算下一拉下偏移量
     * @param y
     */
    public final void calculateOffset(int y) {
        //和上一次的手指y坐标差除以系数值
        float diff = y - mLastTouchY;
        mLastTouchY = y;
        // Example with the defaults (tier width 20) at position 30: resistance is 1.5, so a 30 px
        // finger move gives an offset of 20.
        float offset = diff / getResistance();//手指拨动幅度的乘数、阻尼系数
        setOffsetY((int) offset);
    }

    /**
     * 动态的阻尼效果
     * @return
     */
    public final float getResistance() {
        if (RESISTANCE > 0) {
            return RESISTANCE;
        }
        // With tier width 20, |pos| under 20 gives 1, under 40 gives 1.5, under 60 gives 2, under
        // 80 gives 3, and beyond that 4, so the pull stiffens in either direction.
        if (Math.abs(mCurrentPosY) < mScale) {
            return 1;
        } else if (Math.abs(mCurrentPosY) < mScale * 2) {
            return 1.5f;
        } else if (Math.abs(mCurrentPosY) < mScale * 3) {
            return 2.0f;
        } else if (Math.abs(mCurrentPosY) < mScale * 4) {
            return 3.0f;
        } else {
            return 4.0f;
        }
    }

    /**
     * Reset
     */
    public void reset() {
        mOffsetY = 0;
        mCurrentPosY = 0;
        mLastPosY = 0;
        mLastTouchY = 0;
        isUnderTouch = false;
    }

    public boolean isAlreadyHere(int to) {
        return mCurrentPosY == to;
    }

    public boolean isInStartPosition() {
        return mCurrentPosY == POS_START;
    }

    public boolean isPullingDown() {
        return mCurrentPosY > 0 || mCurrentPosY == 0 && mLastPosY > 0;
    }

    public boolean isPullingUp() {
        return mCurrentPosY < 0 || mCurrentPosY == 0 && mLastPosY < 0;
    }

    public boolean leftStartPosition() {
        return mCurrentPosY != POS_START;
    }

    public boolean justBackFromRefresh() {
        return isInStartPosition() && mLastPosY > 0;
    }

    public boolean justBackFromLoad() {
        return isInStartPosition() && mLastPosY < 0;
    }

    public boolean justLeftStartPosition() {
        return mLastPosY == 0 && leftStartPosition();
    }

    /**
     * A pulled-up previous position is negative and never equals the positive threshold, so this
     * is true on every frame past it; the load start relies on that to scroll the list along.
     */
    public boolean justReadyLoad() {
        return mLastPosY != mOffsetToLoad && readyLoad();
    }

    /**
     * True on each frame at or past the threshold unless the previous frame sat exactly on it:
     * with a threshold of 50, moves from 40 to 55 and from 55 to 60 are true, and a move from 50
     * to 52 is false.
     */
    public boolean justReadyRefresh() {
        return mLastPosY != mOffsetToRefresh && readyRefresh();
    }

    public boolean readyLoad() {
        // The load threshold is stored as a positive value and negated here, so a threshold of 50
        // is reached at position -50 or lower.
        return mCurrentPosY <= -mOffsetToLoad;
    }

    public boolean readyRefresh() {
        return mCurrentPosY >= mOffsetToRefresh;
    }

    public boolean isUnderTouch() {
        return isUnderTouch;
    }

    public void onRelease() {
        isUnderTouch = false;
    }

    public int getCurrentPosY() {
        return mCurrentPosY;
    }

    public int getLastPosY() {
        return mLastPosY;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        mOffsetToRefresh = offset;
    }

    public int getOffsetToLoad() {
        return mOffsetToLoad;
    }

    public void setOffsetToLoad(int offset) {
        mOffsetToLoad = offset;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    protected void setOffsetY(int offset) {
        mOffsetY = offset;
    }

    public final void setCurrentPosY(int currentPosY) {
        // Each position update shifts the old value into mLastPosY, so the just* and pulling
        // checks compare against the previous frame.
        mLastPosY = mCurrentPosY;
        mCurrentPosY = currentPosY;
    }

    //当前用户的所有手指是否触摸在屏幕上
    public void setIsUnderTouch() {
        isUnderTouch = true;
    }

    public int getMinFlyingVelocityY() {
        return mMinFlyingVelocityY;
    }

    public void setMinFlyingVelocityY(int minFlyingVelocityY) {
        mMinFlyingVelocityY = minFlyingVelocityY;
    }


    public void recordLastTouchY(int y) {
        // Zero marks the touch as not yet recorded, so only the first call after a reset sets the
        // starting y.
        if(mLastTouchY == 0){
            mLastTouchY = y;
        }
    }

    /**
     * 重要，记得重置，否则offset的控制很可能有问题
     */
    public void resetLastTouchY(){
        mLastTouchY = 0;
    }

    /**
     * 最大的零界点
     * @param maxPullOffset
     */
    public void setMaxPullOffset(float maxPullOffset){
        mMaxPullOffset = maxPullOffset;
        mScale = mMaxPullOffset / 5f;
    }

}
