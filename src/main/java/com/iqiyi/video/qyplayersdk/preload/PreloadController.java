/*
 * Connects preloading to a running player. It listens to business events and state changes and
 * turns them into preload checks or cancellations on a PreloadManager. Movie start, seek
 * completion, entering playing, play progress, new preload params and a new control config all
 * read position and duration again and pass them to the manager. The manager then decides whether
 * to schedule, run or cancel a preload. Pause and stop cancel pending work, and the player's
 * release also clears the stored result.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.BusinessEventRegistry;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

public final class PreloadController implements Preloader
{
    /**
     * Read once from the default control config and replaced by setControlConfig; it decides which
     * end point getVideoDuration measures against.
     */
    private boolean autoSkipTitleAndTrailer = QYPlayerControlConfig.getDefault().isAutoSkipTitleAndTrailer();
    private PlaybackInfoProvider player;
    private BusinessEventRegistry mEventDispatcher;
    private PlayerStateListenerRegistry mStateMachine;
    private final PreloadManager manager;

    private IPlayerBusinessEventObserver mBusinessEventObserver = new BasePlayerBusinessEventObserver()
    {
        @Override
        protected String getObserverName()
        {
            return "PreloadController";
        }

        @Override
        public void onMovieStart()
        {
            super.onMovieStart();
            checkPreload();
        }

        @Override
        public void onSeekComplete()
        {
            super.onSeekComplete();
            checkPreload();
        }

        @Override
        public boolean onEventIntercepted(int type)
        {
            return type == 1 || type == 2;
        }
    };


    private PlayerStateListener stateObserver = new BasePlayStateObserver()
    {
        @Override
        public void onPlaying(Playing playingState)
        {
            super.onPlaying(playingState);
            checkPreload();
        }

        // Pause and stop cancel any scheduled preload and mark a running one cancelled, but keep
        // the stored result. Only onReleased also resets it.
        @Override
        public void onPaused(Pause state)
        {
            super.onPaused(state);
            manager.cancelPreload();
        }

        @Override
        public void onReleased()
        {
            super.onReleased();
            manager.cancelPreload();
            manager.reset();
        }

        @Override
        public void onStopped(Stopped stoppedState)
        {
            super.onStopped(stoppedState);
            manager.cancelPreload();
        }

        @Override
        public boolean isStateChangeAllowed(BaseState state)
        {
            return state.isOnPlaying() || state.isOnPaused() || state.isOnStopped() || state.isOnPreloadSuccess();
        }

        @Override
        public String getObserverName()
        {
            return "STATE_OBSERVER_PRELOAD";
        }
    };

    /**
     * Both observers are registered before any params exist. Checks that arrive first find no
     * params and only cancel, so nothing is preloaded until setPreloadParams is called.
     */
    public PreloadController(int videoType, @NonNull PlaybackInfoProvider player, @NonNull BusinessEventRegistry eventDispatcher,
                             @NonNull PlayerStateListenerRegistry stateMachine,
                             IPassportAdapter passportAdapter,
                             LinkInfo currentPlayerInfoLink,LinkInfo nextPlayerListener) {
        this.player = player;
        MainThreadScheduler handler = player.getScheduler();

        manager = new PreloadManager(videoType, player, handler, passportAdapter,currentPlayerInfoLink,nextPlayerListener);
        mEventDispatcher = eventDispatcher;
        eventDispatcher.addBusinessEventObserver(mBusinessEventObserver);

        mStateMachine = stateMachine;
        stateMachine.addPlayerStateListener(stateObserver);
    }

    /**
     * After release the position and duration are both 0, and the manager ignores a duration of 0.
     */
    private void checkPreload()
    {
        long currentPosition = player == null ? 0 : player.getCurrentPosition();
        long duration = getVideoDuration();
        manager.checkPreloadCondition(currentPosition, duration);
    }

    /**
     * With auto skip on, a positive value from getTrailerDurationMs replaces the full duration, so
     * the preload countdown ends there. Example: 1,500,000 on a 1,700,000 ms video makes the
     * manager count down to 1,500,000. Otherwise the full duration is used.
     */
    private long getVideoDuration()
    {
        if (player == null)
        {
            return 0;
        }
        if (autoSkipTitleAndTrailer)
        {
            long duration = PlayerInfoHelper.getTrailerDurationMs(player.getVideoInfo(), player.getPlayerInfo());
            if (duration > 0)
            {
                return duration;
            }
        }
        return player.getDuration();
    }

    @Override
    public String getNextTvId()
    {
        return manager.getNextTvId();
    }

    @Override
    public QYPlayerConfig getConfig()
    {
        return manager.getConfig();
    }

    @Override
    public void onPlayProgress()
    {
        checkPreload();
    }

    @Override
    public String getPreloadTvId()
    {
        return manager.getPreloadTvId();
    }

    /**
     * The observers are removed before their references are nulled, so later events no longer call
     * into this controller. The manager is released before the player reference is dropped.
     */
    @Override
    public void release()
    {
        mEventDispatcher.removeBusinessEventObserver(mBusinessEventObserver);
        mEventDispatcher = null;
        mBusinessEventObserver = null;
        mStateMachine.removePlayerStateListener(stateObserver);
        mStateMachine = null;
        stateObserver = null;
        manager.release();
        player = null;
    }

    @Nullable
    @Override
    public PlayerInfo getPlayerInfo()
    {
        return manager.getPlayerInfo();
    }

    /**
     * Clears only the stored preload result; the observers and params stay in place.
     */
    @Override
    public void clear() {
        manager.reset();
    }

    /**
     * Checks again at once, so the new params take effect without waiting for the next progress
     * call.
     */
    @Override
    public void setPreloadParams(PreloadParams preloadParams) {
        manager.setPreloadParams(preloadParams);
        checkPreload();
    }

    @Override
    public void setPlayerListener(LinkInfo playerListener)
    {
        if (manager != null)
        {
            manager.setPlayerListener(playerListener);
        }
    }

    @Override
    public void preload(PlayData playData, IVPlay.IVPlayCallback callback) {
        if (manager != null) {
            manager.preload(playData, callback);
        }
    }

    @Override
    public void updatePlayerListener(LinkInfo playerListener)
    {
        if (manager != null) {
            manager.updatePlayerListener(playerListener);
        }
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig)
    {
        autoSkipTitleAndTrailer = controlConfig.isAutoSkipTitleAndTrailer();
        checkPreload();
    }

    @Override
    public void setNextVideoProvider(NextVideoProvider provider) {
        manager.setNextVideoProvider(provider);
    }
}
