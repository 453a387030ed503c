package org.velreren.video.module.player.model;

/**
 * Player event: the play speed changed (type {@link PlayerEvent#SPEED_CHANGED}).
 */
public class SpeedChangedEvent extends PlayerEvent {

    public SpeedChangedEvent() {
        super(SPEED_CHANGED);
    }
}
