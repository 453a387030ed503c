package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.StateTransitionListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * The player's state machine. It starts idle; setting up the core moves it to initing and then
 * stopped (ready for a playback). A playback prepares, the core's prepared report makes it
 * prepared, start plays; pause and start toggle playing and paused; stop returns to stopped; an
 * error moves to error; a release goes through core releasing to the end. What the player asks is
 * handed to the current state, which acts on the proxy or refuses. The listener hears each state
 * left and entered, and a reset when a playback stops.
 */
public class StateManager implements IStateMachine {
    private static final String TAG = "PLAY_SDK";

    private final StateTransitionListener mListener;
    private BaseState mCurrentState = new Idle();
    /** 1 pre-roll ad, 2 mid-roll ad, 3 the movie, 4 post-roll ad. */
    private int mVideoType = 3;

    public StateManager(StateTransitionListener listener) {
        mListener = listener;
    }

    /**
     * Idle moves to initing and the proxy has the core set up (its codec request and the user's
     * info); the core's init-finish report then makes the player stopped.
     */
    public synchronized void initPlayerCore(QYMediaPlayerProxy player) {
        if (mCurrentState.isOnIdle()) {
            moveTo(new Initing(this));
            if (player != null) {
                player.refreshCodecConfig();
            }
        }
    }

    /**
     * The core is set up: initing moves to stopped, and a play asked meanwhile is played now.
     */
    public synchronized void onInitFinish() {
        if (mCurrentState.isOnIniting()) {
            Initing initing = (Initing) mCurrentState;
            transformStateToStopped();
            if (initing.getPendingPlayData() != null) {
                mCurrentState.playback(initing.getPendingPlayer(), initing.getPendingPlayData());
            }
        }
    }

    public synchronized void playback(QYMediaPlayerProxy player, PlayData playData) {
        mCurrentState.playback(player, playData);
    }

    public synchronized boolean onPrepared() {
        if (mCurrentState.isOnPreparing()) {
            moveTo(new Prepared(this));
            return true;
        }
        return false;
    }

    public synchronized boolean start(QYMediaPlayerProxy player) {
        return mCurrentState.start(player);
    }

    public synchronized boolean pause(QYMediaPlayerProxy player) {
        return mCurrentState.pause(player);
    }

    public synchronized boolean stopPlayback(QYMediaPlayerProxy player) {
        return mCurrentState.stopPlayback(player);
    }

    public synchronized boolean release(QYMediaPlayerProxy player) {
        return mCurrentState.release(player);
    }

    public synchronized boolean releasePlayerCore(QYMediaPlayerProxy player) {
        return mCurrentState.releasePlayerCore(player);
    }

    public synchronized boolean onError() {
        return mCurrentState.onError();
    }

    /** The release finished: from core releasing the machine ends. */
    public synchronized boolean onReleaseFinish() {
        if (mCurrentState.getStateType() == BaseState.TYPE_CORE_RELEASING) {
            moveTo(new End());
            return true;
        }
        return false;
    }

    public synchronized long getCurrentPosition(QYMediaPlayerProxy player) {
        return mCurrentState.getCurrentPosition(player);
    }

    public synchronized long getDuration(QYMediaPlayerProxy player) {
        return mCurrentState.getDuration(player);
    }

    public SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy player) {
        return player != null && !mCurrentState.isOnOrAfterCoreReleaseing() ? player.getSubtitleInfo() : null;
    }

    public AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy player) {
        return player != null && !mCurrentState.isOnOrAfterCoreReleaseing() ? player.getAudioTrackInfo() : null;
    }

    public QYVideoInfo getVideoInfo(QYMediaPlayerProxy player) {
        return player != null && !mCurrentState.isOnOrAfterCoreReleaseing() ? player.getVideoInfo() : null;
    }

    public synchronized void updateVideoType(int videoType) {
        mVideoType = videoType;
    }

    @Override
    public synchronized int getCurrentVideoType() {
        return mVideoType;
    }

    @Override
    public synchronized BaseState getCurrentState() {
        return mCurrentState;
    }

    @Override
    public synchronized BaseState transformStateToPreparing() {
        return moveTo(new Preparing(this));
    }

    @Override
    public synchronized BaseState transformStateToPlaying() {
        return moveTo(new Playing(this, mVideoType));
    }

    @Override
    public synchronized BaseState transformStateToPause() {
        return moveTo(new Pause(this, mVideoType));
    }

    @Override
    public synchronized BaseState transformStateToStopped() {
        final int videoType = mVideoType;
        BaseState stopped = moveTo(new Stopped(this) {
            @Override
            public int getVideoType() {
                return videoType;
            }
        });
        if (mListener != null) {
            mListener.onStateReset();
        }
        return stopped;
    }

    @Override
    public synchronized BaseState transformStateToError() {
        return moveTo(new ErrorState(this));
    }

    @Override
    public synchronized BaseState transformStateToReleasing() {
        return moveTo(new CoreReleasing());
    }

    private BaseState moveTo(BaseState target) {
        BaseState previous = mCurrentState;
        DebugLog.d(TAG, "{StateManager}", " ", previous, " -> ", target);
        if (mListener != null) {
            mListener.onStateExited(previous);
        }
        mCurrentState = target;
        if (mListener != null) {
            mListener.onStateEntered(target);
        }
        return target;
    }
}
