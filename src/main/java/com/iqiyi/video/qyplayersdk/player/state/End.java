package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player is released: every request is refused, and position and duration read 0.
 */
public class End extends BaseState {

    @Override
    public int getStateType() {
        return TYPE_END;
    }

    @Override
    protected long getCurrentPosition(com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy player) {
        return 0;
    }

    @Override
    protected long getDuration(com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy player) {
        return 0;
    }

    @Override
    public String toString() {
        return "End{}";
    }
}
