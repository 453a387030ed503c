package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering in the pre-roll ad (video type 1).
 */
public class PreAdBuffer extends Buffer {

    public PreAdBuffer(boolean isBuffering) {
        super(isBuffering);
    }

    @Override
    public int getVideoType() {
        return 1;
    }
}
