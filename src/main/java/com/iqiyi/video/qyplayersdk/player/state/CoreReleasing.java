package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

/**
 * The player is releasing: the core was released on the way here (the proxy's stopCore); what
 * else the proxy holds is released by the player once the release finishes and the machine ends.
 */
public class CoreReleasing extends BaseState {

    @Override
    public int getStateType() {
        return TYPE_CORE_RELEASING;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy player) {
        return true;
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy player) {
        return true;
    }

    @Override
    public String toString() {
        return "CoreReleasing{}";
    }
}
