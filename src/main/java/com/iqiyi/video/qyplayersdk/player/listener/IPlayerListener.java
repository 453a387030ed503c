package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.capture.ConvertCallback;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

/**
 * Every player callback in one type: the player sets one such listener as all of its listeners
 * (QYMediaPlayer.setAllListeners), and PlayerDefaultListener answers each with nothing.
 */
public interface IPlayerListener extends IOnInitListener, IOnPreparedListener, IOnMovieStartListener,
        IPlayStateListener, IOnBufferingUpdateListener, IVideoProgressListener, IOnCompletionListener,
        IOnErrorListener, IOnSeekListener, IOnVideoSizeChangedListener, IOnTrackInfoUpdateListener,
        ITrialWatchingListener, ILiveListener, IPreloadSuccessListener, IPlayDataListener, ISurfaceListener,
        IAdStateListener, IAdBusinessListener, IInteractADListener, IAdCommonParameterFetcher,
        IBusinessLogicListener, IContentBuyListener, ConvertCallback {
}
