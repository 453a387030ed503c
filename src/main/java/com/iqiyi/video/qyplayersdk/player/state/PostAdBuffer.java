package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering in the post-roll ad (video type 4).
 */
public class PostAdBuffer extends Buffer {

    public PostAdBuffer(boolean isBuffering) {
        super(isBuffering);
    }

    @Override
    public int getVideoType() {
        return 4;
    }
}
