package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

/**
 * Playing a video of a type (1 pre-roll ad, 2 mid-roll ad, 3 the movie, 4 post-roll ad): pause
 * pauses the core and moves to paused; stop stops the core and moves to stopped.
 */
public class Playing extends BaseState {
    private final IStateMachine mStateMachine;
    private final int mVideoType;

    public Playing(IStateMachine stateMachine, int videoType) {
        mStateMachine = stateMachine;
        mVideoType = videoType;
    }

    @Override
    public int getStateType() {
        return TYPE_PLAYING;
    }

    public int getVideoType() {
        return mVideoType;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy player) {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in pause.");
        player.pause();
        mStateMachine.transformStateToPause();
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        player.stop();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    public String toString() {
        return "Playing{videoType=" + mVideoType + "}";
    }
}
