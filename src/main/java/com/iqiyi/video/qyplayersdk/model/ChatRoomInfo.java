/*
 * Holds one chat room's schedule and identity as mutable, serializable state. Start and end times
 * stay Strings exactly as set, and nothing here parses them or compares them against mServerTime.
 */
package com.iqiyi.video.qyplayersdk.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable
{
    /**
     * Fixed so that stored instances keep deserializing after compatible field changes; changing
     * it makes older serialized objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7727729242376151542L;

    private String mStartTime;//聊天室开始时间
    private String mEndTime;//聊天室结束时间
    private String mTransitionAnimUrl;// 过渡动画url
    private int mRoomId;
    private long mServerTime;

    public String getEndTime() {
        return mEndTime;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public long getServerTime() {
        return mServerTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getTransitionAnimUrl() {
        return mTransitionAnimUrl;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public void setRoomId(int roomId) {
        this.mRoomId = roomId;
    }

    public void setServerTime(long serverTime) {
        this.mServerTime = serverTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public void setTransitionAnimUrl(String transitionAnimUrl) {
        this.mTransitionAnimUrl = transitionAnimUrl;
    }

    /**
     * mServerTime is left out, so logs built from this string never show the server time.
     */
    @NonNull
    @Override
    public String toString() {
        return "{ChatRoomInfo=" +
                "startTime=" + mStartTime +
                ", endTime=" + mEndTime +
                ", transitionAnimUrl=" + mTransitionAnimUrl +
                ", roomId=" + mRoomId +
                '}';
    }
}
