/*
 * Delivers player events to listeners on the Android main thread. A sender posts a Message whose
 * what is one of the MSG_ codes and whose obj carries the payload. handleMessage casts that
 * payload and calls the matching notify method, which forwards it to one listener field only when
 * that field is non-null. Delivery can be held back: while mHangup is true, messages sent through
 * sendMessageAtTime or sendMessageAtFrontOfQueueWithHangup are parked in mHangMessageQuenue
 * instead of the looper queue. A config passed to notifyConfigChanged sets or clears that hold,
 * and clearing it drains the parked messages back through sendMessageAtTime.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.MainThread;

import com.iqiyi.video.qyplayersdk.interceptor.ContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.core.data.model.AudioData;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdRequestParams;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.config.ConfigChangeListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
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
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;

import java.util.concurrent.LinkedBlockingDeque;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * The constructor binds this handler to the main looper, so handleMessage and every notify method
 * run on the UI thread whatever thread sends the message.
 */
@MainThread
public class NotifyListenerHandler extends Handler implements ConfigChangeListener {

    /**
     * what codes routed by handleMessage; each case fixes the type it expects in obj, so a sender
     * must put exactly that type there or the cast throws ClassCastException on the main thread.
     */
    public static final int MSG_AD_STATE_CHANGE = 1;
    public static final int MSG_TRAIL_WATCHING = 2;
    public static final int MSG_LIVE_EPISODE_MESSAGE = 3;
    public static final int MSG_LIVE_STREAM_CALLBACK = 4;
    public static final int MSG_BUFFERING_UPDATE = 5;
    public static final int MSG_COMPLETION = 6;
    public static final int MSG_ERROR = 7;
    /**
     * Numbered out of order but distinct from every other code; it carries a PlayerErrorV2 and
     * ends in notifyErrorV2 rather than notifyError.
     */
    public static final int MSG_ERROR_V2 = 46;
    public static final int MSG_MOVIE_START = 8;
    public static final int MSG_PREPARED = 9;
    public static final int MSG_SEEK_BEGIN = 10;
    public static final int MSG_SEEK_COMPLETE = 11;
    public static final int MSG_VIDEO_SIZE_CHANGED = 12;
    public static final int MSG_PRELOAD_PREVIOUS_VIDEO_COMPLETION = 13;
    public static final int MSG_PRELOAD_NEXT_VIDEO_START = 14;
    public static final int MSG_TRACK_INFO_BIT_RATE_CHANGE = 15;
    public static final int MSG_TRACK_INFO_SUBTITLE_CHANGE = 16;
    public static final int MSG_TRACK_INFO_SHOW_SUBTITLE = 17;
    public static final int MSG_TRACK_INFO_AUDIO_CHANGE = 18;
    public static final int MSG_VIDEO_PROGRESS_CHANGE = 20;
    public static final int MSG_CONCURRENT_TIP = 21;
    public static final int MSG_BUSINESS_EVENT = 22;
    public static final int MSG_SHOW_OR_HIDE_LOADING = 23;
    public static final int MSG_TRAIL_WATCHING_END = 24;
    public static final int MSG_SHOW_LIVE_TRAIL_WATCHING_COUNTDOWN = 25;
    public static final int MSG_STATE_PLAYING = 26;
    public static final int MSG_STATE_PAUSED = 27;
    public static final int MSG_SHOW_LIVING_TIP = 28;
    public static final int MSG_SHOW_VIP_TIP = 29;
    public static final int MSG_GET_AUDIO_DATA = 30;
    public static final int MSG_PLAYER_CUPID_AD_STATE_CHANGE = 31;
    public static final int MSG_GOT_COMMON_USER_DATA = 32;
    public static final int MSG_GET_NEXT_PLAY_DETAIL_SUCESS = 33;
    public static final int MSG_GET_NEXT_PLAY_DETAIL_FAIL = 34;
    public static final int MSG_GET_PLAY_DETAIL_SUCESS = 35;
    public static final int MSG_GET_PLAY_DETAIL_FAIL = 36;
    public static final int MSG_GET_PLAY_CONDITION_SUCESS = 37;
    public static final int MSG_GET_PLAY_CONDITION_FAIL = 38;
    public static final int MSG_STATE_STOPPED = 39;
    public static final int MSG_AD_MAYBE_BLOCKED = 40;
    public static final int MSG_CAPTURE_PICTURE = 41;
    public static final int MSG_SURFACE_CREATE = 42;
    public static final int MSG_SURFACE_CHANGED = 43;
    public static final int MSG_SURFACE_DESTROY = 44;
    public static final int MSG_SET_NEXT_MOVIE_INFO = 45;
    public static final int MSG_INIT_FINISH = 47;
    public static final int MSG_ON_SEND_PING_BACK = 48;
    public static final int MSG_PREPARE_MOVIE = 49;
    public static final int MSG_SET_NEXT_MOVIE = 50;
    public static final int MSG_ON_CONTENT_BUY_INTERCEPTOR = 51;
    public static final int MSG_TRACK_INFO_SHOW_SUBTITLE_NEW = 52;
    public static final int MSG_PLAY_INFO_CHANGE = 53;
    public static final int MSG_ON_RATE_CHANGE_FAIL = 54;
    public static final int MSG_ON_AUDIO_CHANGE_FAIL = 55;
    public static final int MSG_ON_SUBTITLE_PARSER_ERROR = 56;
    /**
     * Carries the same width and height Pair as MSG_SURFACE_CREATE but is forwarded to
     * onSurfaceCreateQueueFront instead of onSurfaceCreate.
     */
    public static final int MSG_SURFACE_CREATE_QUEUE_FRONT = 57;

