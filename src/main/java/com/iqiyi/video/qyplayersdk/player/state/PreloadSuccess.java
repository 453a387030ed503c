package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The next video's play data is preloaded and waits for its turn.
 */
public class PreloadSuccess extends BaseState {

    @Override
    public int getStateType() {
        return TYPE_PRELOAD_SUCCESS;
    }

    @Override
    public String toString() {
        return "PreloadSuccess{}";
    }
}
