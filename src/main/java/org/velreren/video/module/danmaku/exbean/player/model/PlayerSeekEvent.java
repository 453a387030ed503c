/*
 * Player event that records the playback position to seek to, fixed at event type 245.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

/**
 * Event for danmaku module action.
 */

public class PlayerSeekEvent extends PlayerEvent {

    private long mPosition;

    public PlayerSeekEvent(long position) {
        // The event type is hard-coded, so every seek event shares the same type code and differs
        // only by position.
        super(245);
        mPosition = position;
    }

    public long getPosition() {
        return mPosition;
    }

    @Override
    public String toString() {
        return "PlayerSeekEvent{" +
                "mPosition=" + mPosition +
                '}';
    }
}
