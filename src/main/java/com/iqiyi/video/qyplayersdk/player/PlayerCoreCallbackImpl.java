/*
 * Receives callbacks from the native playback core and turns each one into a call on the owning
 * QYMediaPlayer, converting core types on the way. Tip codes become PlayerRate objects, core
 * audio-track and video-stream records become AudioTrack and PlayerRate, raw pixel bytes become a
 * Bitmap, and certain server codes inside JSON messages trigger custom-message handling. Most
 * event handlers return at once after markReleased has been called, and several forward only while
 * the player's state is in a given window. The getters and getScheduler skip the released check,
 * and getScheduler builds its scheduler from the player on first use and caches it.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FlowNetworkAdapter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.player.info.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.BitmapUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TipCodeMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;

/**
 * Player core callback implementation.
 * <p> 
 * Fired when native core occurrence of some events.
 * </p>
 */
public class PlayerCoreCallbackImpl
        implements PlayerCoreEventListener {

    /**
     * Receiver of all forwarded events, set once by the constructor.
     */
    private QYMediaPlayer player;

    /**
     * Set only by markReleased and never cleared. It is volatile so that the write is seen by
     * handlers running on any thread.
     */
    private volatile boolean released;

    /**
     * Made by player.createPlayDataCallback on the first getScheduler call, then returned on every
     * later call.
     */
    private MainThreadScheduler controlCache;

    public PlayerCoreCallbackImpl(@NonNull QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferStateChanged(boolean isSwitchFinish, int from, int to) {
        if (released) {
            return;
        }
        if (player != null) {
            BitRateInfo bitRateInfo = player.getBitRate();
            List<PlayerRate> bitRates = bitRateInfo == null ? null : bitRateInfo.getAllBitRates();

            // Both ends go through the same steps. The core tip code is mapped to a rate type,
            // that type is searched for in the current bitrate list, and if no rate is found a
            // bare PlayerRate is built from the type alone.
            int fromType = TipCodeMap.toType.get(from);
            PlayerRate fromRate = PlayerRateUtils.findRateByValue(fromType, bitRates);
            if (fromRate == null) {
                fromRate = new PlayerRate(fromType);
            }
            int toType = TipCodeMap.toType.get(to);
            PlayerRate toRate = PlayerRateUtils.findRateByValue(toType, bitRates);
            if (toRate == null) {
                toRate = new PlayerRate(TipCodeMap.toType.get(to));
            }
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}",
                    ", onRateChange; isChanged=", isSwitchFinish, ", from = ", fromRate, ", to = ", toRate);
            player.notifyRateChanged(isSwitchFinish, fromRate, toRate);
        }
    }

    public void onSwitchingBitstream() {

    }

    @Override
    public void onPlayerEvent(int errorType, String info) {
        if (released) {
            return;
        }
        if (player != null) {
            player.dispatchErrorCode(errorType, info);
        }
    }

    @Override
    public void onTimeChanged(long msec) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onSeekComplete; target msec = " + msec);
        // The msec value is only logged; the player gets a plain resume notice.
        if (player != null) {
            player.notifyResumed();
        }
    }

    @Override
    public void onPlayComplete() {
        if (released) {
            return;
        }
        if (player != null) {
            player.onNoop();
        }
    }

    @Override
    public DebugStatistics getVideoStatus() {
        return player.getEventDispatcher();
    }

    @Override
    public void onPause() {
        if (released) {
            return;
        }
        // Acts only from preparing onward. When checkPreloadAndStart returns true the event stops
        // there and no state switch is sent; otherwise this ends the same way as onCompletion.
        if (player != null
                && player.getPlayerState().isOnOrAfterPreparing()) {
            if (player.checkPreloadAndStart()) {
                return;
            }
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onCompletion.");
            player.notifyStateSwitch();
        }
    }

    @Override
    public void onResume() {
        // Unlike the event handlers, this does not check released, so dispatchReleaseFinish still
        // reaches the player after markReleased, but only while its state reports core releasing
        // or released.
        if (player != null && player.getPlayerState().isOnCoreReleaseingOrReleased()) {
            player.dispatchReleaseFinish();
        }
    }

    /**
     * One-way switch: from here on, every handler that tests released ignores core events for the
     * rest of this object's life.
     */
    public void markReleased() {
        released = true;
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onBufferingUpdate; isBuffering = " + isBuffering);
        if (player != null) {
            player.notifyStateChanged(isBuffering);
        }
    }

    @Override
    public void onCompletion() {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onCompletion.");
        if (player != null) {
            player.notifyStateSwitch();
        }
    }

    @Override
    public void onEpisodeMessage(int type, String data) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onEpisodeMessage; data = " + data);
        if (player != null) {
            player.handleLiveCallback(type, data);
        }
    }

    @Override
    public void onError(PlayerError error) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onError; error = " + error);
        if (player != null) {
            // An old-style PlayerError goes to dispatchErrorCallback, while onErrorV2 routes a
            // PlayerErrorV2 to dispatchBusinessError.
            player.dispatchErrorCallback(error);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onErrorV2; error = " + error);
        if (player != null) {
            player.dispatchBusinessError(error);
        }
    }

    @Override
    public void onGotCommonUserData(int dataType, byte[] bin, int dataLen, String text) {
        if (released) {
            return;
        }
        // The guard avoids building the concatenated message when debug logging is off.
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onGotCommonUserData " + dataType, bin, dataLen, text);
        }
        if (player != null) {
            player.setUserData(dataType, bin, dataLen, text);
        }
    }

    @Override
    public void onInitFinish() {
        if (released) {
            return;
        }
        // Forwarded only while the player is initing or preparing; an init-finish arriving in any
        // other state is dropped.
        if (player != null && (player.getPlayerState().isOnIniting() || player.getPlayerState().isOnPreparing())) {
            player.notifyInitFinish();
        }
    }

    @Override
    public void onLiveStreamCallback(int command, String data) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onLiveStreamCallback; command = " + command + ", status = " + data);
        if (player != null) {
            player.dispatchPreloadError(command, data);
        }
    }

    @Override
    public void onMovieStart() {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}", " onMovieStart.");
        if (player != null) {
            player.leaveChargingGap();
        }
    }

    @Override
    public void onPrepared() {
        if (released) {
            return;
        }
        if (player != null) {
            BaseState currentState = player.getPlayerState();
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onPrepared. current = " + currentState);
            // Forwarded only when the state is both on or after preparing and before stopped, so a
            // prepared notice that comes after a stop is ignored.
            if (currentState.isOnOrAfterPreparing() && currentState.isBeforeStopped()) {
                player.onPreparedHandler();
            }
        }
    }

    @Override
    public void onShowSubtitle(String text, int subtitleType) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onShowSubtitle; text = ", text, " subtitleType = ", subtitleType);
        if (player != null) {
            player.handleSubtitleStrategy(text, subtitleType);
        }
    }

    @Override
    public void onSurfaceChanged(int format, int width) {
        if (released) {
            return;
        }
        if (player != null) {
            player.setSurfaceAndConfig(format, width);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyPreloadEnd();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onVideoSizeChanged; width = " + width + ", height = " + height);
        if (player != null) {
            player.notifySize(width, height);
        }
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public void onDurationChanged(long duration) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyTimeUpdate(duration);
        }
    }

    @Override
    public void onAudioTrackSwitched(boolean isAudioTrackSwitched, MctoPlayerAudioTrackLanguage from,
                                     MctoPlayerAudioTrackLanguage to) {
        if (released) {
            return;
        }
        if (player != null) {
            // Conversion goes through AudioTrackUtils here, whereas onAudioTrackChanged builds its
            // AudioTrack objects from the raw fields itself.
            AudioTrack audioTrack = AudioTrackUtils.toAudioTrack(from);
            AudioTrack targetAudioTrack = AudioTrackUtils.toAudioTrack(to);
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onAudioTrackChange; changeFinish=", isAudioTrackSwitched, ", from=" + audioTrack + ", to=" + targetAudioTrack);
            player.notifyAudioTrackChanged(isAudioTrackSwitched, audioTrack, targetAudioTrack);
        }
    }

    @Override
    public void onPlayStateChanged(int subtitleType) {
        if (released) {
            return;
        }
        if (player != null) {
            // A Subtitle is built from the type number alone.
            Subtitle subtitle = new Subtitle(subtitleType);
            DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onSubtitleChanged; target subtitle = " + subtitle.getLanguage());
            player.notifySubtitle(subtitle);
        }
    }

    @Override
    public void onAdEvent(int i, long l, long l1, String s) {
        if (released) {
            return;
        }
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onFreeTrail; data = " + s);
        if (player != null) {
            player.handleTrialWatching(i, l, l1, s);
        }
    }

    @Override
    public void onPlayerMessage(int playerCallback, String data) {
        if (released) {
            return;
        }
        DebugLog.log("PLAY_SDK_CORE", "{PlayerCoreCallbackImpl}", " onQYPlayerCallback command = ", playerCallback, " data = ", data);
        // The null check comes after the log, so the command is logged even when there is no
        // player.
        if (player == null) {
            return;
        }
        // Command 39 first refreshes the flow-network state in FlowNetworkAdapter and
        // BigCoreModuleManager, and commands 3 and 6 first have their data checked for server
        // codes. Whatever the command, it is then passed to dispatchEventToCore.
        if (playerCallback == 39) {
            FlowNetworkAdapter.notifyFlowNetworkChanged();
            BigCoreModuleManager.getInstance().updateFlowNetworkState(true);
        }
        else if (playerCallback == 3 || playerCallback == 6) {
            handleServerCode(data);
        }
        player.dispatchEventToCore(playerCallback, data);
    }

    /**
     * Reads the JSON string stored under server_json inside data and takes its code field. For
     * example, data {"server_json":"{\"code\":\"A10001\"}"} leads to handleCustomMessage(false,
     * data).
     */
    private void handleServerCode(String data) {
        // Starts empty, so a parse error, an absent or empty server_json, or a missing code
        // (optString yields an empty string) matches no branch and nothing is sent.
        String code = "";
        try {
            JSONObject json = new JSONObject(data);
            String serverJson = json.optString("server_json");
            if (!TextUtils.isEmpty(serverJson)) {
                json = new JSONObject(serverJson);
                code = json.optString("code");
            }
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Five codes map to true and one maps to false. Either way the whole original data string
        // is passed on, not the inner server JSON.
        if (code.equals("Q00311") || code.equals("Q00312") || code.equals("A10004") || code.equals("A10002") || code.equals("Q00501")) {
            player.handleCustomMessage(true, data);
        } else if (code.equals("A10001")) {
            player.handleCustomMessage(false, data);
        }
    }

    @Override
    public void onRawDataReceived(byte[] dataBin, int width, int height, int fourCC) {
        if (released) {
            return;
        }
        // Guarded so that String.format and toFourCcString run only when debug logging is on.
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK",
                    String.format("%s; on capture picture callback, w=%d, h=%d, fcc=%s.",
                            "{PlayerCoreCallbackImpl}", width, height, toFourCcString(fourCC))
            );
        }
        // The FourCC picks the pixel config through toBitmapConfig before the bytes are turned
        // into a Bitmap.
        Bitmap bitmap = BitmapUtils.createBitmapFromBytes(dataBin, width, height, toBitmapConfig(fourCC));
        if (player != null) {
            player.notifyCapture(bitmap);
        }
    }

    private Bitmap.Config toBitmapConfig(int fourCC) {
        // packFourCc('R','G','B',' ') is 0x52 | 0x47<<8 | 0x42<<16 | 0x20<<24 = 0x20424752. That
        // code or the BGR one (0x20524742) selects RGB_565, and any other code gets ARGB_8888.
        if (fourCC == packFourCc('R', 'G', 'B', ' ') || fourCC == packFourCc('B', 'G', 'R', ' ')) {
            return Bitmap.Config.RGB_565;
        } else {
            return Bitmap.Config.ARGB_8888;
        }
    }

    // Unpacks a little-endian FourCC code into its four characters.
    private String toFourCcString(int fourCC) {
        // For example, toFourCcString(0x20424752) yields "RGB ", the inverse of packFourCc.
        char c0 = (char) ((fourCC & 0x000000ff));
        char c1 = (char) ((fourCC & 0x0000ff00) >>> 8);
        char c2 = (char) ((fourCC & 0x00ff0000) >>> 16);
        // The unsigned shift keeps the top byte within 0 to 255; a signed shift would sign-extend
        // codes whose top byte is 0x80 or more.
        char c3 = (char) ((fourCC & 0xff000000) >>> 24);
        return "" + c0 + c1 + c2 + c3;
    }

    // Packs four character codes into a little-endian FourCC code.
    private int packFourCc(int c0, int c1, int c2, int c3) {
        // Each argument must fit in one byte, since nothing masks it before shifting; the
        // character arguments toBitmapConfig passes all do.
        return c0
                | (c1 << 8)
                | (c2 << 16)
                | (c3 << 24);
    }

    @Override
    public void onFrameDataReceived(int fourCC, byte[] dataBin, int width, double value, double extra) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyCustomData(fourCC, dataBin, width, value, extra);
        }
    }

    @Override
    public MainThreadScheduler getScheduler() {
        // Builds the scheduler on the first call and caches it. There is no released check, so it
        // still answers after markReleased.
        if (controlCache == null) {
            controlCache = player.createPlayDataCallback();
        }
        return controlCache;
    }

    @Override
    public void onVideoSizeChanged2(int height, int width) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifySurfaceChanged(height, width);
        }
    }

    @Override
    public void onProgressUpdate(int outside, long duration) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyLongEvent(outside, duration);
        }
    }

    @Override
    public void onPositionChanged(long pts) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyBufferUpdate(pts);
        }
    }

    @Override
    public void onVideoStreamChanged(int changeFinish, MctoPlayerVideostream from, MctoPlayerVideostream to) {
        if (released) {
            return;
        }
        if (player != null) {
            // Rates are built straight from each stream's bitstream value, without the
            // bitrate-list lookup that onBufferStateChanged does.
            PlayerRate fromRate = new PlayerRate(from.bitstream);
            PlayerRate toRate =new PlayerRate(to.bitstream);
            player.sendRateMessage(changeFinish, fromRate, toRate);
        }
    }

    @Override
    public void onAudioTrackChanged(int changeType, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to) {
        if (released) {
            return;
        }
        if (player != null) {
            // Each AudioTrack is built from the record's lang, type, channel_type and extend_info
            // fields.
            AudioTrack audioTrack = new AudioTrack(from.lang, from.type, from.channel_type, from.extend_info);
            AudioTrack targetAudioTrack = new AudioTrack(to.lang, to.type, to.channel_type, to.extend_info);
            player.sendAudioTrackMessage(changeType, audioTrack, targetAudioTrack);
        }
    }

    /**
     * The core prepared the movie with this id (the player's prepare-movie notice).
     */
    @Override
    public void onMoviePrepared(long movieId) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyTimeUpdate(movieId);
        }
    }

    /**
     * The core took the next movie (this id) to play after the current one (the next-movie notice).
     */
    @Override
    public void onNextMovieSet(long movieId) {
        if (released) {
            return;
        }
        if (player != null) {
            player.notifyBufferUpdate(movieId);
        }
    }

    /**
     * The movie was handed to the core; the player has nothing to do until the core reports it
     * prepared.
     */
    @Override
    public void onPlayStart() {
        // Only logs, and does not check released.
        DebugLog.d("PLAY_SDK", "{PlayerCoreCallbackImpl}, onPlayStart.");
    }
}
