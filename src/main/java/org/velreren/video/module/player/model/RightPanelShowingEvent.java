package org.velreren.video.module.player.model;

/**
 * Player event: the player's right panel is being shown (type {@link PlayerEvent#RIGHT_PANEL_SHOWING}).
 */
public class RightPanelShowingEvent extends PlayerEvent {

    public RightPanelShowingEvent() {
        super(RIGHT_PANEL_SHOWING);
    }
}
