package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering in a video of a type (1 pre-roll ad, 2 mid-roll ad, 3 the movie, 4 post-roll ad):
 * whether buffering began (true) or ended, as the core reported it to the state observers.
 */
public abstract class Buffer extends BaseState {
    private final boolean mIsBuffering;

    protected Buffer(boolean isBuffering) {
        mIsBuffering = isBuffering;
    }

    @Override
    public int getStateType() {
        return TYPE_BUFFER;
    }

    public abstract int getVideoType();

    public boolean isBuffering() {
        return mIsBuffering;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{buffering=" + mIsBuffering + "}";
    }
}
