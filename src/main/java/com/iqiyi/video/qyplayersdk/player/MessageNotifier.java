/*
 * Relays player events to registered listeners on the main thread. A sender posts a Message whose
 * what is one of the NTF_ codes, and handleMessage unpacks msg.obj or msg.arg1 and calls the
 * matching notify method, which forwards to its listener field only when that field is non-null.
 * Until a non-null movie start listener is set, sendMessageAtTime holds every incoming message in
 * a pending deque instead of the looper, and setMovieStartListener then flushes that deque in
 * order. Two kinds of message are prior: they jump the deque while buffering, or are sent with
 * uptime 0 afterwards.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderParams;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.interfaces.PlaybackListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Bound to the main looper in the constructor, so handleMessage and every listener callback run on
 * the UI thread, while sendMessageAtTime may be called from any thread.
 */
@MainThread
public class MessageNotifier extends Handler {
    /**
     * Log tag passed to DebugLog in handleMessage and notifyAdDataSourceReady.
     */
    private static final String TAG = "NotifyListenerHandler";

    /**
     * Message what codes, each value distinct; the case for a code in handleMessage also fixes the
     * type its sender must put in msg.obj, for example a Pair of two Integers for
     * NTF_VIDEO_SIZE_CHANGED.
     */
    private static final int NTF_AD_STATE_CHANGE = 1;
    private static final int NTF_TRIAL_WATCHING_START = 2;
    private static final int NTF_EPISODE_MSG = 3;
    private static final int NTF_LIVE_STREAM_CALLBACK = 4;
    private static final int NTF_BUFFERING_UPDATE = 5;
    private static final int NTF_COMPLETION = 6;
    private static final int NTF_ERROR = 7;
    private static final int NTF_MOVIE_START = 8;
    private static final int NTF_PREPARED = 9;
    private static final int NTF_SEEK_BEGIN = 10;
    private static final int NTF_SEEK_COMPLETE = 11;
    private static final int NTF_VIDEO_SIZE_CHANGED = 12;
    private static final int NTF_PREV_VIDEO_COMPLETED = 13;
    private static final int NTF_NEXT_VIDEO_PREPARED = 14;
    private static final int NTF_RATE_CHANGE = 15;
    private static final int NTF_SUBTITLE_CHANGED = 16;
    private static final int NTF_SHOW_SUBTITLE = 17;
    private static final int NTF_AUDIO_CHANGED = 18;
    private static final int NTF_AD_DATASOURCE_READY = 19;
    private static final int NTF_PROGRESS_CHANGED = 20;
    private static final int NTF_CONCURRENT_TIP = 21;
    private static final int NTF_BUSINESS_EVENT = 22;
    private static final int NTF_LOADING_CHANGED = 23;
    private static final int NTF_TRIAL_WATCHING_END = 24;
    private static final int NTF_TRIAL_WATCHING_COUNTDOWN = 25;
    private static final int NTF_PLAYING = 26;
    private static final int NTF_PAUSED = 27;
    private static final int NTF_LIVING_TIP = 28;
    private static final int NTF_VIP_TIP = 29;
    private static final int NTF_AUDIO_DATA = 30;
    private static final int NTF_CUPID_AD_STATE_CHANGE = 31;
    private static final int NTF_COMMON_USER_DATA = 32;
    private static final int NTF_NEXT_PLAY_DETAIL_DATA_SUCCEED = 33;
    private static final int NTF_PLAY_DETAIL_DATA_FAIL = 38;
    private static final int NTF_CUR_PLAY_DETAIL_DATA_SUCCEED = 35;
    private static final int NTF_CUR_PLAY_DETAIL_DATA_FAIL = 36;
    private static final int NTF_CUR_PLAY_DETAIL_DATA_READY = 37;
    private static final int NTF_STOPPED = 39;
    private static final int NTF_AD_MAYBE_BLOCKED = 40;
    private static final int NTF_CAPTURE_PICTURE = 41;
    private static final int NTF_SURFACE_CREATED = 42;
    private static final int NTF_SURFACE_CHANGED = 43;
    private static final int NTF_SURFACE_DESTROYED = 44;
    private static final int NTF_SET_NEXT = 45;
    private static final int NTF_ERROR_V2 = 46;
    private static final int NTF_PLAYER_INIT_END = 47;
    private static final int NTF_SEND_PINGBACK = 48;
    private static final int NTF_PREPARE_MOVIE = 49;
    private static final int NTF_NEXT_MOVIE_SET = 50;
    private static final int NTF_RESUME_AD = 51;
    private static final int NTF_SHOW_SUBTITLE_PAIR = 52;
    private static final int NTF_PLAYER_INFO_CHANGED = 53;
    private static final int NTF_RATE_CHANGE_FAILED = 54;
    private static final int NTF_AUDIO_CHANGED_FAILED = 55;

