/*
 * Implements the player's stopped state. It refuses start, pause and stopPlayback by returning
 * false. Error, release, core release and a new playback each move the IStateMachine given to the
 * constructor to another state. Subclasses only supply the video type.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class Stopped extends BaseState
{
    private IStateMachine mStateMachine;

    public Stopped(IStateMachine stateMachine)
    {
        this.mStateMachine = stateMachine;
    }

    public int getStateType()
    {
        return 12;
    }

    public abstract int getVideoType();

    protected boolean onError()
    {
        mStateMachine.transformStateToError();
        return true;
    }

    /**
     * Stops the core first. It then switches to the releasing state and passes the same proxy to
     * that state's release, whose result is returned. A null proxy fails in checkNotNull before
     * anything is stopped.
     */
    protected boolean release(QYMediaPlayerProxy player)
    {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in release.");
        player.stopCore();
        return mStateMachine.transformStateToReleasing().release(player);
    }

    /**
     * Starts playback on the proxy first. It moves to preparing only if the machine is still in a
     * stopped state afterwards. If the playback call already changed the state, it returns false
     * and leaves that state as it is.
     */
    protected boolean playback(QYMediaPlayerProxy player, PlayData playData)
    {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in playback.");
        player.playback(playData);

        if(mStateMachine.getCurrentState().isOnStopped())
        {
            mStateMachine.transformStateToPreparing();
            return true;
        }
        return false;
    }

    protected boolean stopPlayback(QYMediaPlayerProxy player)
    {
        return false;
    }

    protected boolean start(QYMediaPlayerProxy player)
    {
        DebugLog.w("PLAY_SDK", "shouldn't call start method in Stopped{} state.");
        return false;
    }

    protected boolean pause(QYMediaPlayerProxy player)
    {
        DebugLog.w("PLAY_SDK", "shouldn't call pause method in Stopped{} state.");
        return false;
    }

    /**
     * Unlike release, this switches to releasing without calling that state's release, so here
     * only the core is stopped.
     */
    protected boolean releasePlayerCore(QYMediaPlayerProxy player)
    {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in releasePlayerCore.");
        player.stopCore();
        mStateMachine.transformStateToReleasing();
        return true;
    }

    /**
     * A null proxy yields 0 instead of failing, as it does in getDuration.
     */
    protected long getCurrentPosition(QYMediaPlayerProxy player) {
        return player != null ? player.getCurrentPosition(): 0;
    }

    protected long getDuration(QYMediaPlayerProxy player)
    {
        return player != null ? player.getDuration(): 0;
    }

    public String toString()
    {
        return "Stopped{}";
    }
}
