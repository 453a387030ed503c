/*
 * Base class for player cores that implements ExtendedPlayerApi with neutral defaults for every
 * optional call. The defaults do nothing or return 0, false, empty lists, empty strings or null.
 * Subclasses must implement the abstract playback calls: surface setup, start, pause, stop, seek,
 * position, duration, buffer length, display size, volume, video config and resource release. A
 * few defaults forward to other methods instead: pausePlayback to pause, updateVideoLayout to
 * setDisplaySize, setSpeed to changeVideoSpeed and setSubtitleLanguage to setSubtitle. Callers
 * should expect null from many getters unless a subclass overrides them.
 */
package com.iqiyi.video.qyplayersdk.core.playcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public abstract class AbstractPlayer implements ExtendedPlayerApi {

    /**
     * Both arguments are ignored here; a subclass has to keep its own references.
     */
    public AbstractPlayer(@NonNull Context context, @NonNull PlayerCoreEventListener coreEventListener) {
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        // Returns a new mutable list on each call.
        return new ArrayList<>();
    }

    @Override
    public List<PlayerRate> getPlayerRates() {
        // Returns the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException, unlike getSupportedRates.
        return Collections.emptyList();
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        // An empty object rather than null, so callers can read fields without a null check.
        return new VideoWaterMarkInfo();
    }

    @Override
    public void setVideoPosition(int viewX, int viewY) {
        // do nothing
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void enterFullScreen() {
    }

    @Override
    public int getCurrentPosition2() {
        return 0;
    }

    @Override
    public abstract void setDisplaySize(int view_width, int view_height);

    @Override
    public void pause2() {

    }

    @Override
    public void start2() {

    }

    @Override
    public void stop2() {

    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void release2() {

    }

    @Override
    public long getDuration2() {
        return 0;
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    /**
     * Null by default; callers must check before use, as with getVideoInfo, the audio track and
     * subtitle getters, and getMovieInfo.
     */
    @Override
    public BigCoreBitRate getBitRate() {
        return null;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public void setLooping(boolean looping) {
        // do nothing
    }

    @Override
    public abstract void setVolume(int mSDKLeftVolume);

    @Override
    public void sendMessage(int msgCode, String strArgs) {

    }

    @Override
    public int getScaleType() {
        return 0;
    }

    @Override
    public String getCurrentUrl() {
        // Empty string rather than null when the core has no URL.
        return "";
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return null;
    }

    @Override
    public void seekTo2(int msec) {

    }

    @Override
    public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
        // do nothing
    }

    @Override
    public void setUserInfo(PlayerRequest playerRequest, MctoPlayerUserInfo userInfo) {
        // do nothing
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        // do nothing
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        // do nothing
    }

    @Override
    public void setBitRateInfo(VideoInfo videoPlayInfo) {

    }

    @Override
    public void setVideoSize(int layer_width, int layer_height, int width, int height, boolean isSupportBigData, int bigcore_id) {
        // do nothing
    }

    @Override
    public abstract void setVideoConfig(VideoInfo videoPlayInfo);

    /**
     * Not part of ExtendedPlayerApi; it is a class-level hook that cores may override.
     */
    public void setControlConfig(final QYPlayerControlConfig controlConfig) {
        // do nothing
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {

    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        // Null means the core offers no full-screen layout size.
        return null;
    }

    @Override
    public void setBitRate(BigCoreBitRate bitRate) {

    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        return null;
    }

    @Override
    public void skipAd() {

    }

    @Override
    public void setAudioTrack(AudioTrack track) {

    }

    @Override
    public AudioTrack getAudioTrack() {
        return null;
    }

    @Override
    public AudioTrack getAudioTrackAt(int idx) {
        return null;
    }

    @Override
    public void setSubtitle(Subtitle subtitle) {

    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public JSONArray getRateJson() {
        return null;
    }

    @Override
    public void selectTrack(int idx) {

    }

    @Override
    public String queryProperty(int propertyId, String param) {
        // An empty string means the property is unknown to this core.
        return "";
    }

    /**
     * Called with a new surface and its size; the core decides whether to attach it or to open the
     * video.
     */
    public abstract void setSurface(Surface surface, int width, int height);

    /**
     * Reports a size or format change of a surface the core already has.
     */
    public abstract void setSurfaceSize(Surface surface, int format, int width, int height);

    @Override
    public abstract void start();

    @Override
    public abstract void pause();

    @Override
    public abstract void stop();

    /**
     * Frees the core's own resources; kept separate from release2, whose default does nothing.
     */
    public abstract void releaseResources();

    @Override
    public abstract void seekTo(long msec);

    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    /**
     * Amount buffered ahead, as reported by each core.
     */
    @Override
    public abstract int getBufferLength();

    // Calls a core may serve; by default they do nothing or answer nothing.

    public void capturePicture() {
    }

    /**
     * 0 means there is no ad countdown.
     */
    public int getAdCountDown() {
        return 0;
    }

    public long getServerTime() {
        return 0;
    }

    public void resumeLoad() {
    }

    public void releaseCacheData() {
    }

    public void releaseCoreCallback() {
    }

    public void changeVideoSpeed(int speed) {
    }

    public void setSubtitleLanguage(Subtitle subtitle) {
        // Because setSubtitle defaults to a no-op, a core that overrides setSubtitle serves both
        // calls.
        setSubtitle(subtitle);
    }

    public void setPlayFlag(boolean enabled) {
    }

    @Override
    public void pausePlayback() {
        // pause is abstract, so this always reaches the subclass's pause unless it overrides
        // pausePlayback itself.
        pause();
    }

    @Override
    public void startLoad() {
    }

    @Override
    public void stopLoad() {
    }

    @Override
    public boolean checkPlayable() {
        // Every core counts as playable unless it overrides this.
        return true;
    }

    @Override
    public void releaseSlot() {
    }

    @Override
    public void setNextMovieInfo(VideoInfo videoInfo) {
    }

    @Override
    public int getCoreMode() {
        return 0;
    }

    @Override
    public int getCoreState() {
        return 0;
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void updateVideoLayout(int width, int height) {
        // Routes layout updates to the abstract setDisplaySize, so each core handles both calls
        // with one method.
        setDisplaySize(width, height);
    }

    @Override
    public void setSpeed(int speed) {
        // changeVideoSpeed does nothing by default, so speed changes are ignored until a core
        // overrides it.
        changeVideoSpeed(speed);
    }

    @Override
    public long getTimeshiftDuration() {
        return 0;
    }

    @Override
    public List<PlayerRate> getLiveDolbyRates() {
        // A new mutable list each call, like getSupportedRates.
        return new java.util.ArrayList<>();
    }

    @Override
    public boolean isSupportDolbyForLive() {
        // Cores report no live Dolby support unless they override this.
        return false;
    }
}