    /**
     * 用于停止暂存前，暂存发来的消息
     */
    private LinkedBlockingDeque<Message> pendingMessages = new LinkedBlockingDeque<Message>();

    /**
     * 标记是否暂存消息
     * 设置非空的MovieStart监听后停止暂存
     * 停止暂存前，所有消息都会被缓存
     */
    private volatile boolean queueing = true;

    /**
     * Package-private listener fields, read on the main thread by the notify methods; a null field
     * means that event is dropped. This class sets only movieStartListener and fetchCallback
     * through its own methods, so the rest are assigned directly from within the package.
     */
    IInteractADListener interactADListener;
    IOnErrorInterceptor errorInterceptor;
    IOnPreparedListener preparedListener;
    IOnBufferingUpdateListener bufferingUpdateListener;
    IOnCompletionListener completionListener;
    IOnErrorListener errorListener;
    IOnSeekListener seekListener;
    IOnVideoSizeChangedListener videoSizeChangedListener;
    ITrialWatchingListener trialWatchingListener;
    ILiveListener liveListener;
    IOnTrackInfoUpdateListener trackInfoUpdateListener;
    IAdStateListener adStateListener;
    ICupidAdStateListener cupidAdStateListener;
    IAdBusinessListener adBusinessListener;
    IPreloadSuccessListener preloadSuccessListener;
    IVideoProgressListener videoProgressListener;
    IBusinessLogicListener businessLogicListener;
    IContentBuyListener contentBuyListener;
    IPlayStateListener playStateListener;
    IPlayDataListener playDataListener;
    IOnInitListener initListener;
    IPlayerInfoChangeListener playerInfoChangeListener;
    ISurfaceListener surfaceListener;
    ICapturePictureListener capturePictureListener;
    IAdClickedListener adClickedListener;
    IAdCommonParameterFetcher adCommonParameterFetcher;
    PlaybackListener adController;
    InnerBussinessListener innerBussinessListener;

    /**
     * Kept private because assigning it has a side effect: setMovieStartListener ends buffering
     * when the listener is non-null.
     */
    private IOnMovieStartListener movieStartListener;
    private IFetchPlayInfoCallback fetchCallback;

    /**
     * Uses the main looper whatever the calling thread, so a notifier built on a background thread
     * still delivers on the UI thread.
     */
    public MessageNotifier() {
        super(Looper.getMainLooper());
    }

    /**
     * Acts only when an ad controller is present and its isReady() returns true; otherwise
     * NTF_RESUME_AD has no effect.
     */
    private void resumeAd() {
        if (adController != null && adController.isReady()) {
            adController.release();
        }
    }

    /**
     * data is dereferenced only when innerBussinessListener is set, so a null CommonUserData can
     * reach playDataListener alone without failing; the inner listener gets the payload split into
     * type, bytes, size and description.
     */
    private void notifyCommonUserData(CommonUserData data) {
        if (playDataListener != null) {
            playDataListener.onGotCommonUserData(data);
        }
        if (innerBussinessListener != null) {
            innerBussinessListener.onGotCommonUserData(data.getUserDataType(), data.getData(), data.getDataSize(),
                    data.getDataDescritionJson());
        }
    }

