package org.teldetix.video.player;

/**
 * The player's status as the simple player reports it (QYVideoPlayerSimple.getCurrentPlayerStatus:
 * PLAYING while it plays, none otherwise).
 */
public interface PlayerStatusChangeListener {

    enum PlayerStatus {
        PLAYING
    }
}
