package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering in a mid-roll ad (video type 2).
 */
public class MiddleAdBuffer extends Buffer {

    public MiddleAdBuffer(boolean isBuffering) {
        super(isBuffering);
    }

    @Override
    public int getVideoType() {
        return 2;
    }
}
