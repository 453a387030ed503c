package com.video.qiyi.sdk.v2.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * The play SDK's callbacks as the simple player hands them to its caller (QYListenerAdapterSimple):
 * playback, bit rate and Dolby switches, trial and VIP tips, live status, ads, audio data.
 */
public interface QYListenerExpend {

    /** The video to play next, or null for none. */
    PlayData getNextVideoInfo();

    void updateNextVideoInfo();

    void onStartMovie();

    /** The play position in ms. */
    void onPlayProgressChange(int progress);

    void onPlayerError(PlayerError error);

    void onCodeRateChanged(boolean isSuccess);

    void onConvertCompleted(String oldBitStream);

    void onConvertError(String oldBitStream);

    void onConvertProgress(float progress);

    /** The audio track type switched from oldType to newType. */
    void onDolbyChanged(int oldType, int newType);

    /** The audio track is switching to newType. */
    void onDolbyChanging(int newType);

    void onTrialWatchingStart(TrialWatchingData data);

    void onTrySeeCompleted(BuyInfo buyInfo);

    void onRequestShowOrHideTrySeeTips(boolean show);

    void onRequestShowOrHideVipTip(boolean show, int vipTipType);

    void onRequestShowOrHideNetStatusTip(boolean show, int type);

    void onConcurrentTip(boolean userOut, String msg, boolean canceled);

    void updateLiveStatus(String result);

    void onBigCoreCallbackUpdateLiveStatus(int type, String result);

    void onAdsUIClickEvent(int buttonType);

    void onAdDataSourceReady(QYAdDataSource dataSource);

    void onGetAudioData(int type, byte[] data, int size, double time, double duration);
}