    private void notifyPlayerInfoChanged(PlayerInfo playerInfo) {
        if (playerInfoChangeListener != null) {
            playerInfoChangeListener.onPlayerInfoChanged(playerInfo);
        }
    }

    /**
     * A null AdModel is filtered here, unlike notifyCupidAdState, which passes data through as is;
     * only the state value is forwarded.
     */
    private void notifyAdStateChange(AdModel data) {
        if (adStateListener != null && data != null) {
            adStateListener.onAdStateChange(data.getAdState());
        }
    }

    private void notifyCupidAdState(AdModel data) {
        if (cupidAdStateListener != null) {
            cupidAdStateListener.onPlayerCupidAdStateChange(data);
        }
    }

    private void notifyAdMayBeBlocked(int errorCode) {
        if (adBusinessListener != null) {
            adBusinessListener.onAdMayBeBlocked(errorCode);
        }
    }

    private void notifyTrialWatchingStart(TrialWatchingData data) {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingStart(data);
        }
    }

    private void notifyEpisodeMessage(int what, String msg) {
        if (liveListener != null) {
            liveListener.onEpisodeMessage(what, msg);
        }
    }

    private void notifyLiveStreamCallback(int what, String msg) {
        if (liveListener != null) {
            liveListener.onLiveStreamCallback(what, msg);
        }
    }

    private void notifyBufferingUpdate(boolean buffering) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(buffering);
        }
    }

    private void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void notifyError(PlayerError error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    private void notifyErrorV2(PlayerErrorV2 error) {
        if (errorListener != null) {
            errorListener.onErrorV2(error);
        }
    }

    /**
     * Because setting movieStartListener is also what ends buffering, an NTF_MOVIE_START sent
     * before any listener stays in the deque and is delivered only after one is set.
     */
    private void notifyMovieStart() {
        if (movieStartListener != null) {
            movieStartListener.onMovieStart();
        }
    }

    /**
     * Unpacks the RenderParams into five separate arguments; frame must be non-null whenever
     * trackInfoUpdateListener is set, or this throws.
     */
    private void notifyAudioData(RenderParams frame) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onGetAudioData(frame.getWidth(), frame.getData(), frame.getHeight(), frame.getFovBase(), frame.getFovCurrent());
        }
    }

    private void notifyLoadingChanged(boolean isLoading) {
        if (businessLogicListener != null) {
            businessLogicListener.showOrHideLoading(isLoading);
        }
    }

    private void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    private void notifyPrepareMovie(long addr) {
        if (preparedListener != null) {
            preparedListener.onPrepareMovie(addr);
        }
    }

    private void notifySeekBegin() {
        if (seekListener != null) {
            seekListener.onSeekBegin();
        }
    }

    private void notifySeekComplete() {
        if (seekListener != null) {
            seekListener.onSeekComplete();
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    private void notifyPreviousVideoCompletion() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onPreviousVideoCompletion();
        }
    }

    private void notifyNextVideoPrepareStart() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onNextVideoPrepareStart();
        }
    }

    private void notifyNextMovieSet(long addr) {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie(addr);
        }
    }

    private void notifyRateChange(boolean isSuccess, PlayerRate previousRate, PlayerRate rate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChange(isSuccess, previousRate, rate);
        }
    }

    private void notifyRateChangeFail(int fail, PlayerRate previousRate, PlayerRate currentRate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChangeFail(fail, previousRate, currentRate);
        }
    }


    private void notifySubtitleChanged(Subtitle subtitle) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onSubtitleChanged(subtitle);
        }
    }

    /**
     * Overload chosen by the String payload of NTF_SHOW_SUBTITLE; it forwards to onShowSubtitle,
     * not onSubtitleChanged.
     */
    private void notifySubtitleChanged(String text) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(text);
        }
    }

    /**
     * second is unboxed with intValue(), so a pair holding a null Integer throws
     * NullPointerException when a listener is set.
     */
    private void notifyShowSubtitlePair(Pair<String, Integer> subtitlePair) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(subtitlePair.first, subtitlePair.second.intValue());
        }
    }

    private void notifyAudioTrackChange(boolean isSuccess, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChange(isSuccess, oldAudioTrack, newAudioTrack);
        }
    }

    private void notifyAudioTrackChangeFail(int fail, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChangeFail(fail, oldAudioTrack, newAudioTrack);
        }
    }


    private void notifyAdDataSourceReady(QYAdDataSource dataSource) {
        // Logged before the listener check, so the log line appears even when no ad business
        // listener is registered.
        DebugLog.i("PLAY_SDK_AD_MAIN", TAG, " notify onAdDataSourceReady dataSource:", dataSource);
        if (adBusinessListener != null) {
            adBusinessListener.onAdDataSourceReady(dataSource);
        }
    }

    private void notifyProgressChanged(long progress) {
        if (videoProgressListener != null) {
            videoProgressListener.onProgressChanged(progress);
        }
    }

    private void notifyConcurrentTip(boolean isConcurrent, String msg) {
        if (businessLogicListener != null) {
            businessLogicListener.onConcurrentTip(isConcurrent, msg);
        }
    }

    private void notifyTrialWatchingEnd() {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingEnd();
        }
    }

    private void notifyTrialCountdown() {
        if (trialWatchingListener != null) {
            trialWatchingListener.showLiveTrialWatchingCountdown();
        }
    }

    private void notifyBusinessEvent(int code, String msg) {
        if (businessLogicListener != null) {
            businessLogicListener.onBusinessEvent(code, msg);
        }
    }

    private void notifyPlaying() {
        if (playStateListener != null) {
            playStateListener.onPlaying();
        }
    }

    private void notifyPaused() {
        if (playStateListener != null) {
            playStateListener.onPaused();
        }
    }

    private void notifyLivingTip(int second) {
        if (contentBuyListener != null) {
            contentBuyListener.showLivingTip(second);
        }
    }

    private void notifyVipTip(BuyInfo buyInfo) {
        if (contentBuyListener != null) {
            contentBuyListener.showVipTip(buyInfo);
        }
    }

    private void notifyNextPlayDetailSuccess(PlayerInfo playInfo) {
        if (fetchCallback != null) {
            fetchCallback.fetchNextPlayDetailSuccess(playInfo);
        }
    }

    /**
     * Forwards to fetchCurrentPlayDetailFail, the same callback notifyCurrentPlayDetailFail uses,
     * so NTF_PLAY_DETAIL_DATA_FAIL and NTF_CUR_PLAY_DETAIL_DATA_FAIL reach the callback the same
     * way.
     */
    private void notifyPlayDetailFail(Integer errorCode, String msg) {
        if (fetchCallback != null) {
            fetchCallback.fetchCurrentPlayDetailFail(errorCode, msg);
        }
    }

    private void notifyCurrentPlayDetailFail(Integer errorCode, String msg) {
        if (fetchCallback != null) {
            fetchCallback.fetchCurrentPlayDetailFail(errorCode, msg);
        }
    }

    private void notifyStopped() {
        if (playStateListener != null) {
            playStateListener.onStopped();
        }
    }

    private void notifyCurrentPlayDetailSuccess(PlayerInfo playInfo) {
        if (fetchCallback != null) {
            fetchCallback.fetchCurrentPlayDetailSuccess(playInfo);
        }
    }

    /**
     * Forwards to fetchCurrentPlayDetailSuccess, the same call as notifyCurrentPlayDetailSuccess,
     * so ready and succeed are indistinguishable to the callback.
     */
    private void notifyCurrentPlayDetailReady(PlayerInfo playInfo) {
        if (fetchCallback != null) {
            fetchCallback.fetchCurrentPlayDetailSuccess(playInfo);
        }
    }

    private void notifyCapturePicture(Bitmap bitmap) {
        if (capturePictureListener != null) {
            capturePictureListener.onCapturePicture(bitmap);
        }
        // The capture listener is one-shot: it is cleared after every NTF_CAPTURE_PICTURE, whether
        // or not it was set, so each capture needs it assigned again before the picture arrives.
        capturePictureListener = null;
    }

    private void notifySurfaceCreate() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreate();
        }
    }

    private void notifySurfaceChanged() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged();
        }
    }

    private void notifySurfaceDestroy() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroy();
        }
    }

    private void notifySetNextMovie() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie();
        }
    }

    private void notifyInitFinish() {
        if (initListener != null) {
            initListener.onInitFinish();
        }
    }

    private void notifySendPingback(Integer type, Integer qtcurl) {
        if (businessLogicListener != null) {
            businessLogicListener.onSendPingback(type, qtcurl);
        }
    }

    /**
     * Each case casts msg.obj to the type its sender must use. Primitive casts such as (int),
     * (long) or (boolean) unbox, so a null obj or a different box type, for instance an Integer
     * where a Long is expected, throws. Codes without a case fall to default and are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // Only the numeric code is logged, so a trace must be matched against the NTF_ constants
        // above.
        DebugLog.i("PLAY_SDK", TAG, "" + msg.what);
        switch (msg.what) {
            case NTF_AD_STATE_CHANGE:
                notifyAdStateChange((AdModel) (msg.obj));
                break;
            case NTF_CUPID_AD_STATE_CHANGE:
                notifyCupidAdState((AdModel) (msg.obj));
                break;
            case NTF_AD_MAYBE_BLOCKED:
                // obj must be a boxed Integer error code; it is unboxed before
                // notifyAdMayBeBlocked checks for a listener.
                notifyAdMayBeBlocked(((int) msg.obj));
                break;
            case NTF_TRIAL_WATCHING_START:
                notifyTrialWatchingStart((TrialWatchingData) msg.obj);
                break;
            case NTF_TRIAL_WATCHING_END:
                notifyTrialWatchingEnd();
                break;
            case NTF_TRIAL_WATCHING_COUNTDOWN:
                notifyTrialCountdown();
                break;
            case NTF_EPISODE_MSG:
                // The episode code travels in arg1 and the text in obj, unlike
                // NTF_LIVE_STREAM_CALLBACK, which packs both into a Pair.
                notifyEpisodeMessage(msg.arg1, (String) msg.obj);
                break;
            case NTF_LIVE_STREAM_CALLBACK:
                // obj is a Pair whose first is an Integer code and whose second is the message
                // text; arg1 is not read here.
                Pair pair = (Pair<Integer, String>) msg.obj;
                notifyLiveStreamCallback((int) pair.first, (String) pair.second);
                break;
            case NTF_AUDIO_DATA:
                notifyAudioData((com.iqiyi.video.qyplayersdk.core.data.model.RenderParams) msg.obj);
                break;
            case NTF_BUFFERING_UPDATE:
                notifyBufferingUpdate((boolean) msg.obj);
                break;
            case NTF_COMPLETION:
                notifyCompletion();
                break;
            case NTF_ERROR:
                notifyError((PlayerError) msg.obj);
                break;
            case NTF_ERROR_V2:
                notifyErrorV2((PlayerErrorV2) msg.obj);
                break;
            case NTF_MOVIE_START:
                notifyMovieStart();
                break;
            case NTF_PREPARED:
                notifyPrepared();
                break;
            case NTF_PREPARE_MOVIE:
                // The address is unboxed from a Long, so the sender must box a long value; a boxed
                // int would throw ClassCastException. The same holds for NTF_NEXT_MOVIE_SET.
                notifyPrepareMovie((long) msg.obj);
                break;
            case NTF_SEEK_BEGIN:
                notifySeekBegin();
                break;
            case NTF_SEEK_COMPLETE:
                notifySeekComplete();
                break;
            case NTF_VIDEO_SIZE_CHANGED:
                // Width comes from first and height from second; a Pair of 1920 and 1080 reaches
                // the listener as width 1920, height 1080.
                Pair videoSize = (Pair<Integer, Integer>) msg.obj;
                notifyVideoSizeChanged((int) videoSize.first, (int) videoSize.second);
                break;
            case NTF_PREV_VIDEO_COMPLETED:
                notifyPreviousVideoCompletion();
                break;
            case NTF_NEXT_VIDEO_PREPARED:
                notifyNextVideoPrepareStart();
                break;
            case NTF_LOADING_CHANGED:
                notifyLoadingChanged((boolean) msg.obj);
                break;
            case NTF_NEXT_MOVIE_SET:
                notifyNextMovieSet((long) msg.obj);
                break;
            case NTF_RATE_CHANGE:// 码率切换
                // ChangeInfo carries the success flag and both rates; for this case changed is
                // passed through as isSuccess.
                ChangeInfo rateChange = (ChangeInfo) msg.obj;
                notifyRateChange(rateChange.changed, (PlayerRate) rateChange.previous,
                        (PlayerRate) rateChange.current);
                break;
            case NTF_RATE_CHANGE_FAILED:
                ChangeInfo rateChangeFailed = (ChangeInfo) msg.obj;
                // For failures the failure code travels in arg1 and ChangeInfo.changed is not
                // read, so the sender must fill arg1 as well as the ChangeInfo.
                notifyRateChangeFail(msg.arg1,
                        (PlayerRate) rateChangeFailed.previous,
                        (PlayerRate) rateChangeFailed.current);
                break;
            case NTF_AUDIO_CHANGED_FAILED:
                ChangeInfo audioChangedFailed = (ChangeInfo) msg.obj;
                notifyAudioTrackChangeFail(msg.arg1,
                        (AudioTrack) audioChangedFailed.previous,
                        (AudioTrack) audioChangedFailed.current);
                break;

            case NTF_SUBTITLE_CHANGED:
                notifySubtitleChanged((Subtitle) msg.obj);
                break;
            case NTF_SHOW_SUBTITLE:
                notifySubtitleChanged((String) msg.obj);
                break;
            case NTF_SHOW_SUBTITLE_PAIR:
                notifyShowSubtitlePair((Pair<String, Integer>) msg.obj);
                break;
            case NTF_AUDIO_CHANGED:
                ChangeInfo audioChange = (ChangeInfo) msg.obj;
                notifyAudioTrackChange(audioChange.changed, (AudioTrack)
                        audioChange.previous, (AudioTrack) audioChange.current);
                break;
            case NTF_AD_DATASOURCE_READY:
                notifyAdDataSourceReady((QYAdDataSource) msg.obj);
                break;
            case NTF_PROGRESS_CHANGED:
                // Cast to Long and then unboxed; an Integer payload would throw
                // ClassCastException.
                notifyProgressChanged((Long) msg.obj);
                break;
            case NTF_CONCURRENT_TIP:
                // first is unboxed into the isConcurrent boolean, so a Pair with a null first
                // throws NullPointerException.
                Pair<Boolean, String> concurrentTip = (Pair<Boolean, String>) msg.obj;
                notifyConcurrentTip(concurrentTip.first, concurrentTip.second);
                break;
            case NTF_BUSINESS_EVENT:
                Pair<Integer, String> businessEvent = (Pair<Integer, String>) msg.obj;
                notifyBusinessEvent(businessEvent.first, businessEvent.second);
                break;

            case NTF_PLAYING:
                notifyPlaying();
                break;
            case NTF_PAUSED:
                notifyPaused();
                break;
            case NTF_LIVING_TIP:
                notifyLivingTip((int) msg.obj);
                break;
            case NTF_VIP_TIP:
                notifyVipTip((BuyInfo) msg.obj);
                break;
            case NTF_PLAY_DETAIL_DATA_FAIL:
                // Both fail cases expect a Pair of an Integer error code and a message String.
                Pair<Integer, String> fetchFailPair = (Pair<Integer, String>) msg.obj;
                notifyPlayDetailFail(fetchFailPair.first, fetchFailPair.second);
                break;
            case NTF_NEXT_PLAY_DETAIL_DATA_SUCCEED:
                notifyNextPlayDetailSuccess((PlayerInfo) msg.obj);
                break;

            case NTF_CUR_PLAY_DETAIL_DATA_FAIL:
                Pair<Integer, String> curFetchFailPair = (Pair<Integer, String>) msg.obj;
                notifyCurrentPlayDetailFail(curFetchFailPair.first, curFetchFailPair.second);
                break;
            case NTF_CUR_PLAY_DETAIL_DATA_SUCCEED:
                notifyCurrentPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case NTF_CUR_PLAY_DETAIL_DATA_READY:
                notifyCurrentPlayDetailReady((PlayerInfo) msg.obj);
                break;
            case NTF_STOPPED:
                notifyStopped();
                break;
            case NTF_CAPTURE_PICTURE:
                notifyCapturePicture((Bitmap) msg.obj);
                break;
            case NTF_SURFACE_CREATED:
                notifySurfaceCreate();
                break;
            case NTF_SURFACE_CHANGED:
                notifySurfaceChanged();
                break;
            case NTF_SURFACE_DESTROYED:
                notifySurfaceDestroy();
                break;
            case NTF_SET_NEXT:
                notifySetNextMovie();
                break;
            case NTF_PLAYER_INIT_END:
                notifyInitFinish();
                break;
            case NTF_SEND_PINGBACK:
                // Both values are Integers and are passed on boxed, as the notify method takes
                // Integer parameters.
                Pair<Integer, Integer> sendPingbackPair = (Pair<Integer, Integer>) msg.obj;
                notifySendPingback(sendPingbackPair.first, sendPingbackPair.second);
                break;
            case NTF_RESUME_AD:
                resumeAd();
                break;
            case NTF_PLAYER_INFO_CHANGED:
                notifyPlayerInfoChanged((PlayerInfo) msg.obj);
                break;
            case NTF_COMMON_USER_DATA:
                notifyCommonUserData((CommonUserData) (msg.obj));
                break;
            default:
                break;
        }
    }

    /**
     * sendMessage, sendMessageDelayed, sendEmptyMessage, post and Message.sendToTarget all reach
     * this method, so it intercepts those posts. It is synchronized with setQueueing so a send
     * from another thread waits while buffered messages are being flushed and cannot enter the
     * looper ahead of them. Returns true when a message is buffered, otherwise the result of the
     * Handler send.
     */
    @Override
    public synchronized boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        boolean prior = false;// 决定消息是否需要优先处理
        if (msg.what == NTF_BUSINESS_EVENT) {
            // A business event whose type is 7 is prior; obj must be a Pair with an Integer first,
            // or this throws before the message is queued anywhere.
            int type = (int) ((Pair) msg.obj).first;
            if (type == 7) {
                prior = true;
            }
        } else if (msg.what == NTF_CUPID_AD_STATE_CHANGE) {
            // An AdModel with state 0 is prior; a null obj throws here, even though
            // notifyCupidAdState itself would accept null.
            AdModel adModel = (AdModel) msg.obj;
            if (adModel.getAdState() == 0) {
                prior = true;
            }
        }
        // While buffering, prior messages go to the head of the deque and others to the tail. With
        // A and B queued, a prior P gives P, A, B, and a later prior Q gives Q, P, A, B, so later
        // prior messages come before earlier ones.
        if (queueing) {
            if (prior) {
                pendingMessages.offerFirst(msg);
                return true;
            } else {
                // offer on this unbounded deque returns true. uptimeMillis is not stored, so a
                // delay requested while buffering is lost once the message is flushed.
                return pendingMessages.offer(msg);
            }
        } else {
            if (prior) {
                // An uptime of 0 is earlier than that of any queued message, so the looper places
                // it at the head and dispatches it before messages already waiting.
                return super.sendMessageAtTime(msg, 0);
            } else {
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        }
    }

    /**
     * Payload for rate and audio track change messages. The constructor takes previous before
     * current. handleMessage casts both to PlayerRate or AudioTrack according to the code, so the
     * sender must use the matching type.
     */
    static class ChangeInfo<T> {
        final boolean changed;

        final T current;
        final T previous;

        public ChangeInfo(boolean changed, T previous, T current) {
            this.changed = changed;
            this.current = current;
            this.previous = previous;
        }
    }

    /**
     * Receives play detail fetch results. Unlike setMovieStartListener, setting it does not change
     * buffering.
     */
    public void setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
        fetchCallback = callback;
    }

    /**
     * Nulls the listeners so events still in flight reach nobody, then
     * removeCallbacksAndMessages(null) removes every message and Runnable this handler has in the
     * looper queue. The queueing flag is left as it is, so release does not restart buffering.
     */
    public void release() {
        preparedListener = null;
        fetchCallback = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        seekListener = null;
        videoSizeChangedListener = null;
        trialWatchingListener = null;
        liveListener = null;
        trackInfoUpdateListener = null;
        adStateListener = null;
        adBusinessListener = null;
        movieStartListener = null;
        preloadSuccessListener = null;
        videoProgressListener = null;
        businessLogicListener = null;
        playStateListener = null;
        playDataListener = null;
        initListener = null;
        contentBuyListener = null;
        adController = null;
        surfaceListener = null;
        cupidAdStateListener = null;
        businessLogicListener = null;
        playerInfoChangeListener = null;
        innerBussinessListener = null;
        interactADListener = null;
        errorInterceptor = null;

        removeCallbacksAndMessages(null);
    }

    /**
     * 移除特定类型的消息
     *
     * @param messageType 移除的消息类型
     */
    public void removePendingMessages(int messageType) {
        // While buffering, the scan runs head to tail and removes only the first matching message.
        // With two NTF_PROGRESS_CHANGED entries queued, one remains. Once buffering has ended,
        // removeMessages drops all messages of that type from the looper queue.
        if (queueing) {
            Message toBeRemoved = null;
            Iterator<Message> it = pendingMessages.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                if (message.what == messageType) {
                    toBeRemoved = message;
                    break;
                }
            }
            if (toBeRemoved != null) {
                // remove(Object) deletes the first occurrence, which is the instance the scan just
                // found.
                pendingMessages.remove(toBeRemoved);
            }
        } else {
            removeMessages(messageType);
        }
    }

    /**
     * The flag is cleared before the flush, so each polled message reaches the looper through
     * sendMessageAtTime instead of going back into the deque. The monitor is reentrant, so that
     * nested synchronized call does not block. Messages leave head first, each with zero delay,
     * and prior ones are sent with uptime 0 again. Setting true only sets the flag.
     */
    private synchronized void setQueueing(boolean value) {
        queueing = value;
        if (!queueing) {
            while (true) {
                // 停止暂存后，将已经缓存的消息抛出来
                Message message = pendingMessages.poll();
                if (message != null) {
                    message.sendToTarget();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * A non-null listener ends buffering for good and flushes everything held so far. Passing null
     * only clears the field and leaves buffering as it was.
     */
    public void setMovieStartListener(IOnMovieStartListener listener) {
        movieStartListener = listener;
        if (movieStartListener != null) {
            setQueueing(false);
        }
    }

}
