package org.velreren.video.module.player.model;

/**
 * Player event: the video's play position moved (type {@link PlayerEvent#PROGRESS_CHANGED}).
 */
public class VideoProgressChangedEvent extends PlayerEvent {

    public VideoProgressChangedEvent() {
        super(PROGRESS_CHANGED);
    }
}
