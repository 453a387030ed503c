/*
 * Player event, fixed at type 243, that asks for the multi-view to open or close.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScreamNightMultiViewEvent extends PlayerEvent {

    public static final int EVENT_OPEN_MULTI_VIEW = 1;
    public static final int EVENT_CLOSE_MULTI_VIEW = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {

    }

    /**
     * Final, so the open or close sub-type chosen at construction cannot change afterward.
     */
    private final int mEventType;

    public ScreamNightMultiViewEvent(@EventType int eventType) {
        super(243);
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