    /**
     * Passed with "PLAY_SDK" to PlayerLog.debug for every message handled.
     */
    private static final String TAG = "NotifyListenerHandler";

    //hang up msgs
    private volatile boolean mHangup = true;
    /**
     * Parks messages while mHangup is true, and mHangup starts true, so anything sent before a
     * config first clears the hold waits here. The deque is unbounded, so offer always succeeds.
     * Forced messages enter at the head, the rest at the tail, and the drain in hangup polls from
     * the head.
     */
    private LinkedBlockingDeque<Message> mHangMessageQuenue = new LinkedBlockingDeque<>();
    /**
     * Package-private listener slots; each notify method checks its own slot and silently skips
     * delivery when it is null, so an event that arrives before its listener is set is lost rather
     * than deferred.
     */
    IOnInitListener mInitListener;
    IBusinessLogicListener mBusinessLogicListener;
    IAdStateListener mAdStateListener;
    ILiveListener mLiveListener;
    IOnPreparedListener mPreparedListener;
    IOnBufferingUpdateListener mBufferingUpdateListener;
    IOnTrackInfoUpdateListener mTrackInfoListener;
    IOnCompletionListener mCompletionListener;
    IOnErrorListener mErrorListener;
    IOnSeekListener mSeekListener;
    IOnVideoSizeChangedListener mVideoSizeChangedListener;
    IPlayerHandlerListener mPlayerHandlerListener;
    ITrialWatchingListener mFreeTrialWatchingListener;
    IPreloadSuccessListener mPreloadSuccessListener;
    IVideoProgressListener mVideoProgressListener;
    IPlayStateListener mPlayStateListener;
    IContentBuyListener mContentBuyListener;
    IPlayDataListener mPlayDataListener;
    ContentBuyInterceptor mContentBuyInterceptor;
    IOnErrorInterceptor mOnErrorInterceptor;

    /**
     * Gets the first chance at every PlayerError and PlayerErrorV2 in notifyError and
     * notifyErrorV2; when its callback returns true the error listener is not called.
     */
    IContentBuy mContentBuy;
    ISurfaceListener mSurfaceListener;
    ICupidAdStateListener mCupidAdStateListener;
    /**
     * One-shot: notifyCapturePicture clears this slot after each capture message, so it has to be
     * set again before every capture.
     */
    ICapturePictureListener mCapturePictureListener;
    IPlayerInfoChangeListener mPlayerInfoChangeListener;
    InnerBussinessListener mInnerBussinessListener;
    /**
     * Private, so it is set only through setMovieStartListener and cleared by release.
     */
    private IOnMovieStartListener mMovieStartListener;
    private IFetchPlayInfoCallback mFetchPlayInfoCallback;

    /**
     * Taking the main looper explicitly rather than the current thread's looper lets this handler
     * be built on any thread.
     */
    public NotifyListenerHandler() {
        super(Looper.getMainLooper());
    }

    public void setMovieStartListener(IOnMovieStartListener listener) {
        mMovieStartListener = listener;
    }

    public void setFetchPlayInfoCallback(IFetchPlayInfoCallback listener) {
        mFetchPlayInfoCallback = listener;
    }

