package com.iqiyi.video.qyplayersdk.player;

/**
 * Play data that can't be played (none, no album, video or address, no statistics): the player
 * turns it into a play error.
 */
public class IllegalPlayDataException extends Exception {

    public IllegalPlayDataException(String message) {
        super(message);
    }
}
