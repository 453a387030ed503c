package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants$OutsideAdPingbackType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Implements five listener contracts at once as no-ops: player events, play info fetch callbacks,
 * ad state, picture capture and ad parameter fetching. Every void callback has an empty body, and
 * every query returns a fixed default: null for the activity and player style, 0 for the ad show
 * policy and IVG seek, and false for the boolean checks. Subclasses override only the callbacks
 * they care about and inherit silence for the rest. One object can therefore be passed wherever
 * any of these listeners is needed.
 */
public class PlayerDefaultListener implements IPlayerListener, IFetchPlayInfoCallback, ICupidAdStateListener,
        ICapturePictureListener, IAdCommonParameterFetcher {

    /**
     * Empty, so the prepared notice is dropped unless a subclass overrides it.
     */
    @Override
    public void onPrepared() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onMovieStart() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaying() {

    }

    /**
     * Ignores the buffering flag; override this to act on buffering start and end.
     */
    @Override
    public void onBufferingUpdate(boolean isBuffering) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onProgressChanged(long position) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onRateChange(boolean success, PlayerRate oldRate, PlayerRate newRate) {

    }

    @Override
    public void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate newRate) {

    }

    @Override
    public void onAudioTrackChange(boolean success, AudioTrack oldTrack, AudioTrack newTrack) {

    }

    @Override
    public void onAudioTrackChangeFail(int errorCode, AudioTrack oldTrack, AudioTrack newTrack) {

    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {

    }

    @Override
    public void onError(PlayerError error) {

    }

    /**
     * A second error callback taking PlayerErrorV2; overriding onError alone does not cover it.
     */
    @Override
    public void onErrorV2(PlayerErrorV2 error) {

    }

    @Override
    public void onPrepareMovie(long adId) {

    }

    /**
     * There are two onSetNextMovie overloads, one with an id and one without. Both are empty, so
     * overriding one leaves the other silent.
     */
    @Override
    public void onSetNextMovie(long adId) {

    }

    @Override
    public void onSetNextMovie() {

    }

    @Override
    public void onEpisodeMessage(int code, String msg) {

    }

    @Override
    public void onBusinessEvent(int code, String msg) {

    }

    @Override
    public void onSeekBegin() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onShowSubtitle(String text) {

    }

    /**
     * Overload with a container id; overriding only the one-argument form leaves this one empty.
     */
    @Override
    public void onShowSubtitle(String text, int containerId) {

    }

    @Override
    public void onLiveStreamCallback(int code, String msg) {

    }

    @Override
    public void onPreviousVideoCompletion() {

    }

    @Override
    public void onNextVideoPrepareStart() {

    }

    /**
     * Audio data arrives as a byte array with an explicit length. The default ignores it and keeps
     * no reference to it.
     */
    @Override
    public void onGetAudioData(int channel, byte[] data, int length, double pts, double duration) {

    }

    /**
     * The bitmap may be null according to the annotation, and the default ignores both cases.
     */
    @Override
    public void onCapturePicture(@Nullable Bitmap bitmap) {

    }

    @Override
    public void onSurfaceCreate() {

    }

    @Override
    public void onSurfaceChanged() {

    }

    @Override
    public void onSurfaceDestroy() {

    }

    /**
     * The conversion progress, completion and error callbacks are all empty.
     */
    @Override
    public void onConvertProgress(float progress) {

    }

    @Override
    public void onConvertCompleted(String mp4FilePath) {

    }

    @Override
    public void onConvertError(String message) {

    }

    @Override
    public Activity getActivity() {
        // Returns null, so any caller using this default must handle a missing activity.
        return null;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        // Returns null; subclasses that need a player style must override this.
        return null;
    }

    @Override
    public int getAdShowPolicy() {
        // The default ad show policy is 0.
        return 0;
    }

    @Override
    public void onAdStateChange(int status) {

    }

    @Override
    public void queryDownloadStatus(CupidAD<PreAD> ad) {

    }

    @Override
    public boolean onAdUIEvent(int uiEventType, PlayerCupidAdParams playerCupidAdParams) {
        // Returns false for every UI event type and parameter set.
        return false;
    }

    @Override
    public void onAdMayBeBlocked(int adOrigin) {

    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {

    }

    @Override
    public void showLivingTip(int resultCode) {

    }

    /**
     * The three fetch pairs (current detail, current condition and next detail) each have a
     * success and a fail callback, all empty here.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayDetailFail(int errorCode, String message) {

    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayConditionFail(int errorCode, String message) {

    }

    @Override
    public void fetchNextPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchNextPlayDetailFail(int errorCode, String message) {

    }

    @Override
    public void onPauseAdAudioPlayStart() {

    }

    @Override
    public void onPauseAdAudioPlayEnd(boolean success) {

    }

    @Override
    public void onIVGAdShow(String vvId) {

    }

    @Override
    public void onIVGAdPlayEnd() {

    }

    @Override
    public int onIVGSeekTo(int offset) {
        // Returns 0 for any offset.
        return 0;
    }

    @Override
    public void onIVGAdProgressChanged(String tvId, long offsetTime) {

    }

    @Override
    public void onIVGAdVideoChanged(String vvId) {

    }

    @Override
    public void onIVGAdVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onPlayerCupidAdStateChange(AdModel cupidAdState) {

    }

    @Override
    public boolean isNeedRequestPauseAds() {
        // Returns false whatever the playback state.
        return false;
    }

    @Override
    public void showLiveTrialWatchingCountdown() {

    }

    @Override
    public void onSendPingback(int videoPlayedDuration, int reason) {

    }

    @Override
    public void onGotCommonUserData(CommonUserData commonUserData) {

    }

    /**
     * The data source passed in is not stored.
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {

    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {

    }

    @Override
    public void onTrialWatchingEnd() {

    }

    @Override
    public void onConcurrentTip(boolean isShow, String text) {

    }

    @Override
    public boolean isForceIgnoreFlow() {
        // Returns false by default.
        return false;
    }

    @Override
    public void onOutsiteAdPingbackEvent(CupidConstants$OutsideAdPingbackType pingbackType, int adEvent) {

    }

    /**
     * Empty, so the init finish notice is dropped unless a subclass overrides it.
     */
    @Override
    public void onInitFinish() {

    }

    /**
     * Ignores the show flag; override this to show or hide a loading view.
     */
    @Override
    public void showOrHideLoading(boolean show) {

    }
}