    /**
     * Routes one message by what. Where a notify method takes primitives the payload is unboxed,
     * so a null Boolean, Long or Integer in obj, or a null Pair, ends in NullPointerException.
     * arg1 is read only by the live episode message and the two change-fail messages. Any what
     * without a case falls to default and produces no callback.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Logs the numeric what before the switch, so codes that fall to default still show up in
        // the log.
        PlayerLog.debug("PLAY_SDK", TAG, msg.what + "");
        switch (msg.what) {
            case MSG_AD_STATE_CHANGE:
                notifyAdStateChange((AdRequestParams) msg.obj);
                break;
            case MSG_BUFFERING_UPDATE:
                notifyBufferingUpdate((Boolean) msg.obj);
                break;
            case MSG_COMPLETION:
                notifyCompletion();
                break;
            case MSG_LIVE_EPISODE_MESSAGE:
                notifyLiveEpisodeMessage(msg.arg1, (String) msg.obj);
                break;
            case MSG_LIVE_STREAM_CALLBACK:
                // Pair of stream type and info string, unpacked into the two arguments of
                // onLiveStreamCallback.
                Pair<Integer, String> pair = (Pair<Integer, String>) msg.obj;
                notifyLiveStreamCallback(pair.first, pair.second);
                break;
            case MSG_TRAIL_WATCHING_END:
                notifyTrialWatchingEnd();
                break;
            case MSG_SHOW_LIVE_TRAIL_WATCHING_COUNTDOWN:
                notifyShowLiveTrialWatchingCountdown();
                break;
            case MSG_MOVIE_START:
                notifyMovieStart();
                break;
            case MSG_VIDEO_PROGRESS_CHANGE:
                notifyVideoProgressChange((Long) msg.obj);
                break;
            case MSG_PREPARED:
                notifyPrepared();
                break;
            case MSG_SEEK_BEGIN:
                notifySeekBegin();
                break;
            case MSG_SEEK_COMPLETE:
                notifySeekComplete();
                break;
            case MSG_ERROR:
                notifyError((PlayerError) msg.obj);
                break;
            case MSG_ERROR_V2:
                notifyErrorV2((PlayerErrorV2) msg.obj);
                break;
            case MSG_VIDEO_SIZE_CHANGED:
                // first is width and second is height, unboxed into the int parameters of
                // notifyVideoSizeChanged.
                Pair<Integer, Integer> sizePair = (Pair<Integer, Integer>) msg.obj;
                notifyVideoSizeChanged(sizePair.first, sizePair.second);
                break;
            case MSG_PRELOAD_NEXT_VIDEO_START:
                notifyPreloadNextVideoStart();
                break;
            case MSG_PRELOAD_PREVIOUS_VIDEO_COMPLETION:
                notifyPreloadPreviousCompletion();
                break;
            case MSG_TRACK_INFO_AUDIO_CHANGE:
                // Change carries whether the switch finished plus the old and new track; bit rate
                // changes below use the same shape.
                Change<AudioTrack> audioChagne = (Change<AudioTrack>) msg.obj;
                notifyAudioTrackChange(audioChagne.isChangedFinish, audioChagne.from, audioChagne.to);
                break;
            case MSG_TRACK_INFO_BIT_RATE_CHANGE:
                Change<PlayerRate> bitChagne = (Change<PlayerRate>) msg.obj;
                notifyBitRateChange(bitChagne.isChangedFinish, bitChagne.from, bitChagne.to);
                break;
            case MSG_TRACK_INFO_SUBTITLE_CHANGE:
            	notifySubtitleChange((Subtitle) msg.obj);
            	break;
            case MSG_TRACK_INFO_SHOW_SUBTITLE:
                notifyShowSubtitle((String) msg.obj);
                break;
            case MSG_STATE_PAUSED:
                notifyPausedState();
                break;
            case MSG_STATE_PLAYING:
                notifyPlayingState();
                break;
            case MSG_CONCURRENT_TIP:
                Pair<Boolean, String> concurrentTip = (Pair<Boolean, String>) msg.obj;
                notifyConcurrentTip(concurrentTip.first, concurrentTip.second);
                break;
            case MSG_BUSINESS_EVENT:
                Pair<Integer, String> businessTip = (Pair<Integer, String>) msg.obj;
                notifyBusinessEvent(businessTip.first, businessTip.second);
                break;
            case MSG_SHOW_OR_HIDE_LOADING:
                // Unboxing here means obj must be a non-null Boolean.
                boolean isShow = (Boolean) msg.obj;
                notifyShowOrHideLoading(isShow);
                break;
            case MSG_TRAIL_WATCHING:
                TrialWatchingData trialWatchingData = (TrialWatchingData) msg.obj;
                notifyTrialWatching(trialWatchingData);
                break;
            case MSG_SHOW_LIVING_TIP:
                Integer countDown = (Integer) msg.obj;
                notifyShowLivingTip(countDown);
                break;
            case MSG_SHOW_VIP_TIP:
                BuyInfo buyInfo = (BuyInfo) msg.obj;
                notifyShowVipTip(buyInfo);
                break;
            case MSG_GET_AUDIO_DATA:
                AudioData audioData = (AudioData) msg.obj;
                notifyGetAudioData(audioData);
                break;
            case MSG_PLAYER_CUPID_AD_STATE_CHANGE:
                AdRequestParams adRequestParams = (AdRequestParams) msg.obj;
                notifyPlayerCupidAdStateChange(adRequestParams);
                break;
            case MSG_GOT_COMMON_USER_DATA:
                CommonUserData data = (CommonUserData) msg.obj;
                notifyGotCommonUserData(data);
                break;
            case MSG_GET_NEXT_PLAY_DETAIL_SUCESS:
                PlayerInfo nextInfo = (PlayerInfo) msg.obj;
                notifyGetNextPlayDetailSucess(nextInfo);
                break;
            case MSG_GET_PLAY_DETAIL_SUCESS:
                PlayerInfo info = (PlayerInfo) msg.obj;
                notifyGetPlayDetailSucess(info);
                break;
            case MSG_GET_PLAY_DETAIL_FAIL:
                Pair<Integer, String> code = (Pair<Integer, String>) msg.obj;
                notifyGetPlayDetailFail(code.first, code.second);
                break;
            case MSG_GET_PLAY_CONDITION_SUCESS:
                notifyGetPlayConditionSucess((PlayerInfo) msg.obj);
                break;
            case MSG_GET_PLAY_CONDITION_FAIL:
                Pair<Integer, String> code1 = (Pair<Integer, String>) msg.obj;
                notifyGetPlayConditionFail(code1.first, code1.second);
                break;
            case MSG_STATE_STOPPED:
                notifyStoppedState();
                break;
            case MSG_CAPTURE_PICTURE:
                notifyCapturePicture((Bitmap) msg.obj);
                break;
            case MSG_SURFACE_CREATE:
                Pair<Integer, Integer> surfacePair = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceCreate(surfacePair.first, surfacePair.second);
                break;
            case MSG_SURFACE_CREATE_QUEUE_FRONT:
                Pair<Integer, Integer> surfacePairQueueFront = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceCreateQueueFront(surfacePairQueueFront.first, surfacePairQueueFront.second);
                break;
            case MSG_SURFACE_CHANGED:
                Pair<Integer, Integer> surfacePair2 = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceChanged(surfacePair2.first, surfacePair2.second);
                break;
            case MSG_SURFACE_DESTROY:
                notifySurfaceDestroy();
                break;
            case MSG_SET_NEXT_MOVIE_INFO:
                notifySetNextMovieInfo();
                break;
            case MSG_ON_SEND_PING_BACK:
                // Pingback key and value, both Integer, forwarded unchanged to onSendPingback.
                Pair<Integer, Integer> pingbackPair = (Pair<Integer, Integer>)msg.obj;
                notifySendPingback(pingbackPair.first, pingbackPair.second);
                break;
            case MSG_INIT_FINISH:
                notifyInitFinish();
                break;
            case MSG_PREPARE_MOVIE:
                // Casting Object to long unboxes through Long, so obj must be a Long; an Integer
                // would throw ClassCastException.
                notifyPrepareMovie((long)msg.obj);
                break;
            case MSG_SET_NEXT_MOVIE:
                notifySetNextMovie((long)msg.obj);
                break;
            case MSG_ON_CONTENT_BUY_INTERCEPTOR:
                notifyContentBuyInterceptor();
                break;
            case MSG_TRACK_INFO_SHOW_SUBTITLE_NEW:
                // The newer subtitle message carries the text plus an Integer and reaches the
                // two-argument onShowSubtitle overload.
                Pair<String,Integer> ttt = (Pair<String,Integer>) msg.obj;
                notifyShowSubtitle(ttt);
                break;
            case MSG_PLAY_INFO_CHANGE:
                PlayerInfo infoo = (PlayerInfo) msg.obj;
                notifyPlayerInfoChange(infoo);
                break;
            case MSG_ON_RATE_CHANGE_FAIL:
                Change<PlayerRate> rateFail = (Change<PlayerRate>) msg.obj;
                // For both fail messages arg1 holds the error code and only from and to of the
                // Change are used; isChangedFinish is ignored.
                notifyRateChangeFail(msg.arg1, rateFail.from, rateFail.to);
                break;
            case MSG_ON_AUDIO_CHANGE_FAIL:
                Change<AudioTrack> audioFail = (Change<AudioTrack>) msg.obj;
                notifyAudioChangeFail(msg.arg1, audioFail.from, audioFail.to);
                break;
            case  MSG_ON_SUBTITLE_PARSER_ERROR:
                notifySubTitleParserError();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the config's hang flag, but isIgnoreHangUp blocks only requests to hang up. Trace:
     * ignore false, hang true gives hangup(true); ignore true, hang true makes the condition false
     * and the hold stays as it was; ignore true, hang false gives hangup(false) and drains the
     * queue. So with the ignore flag set, a config can clear a hold but never start one.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config) {
        boolean hangUpCallback = config.isHangUpCallback();
        if (!config.isIgnoreHangUp() || !hangUpCallback) {
            hangup(hangUpCallback);
        }
    }

    /**
     * Holds the same lock as sendMessageAtTime and sendMessageAtFrontOfQueueWithHangup. A sender
     * therefore either parks its message before the flag changes, and is drained here, or sees the
     * cleared flag afterwards. Setting true only starts parking; setting false re-sends everything
     * parked.
     */
    private synchronized void hangup(boolean hangup) {
        mHangup = hangup;
        if (!mHangup) {
            // For a message whose target is this handler, sendToTarget re-enters
            // sendMessageAtTime, which now sees mHangup false and enqueues with no delay, so
            // original delays are not kept. The lock is reentrant, so the nested synchronized
            // block does not block. Draining stops when poll returns null or a polled message has
            // no target.
            while (true) {
                Message msg = mHangMessageQuenue.poll();
                if (msg != null && msg.getTarget() != null) {
                    msg.sendToTarget();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Detaches every listener and removes all callbacks and messages pending in the looper queue,
     * since a null token matches all. Messages parked in the hang deque stay there;
     * removeAllHangUpMessages clears those. Events handled afterwards meet null slots and are
     * dropped.
     */
    public void release() {
        mPreparedListener = null;
        mPlayerHandlerListener = null;
        mFetchPlayInfoCallback = null;
        mBufferingUpdateListener = null;
        mCompletionListener = null;
        mErrorListener = null;
        mSeekListener = null;
        mVideoSizeChangedListener = null;
        mFreeTrialWatchingListener = null;
        mLiveListener = null;
        mTrackInfoListener = null;
        mAdStateListener = null;
        mMovieStartListener = null;
        mPreloadSuccessListener = null;
        mVideoProgressListener = null;
        mBusinessLogicListener = null;
        mPlayStateListener = null;
        mPlayDataListener = null;
        mInitListener = null;
        mContentBuyListener = null;
        mContentBuyInterceptor = null;
        mSurfaceListener = null;
        mCupidAdStateListener = null;
        mBusinessLogicListener = null;
        mPlayerInfoChangeListener = null;
        mInnerBussinessListener = null;
        mOnErrorInterceptor = null;
        mContentBuy = null;
        removeCallbacksAndMessages(null);
    }

    /**
     * All fetch-play-info notifiers go to mFetchPlayInfoCallback; the message code alone decides
     * which success or fail method is called.
     */
    private void notifyGetNextPlayDetailSucess(PlayerInfo nextInfo) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchNextPlayDetailSuccess(nextInfo);
        }
    }

    private void notifyGetPlayDetailFail(Integer code, String msg) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayDetailFail(code, msg);
        }
    }

