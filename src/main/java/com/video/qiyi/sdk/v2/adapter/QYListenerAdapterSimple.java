/*
 * Adapts the playback engine's callbacks, received through PlayerDefaultListener and
 * IFetchPlayInfoCallback, to listeners registered by the caller: an extended callback object, a
 * logic listener, an ad listener and seven MediaPlayer-style listeners. Each override forwards to
 * one or more of these, translates its arguments (ad state to start or finish, buffering flag to
 * info codes and percentages, error object to two ints), returns a fixed value, or does nothing.
 * Listeners live in plain fields set by setters, and each forward checks its field for null, so an
 * event that arrives before its setter runs is dropped. Several public deprecated methods sit
 * between an override and its listener, so a subclass that overrides one of them changes where
 * that event goes.
 */
package com.video.qiyi.sdk.v2.adapter;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.velreren.baselib.utils.StringUtils;
import com.video.qiyi.sdk.v2.player.AbsQYVideoPlayer;
import com.video.qiyi.sdk.v2.player.IAdListener;
import com.video.qiyi.sdk.v2.player.ILogicListener;
import com.video.qiyi.sdk.v2.player.QYListenerExpend;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 同process内，播放SDK输出，引用至二级播放器，给予二播播放器调用端使用
 */
public class QYListenerAdapterSimple extends PlayerDefaultListener implements IFetchPlayInfoCallback {

    /**
     * 视频播放SDK的回调
     */
    private QYListenerExpend mListenerExpend;


    /**
     * 未完全封装的回调,特殊业务方需要用，不在提供回调处理
     */
    private ILogicListener mILogicListener;


    /**
     * 与第三方播放器相似的部分回调
     */
    private AbsQYVideoPlayer.OnErrorListener mOnErrorListener;
    /**
     * Each of these stays null until its setter is called; the matching engine callback then skips
     * it.
     */
    private AbsQYVideoPlayer.OnCompletionListener mOnCompletionListener;
    private AbsQYVideoPlayer.OnInfoListener mOnInfoListener;
    private AbsQYVideoPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private AbsQYVideoPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private AbsQYVideoPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private AbsQYVideoPlayer.OnPreparedListener mOnPreparedListener;

    /**
     * 暴露出的广告播放控制监听
     */
    private IAdListener mIAdListener;

    /**
     * The ad parameters are ignored and only the button type goes on, through onClickEvent, to the
     * extended listener; true is returned even when no listener is set.
     */
    @Override
    public boolean onAdUIEvent(int buttonType, PlayerCupidAdParams playerCupidAdParams) {
        onClickEvent(buttonType);
        return true;
    }

    /**
     * Intentionally empty: the engine's previous-video completion produces no callback here.
     */
    @Override
    public void onPreviousVideoCompletion() {

    }

    /**
     * 广告状态：1 开始，0 结束
     */
    @Override
    public void onAdStateChange(int nAdState) {
        // Only states 1 and 0 are mapped; any other value is ignored and no listener hears about
        // it.
        if (1 == nAdState) {
            onAdStart();
        } else if (nAdState == 0) {
            onAdFinish();
        }
    }

    /**
     * One percentage is sent to two listeners: the buffering listener gets it directly and the
     * info listener gets it as extra with what code 770, so precent 35 gives onBufferingUpdate(35)
     * and onInfo(770, 35).
     */
    public void onBufferPrecentChange(int precent) {
        if (mOnBufferingUpdateListener != null) {
            DebugLog.d("QYListenerAdapterThird", "onBufferPrecentChange progress " + precent);
            mOnBufferingUpdateListener.onBufferingUpdate(precent);
        }
        if (mOnInfoListener != null) {
            DebugLog.d("QYListenerAdapterThird", "onInfo progress " + precent);
            mOnInfoListener.onInfo(770, precent);
        }
    }

