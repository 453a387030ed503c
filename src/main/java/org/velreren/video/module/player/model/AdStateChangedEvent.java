package org.velreren.video.module.player.model;

/**
 * Player event: an ad started or ended in the player (type {@link PlayerEvent#AD_STATE_CHANGED}).
 */
public class AdStateChangedEvent extends PlayerEvent {

    public AdStateChangedEvent() {
        super(AD_STATE_CHANGED);
    }
}