    private void notifyGetPlayConditionSucess(PlayerInfo info) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayConditionSuccess(info);
        }
    }

    private void notifyGetPlayConditionFail(Integer code, String msg) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayConditionFail(code, msg);
        }
    }

    /**
     * MSG_GET_PLAY_DETAIL_SUCESS lands here and reaches the same fetchCurrentPlayDetailSuccess as
     * the public notifyFetchVPlayInfoSuccess.
     */
    private void notifyGetPlayDetailSucess(PlayerInfo nextInfo) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayDetailSuccess(nextInfo);
        }
    }

    /**
     * Public and called directly, so unlike the message-driven notifiers it runs on the caller's
     * thread and bypasses both the looper and the hang deque.
     */
    public void notifyFetchVPlayInfoSuccess(PlayerInfo info) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayDetailSuccess(info);
        }
    }

    /**
     * Direct counterpart of MSG_GET_PLAY_DETAIL_FAIL, reaching the same fetchCurrentPlayDetailFail
     * on the caller's thread.
     */
    public void notifyFetchVPlayInfoFail(int code, String msg) {
        if (mFetchPlayInfoCallback != null) {
            mFetchPlayInfoCallback.fetchCurrentPlayDetailFail(code, msg);
        }
    }

    /**
     * Pingback requests are carried by the business logic listener rather than a dedicated one.
     */
    private void notifySendPingback(Integer key, Integer value) {
        if (null !=mBusinessLogicListener){
            mBusinessLogicListener.onSendPingback(key, value);
        }
    }

    private void notifyCapturePicture(Bitmap bitmap) {
        if (null != mCapturePictureListener) {
            mCapturePictureListener.onCapturePicture(bitmap);
        }
        // Cleared even when it was already null, so a second capture message with no new listener
        // set in between is dropped.
        mCapturePictureListener = null;//call back at once
    }

    private void notifySurfaceDestroy() {
        if (null != mSurfaceListener) {
            mSurfaceListener.onSurfaceDestroy();
        }
    }

    /**
     * Forwards only the ad state read from the params, and skips a null params object;
     * notifyPlayerCupidAdStateChange instead forwards the whole object.
     */
    private void notifyAdStateChange(AdRequestParams adRequestParams) {
        if (mAdStateListener != null && adRequestParams != null) {
            mAdStateListener.onAdStateChange(adRequestParams.getAdState());
        }
    }

    /**
     * Passes the trial data as received, without a null check on the data itself.
     */
    private void notifyTrialWatching(TrialWatchingData trialWatchingData) {
        if (mFreeTrialWatchingListener != null) {
            mFreeTrialWatchingListener.onTrialWatchingStart(trialWatchingData);
        }
    }

    private void notifyPreloadNextVideoStart() {
        if (mPreloadSuccessListener != null) {
            mPreloadSuccessListener.onNextVideoPrepareStart();
        }
    }

    private void notifySeekBegin() {
        if (mSeekListener != null) {
            mSeekListener.onSeekBegin();
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        if (mVideoSizeChangedListener != null) {
            mVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * isChangeFinish tells the listener whether the bit rate switch has completed or has only
     * started.
     */
    private void notifyBitRateChange(boolean isChangeFinish, PlayerRate oldBitRate, PlayerRate newBitRate) {
        if (mTrackInfoListener != null) {
            mTrackInfoListener.onRateChange(isChangeFinish, oldBitRate, newBitRate);
        }
    }

    private void notifyPausedState() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onPaused();
        }
    }

    /**
     * Business events also pass through the force check in sendMessageAtTime, so those of type 7
     * can overtake messages queued earlier.
     */
    private void notifyBusinessEvent(int businessType, String msg) {
        if (mBusinessLogicListener != null) {
            mBusinessLogicListener.onBusinessEvent(businessType, msg);
        }
    }

    private void notifyConcurrentTip(boolean toShow, String toastType) {
        if (mBusinessLogicListener != null) {
            mBusinessLogicListener.onConcurrentTip(toShow, toastType);
        }
    }

    private void notifyPreloadPreviousCompletion() {
        if (mPreloadSuccessListener != null) {
            mPreloadSuccessListener.onPreviousVideoCompletion();
        }
    }

    private void notifySeekComplete() {
        if (mSeekListener != null) {
            mSeekListener.onSeekComplete();
        }
    }

    private void notifyCompletion() {
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion();
        }
    }

    private void notifyShowSubtitle(String info) {
        if (mTrackInfoListener != null) {
            mTrackInfoListener.onShowSubtitle(info);
        }
    }

    /**
     * info must be non-null, since both of its fields are read before the call.
     */
    private void notifyShowSubtitle(Pair<String, Integer> info) {
        if (mTrackInfoListener != null) {
            mTrackInfoListener.onShowSubtitle(info.first, info.second);
        }
    }
    
    private void notifySubtitleChange(Subtitle subtitle){
    	if (mTrackInfoListener != null) {
    		mTrackInfoListener.onSubtitleChanged(subtitle);
    	}
    }

    private void notifyPlayingState() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlaying();
        }
    }

    private void notifyAudioTrackChange(boolean isChangeFinish, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        if (mTrackInfoListener != null) {
            mTrackInfoListener.onAudioTrackChange(isChangeFinish, oldAudioTrack, newAudioTrack);
        }
    }

    /**
     * Receives the Long from obj unboxed; a null payload throws before this point.
     */
    private void notifyVideoProgressChange(long progress) {
        if (mVideoProgressListener != null) {
            mVideoProgressListener.onProgressChanged(progress);
        }

    }

    private void notifyMovieStart() {
        if (mMovieStartListener != null) {
            mMovieStartListener.onMovieStart();
        }
    }

    /**
     * Gives mContentBuy first refusal: it gets the error with the error's own
     * isNeedReceiveUnlockError flag, and a true result means it consumed the error, so the generic
     * listener is skipped. With no mContentBuy, isErrorHandled stays false and the listener gets
     * every error. error must be non-null while mContentBuy is set, because its flag is read.
     */
    private void notifyError(PlayerError error) {
        boolean isErrorHandled = false;

        if (mContentBuy != null) {
            IContentBuy contentBuy = mContentBuy;
            boolean isNeedReceiveUnlockError = error.isNeedReceiveUnlockError();
            isErrorHandled = contentBuy.onErrorCallback(error, isNeedReceiveUnlockError);
        }

        if (mErrorListener != null && !isErrorHandled) {
            mErrorListener.onError(error);
        }
    }

    /**
     * Same flow as notifyError for the second error model, using onErrorV2Callback and onErrorV2.
     */
    private void notifyErrorV2(PlayerErrorV2 error) {
        boolean isErrorHandled = false;

        if (mContentBuy != null) {
            IContentBuy contentBuy = mContentBuy;
            boolean isNeedReceiveUnlockError = error.isNeedReceiveUnlockError();
            isErrorHandled = contentBuy.onErrorV2Callback(error, isNeedReceiveUnlockError);
        }

        if (mErrorListener != null && !isErrorHandled) {
            mErrorListener.onErrorV2(error);
        }
    }

    private void notifyLiveEpisodeMessage(int businessTipType, String businessMsg) {
        if (mLiveListener != null) {
            mLiveListener.onEpisodeMessage(businessTipType, businessMsg);
        }
    }

    private void notifyLiveStreamCallback(int type, String info) {
        if (mLiveListener != null) {
            mLiveListener.onLiveStreamCallback(type, info);
        }
    }

    private void notifyBufferingUpdate(boolean isStart) {
        if (mBufferingUpdateListener != null) {
            mBufferingUpdateListener.onBufferingUpdate(isStart);
        }
    }

    private void notifyPrepared() {
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared();
        }
    }

    /**
     * delayMs goes to the listener unchanged; this handler schedules nothing with it.
     */
    private void notifyPrepareMovie(long delayMs) {
        if (mPreparedListener != null) {
            mPreparedListener.onPrepareMovie(delayMs);
        }
    }

    private void notifyShowOrHideLoading(boolean show) {
        if (mBusinessLogicListener != null) {
            mBusinessLogicListener.showOrHideLoading(show);
        }
    }

    private void notifyTrialWatchingEnd() {
        if (mFreeTrialWatchingListener != null) {
            mFreeTrialWatchingListener.onTrialWatchingEnd();
        }
    }

    private void notifyShowLiveTrialWatchingCountdown() {
        if (mFreeTrialWatchingListener != null) {
            mFreeTrialWatchingListener.showLiveTrialWatchingCountdown();
        }
    }

    /**
     * The Integer countdown from obj is unboxed on the way in, so it must be non-null.
     */
    private void notifyShowLivingTip(int showLivingTip) {
        if (mContentBuyListener != null) {
            mContentBuyListener.showLivingTip(showLivingTip);
        }
    }

    private void notifyShowVipTip(BuyInfo buyInfo) {
        if (mContentBuyListener != null) {
            mContentBuyListener.showVipTip(buyInfo);
        }
    }

    /**
     * Spreads the AudioData fields into the listener's flat argument list; audioData must be
     * non-null here.
     */
    private void notifyGetAudioData(AudioData audioData) {
        if (mTrackInfoListener != null) {
            mTrackInfoListener.onGetAudioData(audioData.getData(), audioData.getDataSize(), audioData.getTimestamp(),
                    audioData.getSampleRate(), audioData.getChannels(), audioData.getSampleBits(),
                    audioData.getFormat(), audioData.getExtraInfo());
        }
    }

    private void notifyPlayerCupidAdStateChange(AdRequestParams adRequestParams) {
        if (mCupidAdStateListener != null) {
            mCupidAdStateListener.onPlayerCupidAdStateChange(adRequestParams);
        }
    }

    /**
     * Both data listeners can receive the same data: the play data listener gets the object, and
     * the inner business listener gets its type, bytes, size and description JSON. data must be
     * non-null for that second path.
     */
    private void notifyGotCommonUserData(CommonUserData data) {
        if (mPlayDataListener != null){
            mPlayDataListener.onGotCommonUserData(data);
        }

        if (mInnerBussinessListener != null) {
            mInnerBussinessListener.onGotCommonUserData(data.getUserDataType(), data.getData(),
                    data.getDataSize(), data.getDataDescritionJson());
        }
    }

    private void notifySetNextMovieInfo() {
        if (mPreloadSuccessListener != null) {
            mPreloadSuccessListener.onSetNextMovie();
        }
    }

    /**
     * Calls the onSetNextMovie overload that takes a delay, distinct from the no-argument call in
     * notifySetNextMovieInfo.
     */
    private void notifySetNextMovie(long delayMs) {
        if (mPreloadSuccessListener != null) {
            mPreloadSuccessListener.onSetNextMovie(delayMs);
        }
    }

    private void notifyStoppedState() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onStopped();
        }
    }

    private void notifySurfaceCreate(int width, int height) {
        if (null != mSurfaceListener) {
            mSurfaceListener.onSurfaceCreate(width, height);
        }
    }

    private void notifySurfaceCreateQueueFront(int width, int height){
        if (null != mSurfaceListener) {
            mSurfaceListener.onSurfaceCreateQueueFront(width, height);
        }
    }

    private void notifySurfaceChanged(int width, int height) {
        if (null != mSurfaceListener) {
            mSurfaceListener.onSurfaceChanged(width, height);
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same reference.
     */
    private void notifyInitFinish() {
        IOnInitListener listener = mInitListener;
        if (listener != null) {
            listener.onInitFinish();
        }
    }

    private void notifyPlayerInfoChange(PlayerInfo info) {
        if (mPlayerInfoChangeListener != null) {
            mPlayerInfoChangeListener.onPlayerInfoChanged(info);
        }
    }

    /**
     * The interceptor decides for itself: intercept runs only when shouldIntercept returns true.
     */
    private void notifyContentBuyInterceptor() {
        if (mContentBuyInterceptor != null && mContentBuyInterceptor.shouldIntercept()) {
            mContentBuyInterceptor.intercept();
        }
    }

    /**
     * Receives Change.from as the first rate and Change.to as the second, with the error code
     * taken from arg1.
     */
    private void notifyRateChangeFail(int errorCode, PlayerRate newBitRate, PlayerRate curRate) {
        if (null != mTrackInfoListener) {
            mTrackInfoListener.onRateChangeFail(errorCode, newBitRate, curRate);
        }
    }

    private void notifyAudioChangeFail(int errorCode, AudioTrack newTrack, AudioTrack curTrack) {
        if (null != mTrackInfoListener) {
            mTrackInfoListener.onAudioTrackChangeFail(errorCode, newTrack, curTrack);
        }
    }

    private void notifySubTitleParserError(){
        if (null != mTrackInfoListener) {
            mTrackInfoListener.onSubtitleParserError();
        }
    }

    /**
     * Carrier for a track or rate switch: whether it finished, plus the old and new values, all
     * final and set only in the constructor.
     */
    static class Change<T> {
        final boolean isChangedFinish;
        final T from;
        final T to;

        public Change(boolean isChangedFinish, T from, T to) {
            this.isChangedFinish = isChangedFinish;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Clears only the hang deque; messages already in the looper queue are untouched.
     */
    public void removeAllHangUpMessages() {
        mHangMessageQuenue.clear();
    }

    /**
     * Removes by what from whichever queue is in use. While hung up it removes only the first
     * parked match: two parked MSG_VIDEO_PROGRESS_CHANGE messages leave one behind after a single
     * call. Otherwise removeMessages drops every pending looper message with that what.
     */
    public void removeMessagesAndHangMessageQuenue(int what) {
        if (mHangup) {
            Message hangMsg = null;
            for (Message msg : mHangMessageQuenue) {
                if (msg.what == what) {
                    hangMsg = msg;
                    break;
                }
            }

            if (hangMsg != null) {
                mHangMessageQuenue.remove(hangMsg);
            }
        } else {
            removeMessages(what);
        }
    }

    /**
     * Handler's sendMessageAtFrontOfQueue does not pass through sendMessageAtTime, so this wrapper
     * applies the hold itself. While hung up it parks the message at the head of the deque;
     * otherwise it sends it to the head of the looper queue. When drained, the message is re-sent
     * with an ordinary send.
     */
    public synchronized boolean sendMessageAtFrontOfQueueWithHangup(Message msg) {
        if (mHangup) {
            mHangMessageQuenue.offerFirst(msg);
            return true;
        }
        return sendMessageAtFrontOfQueue(msg);
    }

    /**
     * The standard Handler send paths, such as sendMessage, sendMessageDelayed and post, funnel
     * through this method, so it is the single gate for the hold. For the two forced codes obj is
     * cast before the lock: it must be a Pair with an Integer first or an AdRequestParams.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // business event 7 and cupid ad state of type 0 go to the head of the hang queue and are sent without delay
        boolean isForceSendMessage = false;
        if (msg.what == MSG_BUSINESS_EVENT) {
            Pair<Integer, String> err = (Pair<Integer, String>) msg.obj;
            // first is unboxed for the comparison: Pair(7, text) is forced, Pair(3, text) is not.
            isForceSendMessage = err.first == 7;
        } else if (msg.what == MSG_PLAYER_CUPID_AD_STATE_CHANGE) {
            isForceSendMessage = ((AdRequestParams) msg.obj).getAdType() == 0;
        }

        // The flag check and the enqueue share the lock hangup takes, so clearing the hold and
        // parking a message cannot interleave.
        synchronized (this) {
            if (mHangup) {
                boolean result;
                if (isForceSendMessage) {
                    // Each forced message goes ahead of all parked ones: forcing A then B leaves
                    // B, A at the head, and the drain sends B first.
                    mHangMessageQuenue.offerFirst(msg);
                    result = true;
                } else {
                    // Tail insertion keeps arrival order among non-forced messages; the unbounded
                    // deque means offer returns true.
                    result = mHangMessageQuenue.offer(msg);
                }
                return result;
            } else {
                if (isForceSendMessage) {
                    // An uptime of 0 makes the looper's queue insert the message ahead of
                    // everything pending, the same position sendMessageAtFrontOfQueue uses.
                    return super.sendMessageAtTime(msg, 0);
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        }
    }
}