    /**
     * AD(静态广告)状态开始监听(已兼容cupid，如果出现走此方法需要联系播放SDK开发人员)
     */
    @Deprecated
    public void onAdStart() {
        DebugLog.log("PLAY_SDK_AD_MAIN", "onAdStart");
        // The logic listener is asked to hide the loading view before the ad listener is told the
        // ad started.
        onRequestShowOrHideLoadingBeforePlay(false);
        if (this.mIAdListener != null)
            this.mIAdListener.onAdStart();
    }


    /**
     * AD(静态广告)状态结束监听(已兼容cupid，如果出现走此方法需要联系播放SDK开发人员)
     */
    @Deprecated
    public void onAdFinish() {
        DebugLog.log("PLAY_SDK_AD_MAIN", "onAdFinish");
        if (this.mIAdListener != null)
            this.mIAdListener.onAdFinish();
    }

    /**
     * Replacing the listener with null stops ad start and finish forwarding; the logging in
     * onAdStart and onAdFinish still happens.
     */
    public void setAdListener(IAdListener adListener) {
        this.mIAdListener = adListener;
    }

    /**
     * 广告UI点击事件
     * @param buttonType 当前按钮的类型，如跳过
     */
    @Deprecated
    public void onClickEvent(int buttonType){
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onAdsUIClickEvent(buttonType);
        }
    }

    /**
     * 码率切换完成监听
     */
    @Deprecated
    public void onCodeRateChanged(boolean isSuccess){
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onCodeRateChanged(isSuccess);
        }
    }


    /**
     * 码率切换成功监听，已废弃
     */
    @Deprecated
    public void onCodeRateChangeSuccess(){
        // Reached from onRateChange only when the switch succeeded, always after onCodeRateChanged
        // has been sent.
        if (this.mILogicListener != null) {
            this.mILogicListener.onCodeRateChangeSuccess();
        }
    }

    /**
     * 播放单个资源prepare
     * 相当于qyapp 里面的QYVideoView.QYPlayerPreparedListener中onPrepared()
     */
    @Deprecated
    public void onPerVideoPlayOnPrepare(){
        if(mOnPreparedListener != null){
            this.mOnPreparedListener.onPrepared();
        }
    }

    @Override
    public void onPrepared() {
        // The prepared event goes through the deprecated onPerVideoPlayOnPrepare, so a subclass
        // overriding that method intercepts it.
        onPerVideoPlayOnPrepare();
    }

    /**
     * 错误回调,错误对象形式看PlayerError对象
     */
    @Deprecated
    public void onPlayerError(PlayerError error){
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onPlayerError(error);
        }
    }

    @Override
    public void onError(PlayerError playerError){
        // The extended listener gets the full PlayerError first; the numeric pair is built and
        // sent to the error listener only afterwards, and only if one is set.
        onPlayerError(playerError);
        if(mOnErrorListener != null){
            // toInt (shrunk g.a) falls back to -1; extra is taken from the server code, so the
            // third-party listener receives (error code, server code) in the MediaPlayer-style
            // what/extra pair.
            int what = StringUtils.toInt(Integer.valueOf(playerError.getErrorCode()), -1);
            // If the server code cannot be turned into an int, the listener receives -1 as extra.
            int extra = StringUtils.toInt((Object) playerError.getServerCode(), -1);
            mOnErrorListener.onError(what, extra);
        }
    }

    @Override
    public void onCompletion() {
        // Completion only reaches the completion listener; the extended and logic listeners hear
        // nothing.
        if(mOnCompletionListener != null){
            mOnCompletionListener.onCompletion();
        }
    }

    /**
     * 准备更新下一个视频的信息
     */
    @Deprecated
    public void upDateVideoInfo() {
        // Called from onNextVideoPrepareStart; the extended listener is only told to update,
        // nothing is returned here.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.updateNextVideoInfo();
        }
    }

    /**
     * 新的获取下一个视频的信息方法
     */
    public PlayData getNextVideoInfo() {
        // Gives null both when no extended listener is set and when the listener itself returns
        // null, so callers cannot tell these apart.
        if (this.mListenerExpend != null) {
            return this.mListenerExpend.getNextVideoInfo();
        }
        return null;
    }

    @Override
    public void onNextVideoPrepareStart() {
        upDateVideoInfo();
    }

    /**
     * 剧集消息，封装为json后按直播状态回调输出
     */
    @Override
    public void onEpisodeMessage(int type, String data) {
        try {
            // The episode message is wrapped as an object with keys type and data and sent through
            // updateLiveStatus, so episode messages and live status updates reach the extended
            // listener through the same method.
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("data", data);
            updateLiveStatus(object.toString());
        } catch (JSONException e) {
            // On a JSON failure the message is not delivered at all; only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * 直播延迟以及直播礼物的消息回调
     * @param result json格式
     */
    public void updateLiveStatus(String result) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.updateLiveStatus(result);
        }
    }

    /**
     * 异地登录
     */
    @Deprecated
    public void onConcurrentTip(boolean userOut, String msg, boolean canceled) {
        if (this.mListenerExpend != null)
            this.mListenerExpend.onConcurrentTip(userOut, msg, canceled);
    }

    @Override
    public void onConcurrentTip(boolean canceled, String msg) {
        // The two-argument engine form is widened with userOut fixed to true, and canceled moves
        // from first to third position.
        onConcurrentTip(true, msg, canceled);
    }

    @Override
    public void showLivingTip(int i) {

    }

    @Deprecated
    public void onStartMovie(){
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onStartMovie();
        }
    }

    @Override
    public void onMovieStart(){
        // The loading view is hidden before the movie start is forwarded, the same order used in
        // onAdStart.
        onRequestShowOrHideLoadingBeforePlay(false);
        onStartMovie();
    }

    /**
     * 获取专辑信息成功
     */
    public void onGetAlbumSuccess(){
        if (this.mILogicListener != null) {
            this.mILogicListener.onGetAlbumSuccess();
        }
    }

    /**
     * 获取专辑信息失败
     */
    public void onGetAlbumFailure(){
        if (this.mILogicListener != null) {
            this.mILogicListener.onGetAlbumFailure();
        }
    }

    /**
     * 拿到非高阶视频的提示信息
     */
    @Override
    public void onTrialWatchingStart(TrialWatchingData msg) {
        // The extended listener learns about the trial first, then gets a second call asking it to
        // show the try-see tips.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onTrialWatchingStart(msg);
        }
        onRequestShowOrHideTrySeeTips(true);
    }

    /**
     * 使用该方法展示试看结束弹框
     */
    @Override
    public void showVipTip(BuyInfo buyInfo) {
       // The buy info is forwarded before the VIP tip is requested with type 2; both calls go to
       // the extended listener, so it sees them in that order.
       onTrySeeCompleted(buyInfo);
        onRequestShowOrHideVipTip(true,2);
    }

    /**
     * Intentionally empty: the end of a trial is reported through showVipTip instead.
     */
    @Override
    public void onTrialWatchingEnd() {

    }

    /**
     * 视频转化完成回调
     */
    @Override
    public void onConvertCompleted(String oldBitStream) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onConvertCompleted(oldBitStream);
        }
    }

    /**
     * 视频转化中回调
     */
    @Override
    public void onConvertProgress(float progress) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onConvertProgress(progress);
        }
    }

    /**
     * 视频转化失败回调
     */
    @Override
    public void onConvertError(String oldBitStream) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onConvertError(oldBitStream);
        }
    }

    /**
     * Empty hook that onVideoSizeChanged calls before the size listener, available for subclasses.
     */
    @Deprecated
    public void onVideoSizeChange() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        onVideoSizeChange();
        if(mOnVideoSizeChangedListener != null){
            mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * 播放进度变化监听
     */
    @Override
    public void onProgressChanged(long progress) {
        if (this.mListenerExpend != null) {
            // The long progress is narrowed to int, which keeps only its low 32 bits, so a value
            // above Integer.MAX_VALUE would arrive changed.
            this.mListenerExpend.onPlayProgressChange((int) progress);
        }
    }

    /**
     * 根据需要是否展示加载动画接口
     * 如广告到正片昆虫，播放等待缓冲
     */
    public void onRequestShowOrHideLoadingBeforePlay(boolean isNeedShow){
        // Shared by onAdStart, onMovieStart and showOrHideLoading, so whichever of them runs last
        // decides whether loading is shown.
        if (this.mILogicListener != null)
            this.mILogicListener.onRequestShowOrHideLoadingBeforePlay(isNeedShow);
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        // The engine's boolean buffering flag is turned into the int-based callbacks below; it is
        // not the listener's onBufferingUpdate(int).
        onBufferStatusChange(isBuffering);
    }

    /**
     * 在普通播放状态下卡顿时，补充onInfo 标志卡顿的开始和结束
     * @param isBuffering true, 卡顿开始，false, 卡顿结束
     */
    public void onBufferStatusChange(boolean isBuffering){
        if(mOnInfoListener != null){
            // Buffering start gives onInfo(701, 0) and the end gives onInfo(702, 0); the buffering
            // listener then gets 0 while stalled and 100 once it recovers.
            if(isBuffering){
                mOnInfoListener.onInfo(701, 0);
            }else {
                mOnInfoListener.onInfo(702, 0);
            }
        }
        if(mOnBufferingUpdateListener != null){
            mOnBufferingUpdateListener.onBufferingUpdate(isBuffering ? 0 : 100);
        }
    }


    /**
     * 码率切换回调，切换完成时通知码率是否变化
     */
    @Override
    public void onRateChange(boolean state, PlayerRate rate, PlayerRate playerRate) {
        // A failed switch (state false) sends nothing; on success both rate arguments must be
        // non-null because both are read.
        if(state){
            // True only when the two rate values differ, so switching from 8 to 16 reports true,
            // while equal values report false but still count as success.
            onCodeRateChanged(rate.getRate() != playerRate.getRate());
            onCodeRateChangeSuccess();
        }
    }

    /**
     * 网络异常转checkTimeout
     *
     * @param flag  true为显示提示界面，false为关闭提示界面
     */
    public void onRequestShowOrHideNetStatusTip(boolean flag,int type) {
        // Flag and type are passed unchanged; nothing in this class calls this method itself.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onRequestShowOrHideNetStatusTip(flag,type);
        }
    }

    /**
     * 显示或关闭视频加载动画
     */
    @Override
    public void showOrHideLoading(boolean show) {
        // Uses the same logic listener path as the pre-play loading requests, with the engine's
        // flag passed through.
        onRequestShowOrHideLoadingBeforePlay(show);
    }

    /**
     * 再显示试看结束弹框的时候，改接口会被调用，可以用于更新购买信息
     */
    public void onTrySeeCompleted(BuyInfo buyInfo) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onTrySeeCompleted(buyInfo);
        }
    }

    /**
     * 弹出试看结束弹窗回调监听
     *
     * @param flag     true:展示弹窗；false:关闭弹窗
     */
    @Deprecated
    public void onRequestShowOrHideTrySeeTips(boolean flag) {
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onRequestShowOrHideTrySeeTips(flag);
        }
    }

    /**
     * 职能等同于onRequestShowOrHideTrySeeTips，二者及有一法爱你调用即可
     */
    public void onRequestShowOrHideVipTip(boolean flag, int vipTipType) {
        // Uses the type value given by the caller; showVipTip always passes 2.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onRequestShowOrHideVipTip(flag,vipTipType);
        }
    }

    @Override
    public void onSeekComplete() {
        // Seek completion only goes to the seek listener.
        if(mOnSeekCompleteListener != null){
            mOnSeekCompleteListener.onSeekComplete();
        }
    }

    /**
     * 获取当前的播放器的状态
     */
    @Override
    public PlayerStyle getPlayerStyle() {
        // Always returns null, so the engine never gets a player style from this adapter.
        return null;
    }

    @Override
    public boolean isForceIgnoreFlow() {
        // Always false for the engine's ignore-flow check.
        return false;
    }

    @Override
    public void onGetAudioData(int channel, byte[] data, int length, double pts, double duration) {
        // All audio arguments are passed on exactly as received.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onGetAudioData(channel, data, length, pts, duration);
        }
    }

    @Override
    public void onLiveStreamCallback(int type, String result) {
        // Live stream callbacks reach the extended listener under its live-status method, keeping
        // the type and result as given.
        if (this.mListenerExpend != null) {
            this.mListenerExpend.onBigCoreCallbackUpdateLiveStatus(type, result);
        }
    }

    //--------- Cupid广告 Start ----------
    /**
     * Cupid SDK广告 - 广告数据模型初始化完成时回调
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        // The ad data source is handed on as is once the engine reports it ready.
        if(this.mListenerExpend != null){
            this.mListenerExpend.onAdDataSourceReady(dataSource);
        }
    }
    //--------- Cupid广告 End ----------


    /**
     * 记录播放SDK回调输出，输出动向至调用三方播放器的相关原生播放器回调
     */
    public void setQYListenerExpend(QYListenerExpend playerExpend) {
        // Stores the reference as given, replacing any earlier one; null turns off every forward
        // that goes to the extended listener.
        this.mListenerExpend = playerExpend;
    }

    /**
     * 设置内部跳转逻辑事件监听
     */
    public void setLogicListener(ILogicListener playerLogic) {
        this.mILogicListener = playerLogic;
    }



    /**
     * Each setter keeps only one listener of its kind, so a second call replaces the first rather
     * than adding to it.
     */
    public void setOnErrorListener(AbsQYVideoPlayer.OnErrorListener listener){
        this.mOnErrorListener = listener;
    }

    public void setOnCompletionListener(AbsQYVideoPlayer.OnCompletionListener listener){
        this.mOnCompletionListener = listener;
    }
    public void setOnInfoListener(AbsQYVideoPlayer.OnInfoListener listener){
        this.mOnInfoListener = listener;
    }
    public void setOnBufferingUpdateListener(AbsQYVideoPlayer.OnBufferingUpdateListener listener){
        this.mOnBufferingUpdateListener = listener;
    }
    public void setOnSeekCompleteListener(AbsQYVideoPlayer.OnSeekCompleteListener listener){
        this.mOnSeekCompleteListener = listener;
    }
    public void setOnVideoSizeChangedListener(AbsQYVideoPlayer.OnVideoSizeChangedListener listener){
        this.mOnVideoSizeChangedListener = listener;
    }

    public void setOnPreparedListener(AbsQYVideoPlayer.OnPreparedListener listener){
        this.mOnPreparedListener = listener;
    }

    /**
     * 记录上报
     */
    @Override
    public void onSendPingback(int action, int source) {
        if(mILogicListener != null){
            // Action and source are passed unchanged to the logic listener.
            mILogicListener.OnSendPingback(action, source);
        }
    }

    /**
     * These six fetch callbacks are all empty, so detail and condition results from the engine are
     * dropped here.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayDetailFail(int errCode, String msg) {

    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayConditionFail(int errCode, String msg) {

    }

    @Override
    public void fetchNextPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchNextPlayDetailFail(int errCode, String msg) {

    }

    public QYPlayerConfig fetchNextVideoConfig() {
        // A new config with the default ad config is built on every call; no adapter state is read
        // or kept.
        QYPlayerADConfig qyPlayerADConfig = QYPlayerADConfig.getDefault();
        return new QYPlayerConfig.Builder().adConfig(qyPlayerADConfig).build();
    }

    @Override
    public void onAudioTrackChange(boolean state, AudioTrack audioTrackOld, AudioTrack audioTrackNew) {
        if(mListenerExpend != null){
            // A true state reports both old and new track types, and false reports only the new
            // one, so the old track is read only when state is true.
            if(state){
                mListenerExpend.onDolbyChanged(audioTrackOld.getType(), audioTrackNew.getType());
            }else {
                mListenerExpend.onDolbyChanging(audioTrackNew.getType());
            }
        }
    }
}
