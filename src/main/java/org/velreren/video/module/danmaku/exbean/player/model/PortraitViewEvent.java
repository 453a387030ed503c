/*
 * Player event for the portrait half-screen and full-screen view states. It is fixed at event type
 * 241 and carries its own sub-type plus an optional size that callers set through chained setters.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PortraitViewEvent extends PlayerEvent {

    public static final int EVENT_PORTRAIT_HALF = 1; // 半屏
    public static final int EVENT_PORTRAIT_FULL = 2; // 全屏

    /**
     * Retention is SOURCE and no values are listed, so the annotation is only a hint and the
     * constructor accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PortraitViewEventType {

    }

    /**
     * This sub-type is separate from the parent's type code 241 and holds EVENT_PORTRAIT_HALF or
     * EVENT_PORTRAIT_FULL.
     */
    private int mEventType;
    private int mWidth;
    private int mHeight;

    public PortraitViewEvent(@PortraitViewEventType int eventType) {
        super(241);
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns this so calls chain, e.g. new
     * PortraitViewEvent(EVENT_PORTRAIT_FULL).width(1080).height(1920); an unset size stays 0.
     */
    public PortraitViewEvent height(int height) {
        mHeight = height;
        return this;
    }

    @Override
    public String toString() {
        return "PortraitViewEvent{" +
                "EventType=" + mEventType +
                ", width=" + mWidth +
                ", height=" + mHeight +
                '}';
    }

    public PortraitViewEvent width(int width) {
        mWidth = width;
        return this;
    }
}
