package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering in the movie (video type 3).
 */
public class MovieBuffer extends Buffer {

    public MovieBuffer(boolean isBuffering) {
        super(isBuffering);
    }

    @Override
    public int getVideoType() {
        return 3;
    }
}
