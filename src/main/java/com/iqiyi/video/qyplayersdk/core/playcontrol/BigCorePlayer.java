/*
 * Wraps a native core player behind the AbstractPlayer interface. Most public methods forward to
 * corePlayer behind a null check, because release() sets it to null and turns them into no-ops.
 * Track, rate, watermark, HDCP and movie details are parsed lazily from the movie JSON the core
 * returns, and the results are cached in fields guarded by cacheReady. Each cached getter calls
 * ensureCacheData, which runs getCurrentUrl and then loadPlayInfo. releaseCacheData, stop and
 * setUserInfo(MctoPlayerUserInfo) clear the flag so the next getter parses again. When the core
 * returns no movie JSON for a preview address, the data comes from a downloaded object instead:
 * its dash.data file and its rates string. The inner CoreCallback receives live-stream events and
 * forwards them to the same core.
 */
package com.iqiyi.video.qyplayersdk.core.playcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.core.BigCoreCallback;

import com.iqiyi.video.qyplayersdk.core.BufferState;
import com.iqiyi.video.qyplayersdk.core.LiveStreamListener;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.audio.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.info.MovieJsonParser;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.info.PlayerRateUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TipCodeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class BigCorePlayer extends AbstractPlayer {
    /**
     * Event listener passed to the constructor. Supplies player info, the main-thread scheduler
     * and the onInitFinish, onPlayStart and onResume callbacks.
     */
    private PlayerCoreEventListener playerContext;
    private boolean audioOnly;
    private boolean hdcpEnabled;
    /**
     * Shared with playerEngine through setBufferState in the constructor. Its waiting flag is also
     * read when deciding whether to mute.
     */
    private final BufferState stateTracker;
    /**
     * Set to null by release(); every method that reaches the core checks it first, except
     * setUserInfo(PlayerRequest, ...).
     */
    private com.iqiyi.video.qyplayersdk.core.BigCorePlayer corePlayer;
    /**
     * Created in the constructor and later replaced by corePlayer.getListener() in
     * setUserInfo(PlayerRequest, ...).
     */
    private BigCoreCallback playerEngine;
    private boolean previewEnabled;
    /**
     * Set to true by loadPlayInfo once a parse finishes and reset by releaseCacheData. While it is
     * false, every cached getter re-runs getCurrentUrl and therefore parses again.
     */
    private volatile boolean cacheReady = false;
    private JSONArray svpData;
    private VideoWaterMarkInfo waterMarkInfo = new VideoWaterMarkInfo();
    private MovieJsonEntity movieEntity;
    /**
     * Position reported while the core is in state 32 or above. It is written by
     * getCurrentPosition below that state and by seekTo, and reset to 0 by setVideoConfig and
     * skipAd.
     */
    private long cachedPosition;
    private List<PlayerRate> qualityRates;
    private List<PlayerRate> bitRates;
    /**
     * Track remembered when getAudioTrackAt(1) moves to a type 1 track, and restored by
     * getAudioTrackAt(0). It is cleared on release, on a live start and after each restore.
     */
    private AudioTrack savedAudioTrack;
    private AudioTrackInfo audioTrackInfo;
    private SubtitleInfo subtitleInfo;
    private QYPlayerControlConfig controlConfig;

    public BigCorePlayer(@NonNull Context context, @NonNull PlayerCoreEventListener controlContext, QYPlayerControlConfig controlConfig) {
        super(context, controlContext);
        this.controlConfig = controlConfig == null ? QYPlayerControlConfig.getDefault() : controlConfig;
        // The callback chain has to be built in this order: the engine wraps CoreCallback and is
        // handed to the core player's constructor, so it must exist first.
        CoreCallback callback = new CoreCallback();
        this.playerEngine = new BigCoreCallback(controlContext, callback);
        DebugStatistics stats = controlContext.getVideoStatus();
        this.corePlayer = new com.iqiyi.video.qyplayersdk.core.BigCorePlayer(context, playerEngine, stats, this.controlConfig, controlContext);
        this.stateTracker = new BufferState();
        // Only after both the engine and the tracker exist can the tracker be attached.
        this.playerEngine.setBufferState(stateTracker);
        this.playerContext = controlContext;
    }

    /**
     * getCurrentUrl is called only for its side effect of parsing into the cache fields; its
     * return value is discarded.
     */
    private void ensureCacheData() {
        if (!cacheReady) {
            getCurrentUrl();
        }
    }

    private void updateAudioTrackInfo() {
        if (corePlayer == null) {
            return;
        }
        // The previous info is passed in so the factory can build on it; the result replaces the
        // field even when the cache is already valid.
        audioTrackInfo = TrackInfoFactory.createAudioTrackInfo(corePlayer.getAudioTracks(), audioTrackInfo);
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        if (corePlayer == null) {
            return null;
        }
        return corePlayer.getVideoInfo();
    }

    @Override
    public void setVolume(int volume) {
        boolean mute = (volume == 1 || volume == 2 || volume == 3);
        boolean waiting = stateTracker != null && stateTracker.isWaiting();
        if (corePlayer != null) {
            corePlayer.setMute(mute || waiting);
        }
    }

    @Override
    public void enterFullScreen() {
        if (stateTracker != null) {
            stateTracker.resetToReady();
        }
    }

    @Override
    public void exitFullScreen() {
        if (stateTracker != null) {
            stateTracker.markReady();
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        // May trigger a full parse first. If the core is gone or nothing was parsed, the cached
        // value, possibly null, is returned unchanged.
        ensureCacheData();
        if (corePlayer == null || audioTrackInfo == null) {
            return audioTrackInfo;
        }
        MctoPlayerAudioTrackLanguage current = corePlayer.getCurrentAudioTrack();
        if (current != null) {
            // A new AudioTrack is built from the core's live selection rather than reusing the
            // cached entry. The server language description is then copied from the first cached
            // track with the same language code.
            AudioTrack audioTrack = new AudioTrack(current.lang, current.type, current.channel_type, current.extend_info);
            if (audioTrackInfo.getAllAudioTracks() != null) {
                for (AudioTrack track : audioTrackInfo.getAllAudioTracks()) {
                    if (current.lang == track.getLanguage()) {
                        audioTrack.setLanguageDesFromServer(track.getLanguageDesFromServer());
                        break;
                    }
                }
            }
            // Overwrites the current track stored in the shared cached info object, so later
            // readers of audioTrackInfo see it too.
            audioTrackInfo.setCurrentAudioTrack(audioTrack);
        }
        return audioTrackInfo;
    }

    @Override
    public int getBufferLength() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getBufferLength();
    }

    @Override
    public long getCurrentPosition() {
        if (corePlayer == null) {
            return 0;
        }
        long curPosition = corePlayer.getCurrentTime();
        // from player state 32 on, the last known position is reported
        if (corePlayer.getPlayerState() < 32) {
            // Example: in state 10 with core time 5000, the value 5000 is cached and returned. If
            // the state later reads 40 while the core reports 0, 5000 is still returned.
            cachedPosition = curPosition;
        } else {
            curPosition = cachedPosition;
        }
        return curPosition;
    }

    @Override
    public long getDuration() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getDuration();
    }

    @Override
    public int getScaleType() {
        if (corePlayer != null) {
            return corePlayer.getScaleType();
        }
        return 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        ensureCacheData();
        if (corePlayer != null) {
            // The subtitle type reported by the core is matched against the parsed list. The loop
            // has no break, so if several subtitles share the type, the last one wins.
            int currentLanguage = corePlayer.getCurrentSubtitleLanguage();
            if (subtitleInfo != null) {
                for (Subtitle item : subtitleInfo.getAllSubtitles()) {
                    if (item.getType() == currentLanguage) {
                        subtitleInfo.setCurrentSubtitle(item);
                    }
                }
            }
        }
        return subtitleInfo;
    }

    @Override
    public void capturePicture() {
        if (corePlayer != null) {
            corePlayer.capturePicture();
        }
    }

    @Override
    public boolean isBuffering() {
        if (corePlayer != null) {
            return corePlayer.startNextMovie();
        }
        return super.isBuffering();
    }

    @Override
    public int getAdCountDown() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getAdCountDown();
    }

    @Override
    public boolean isPrepared() {
        if (!cacheReady) {
            getCurrentUrl();
        }
        return audioOnly;
    }

    @Override
    public long getServerTime() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getServerTime();
    }

    @Override
    public void resumeLoad() {
        if (corePlayer != null) {
            corePlayer.resumeLoad();
        }
    }

    @Override
    public void releaseCacheData() {
        DebugLog.log("PLAY_SDK_CORE", " releaseCacheData");
        cacheReady = false;
    }

    @Override
    public void pause() {
        if (corePlayer != null) {
            corePlayer.pausePlayback();
        }
    }

    @Override
    public List<PlayerRate> getPlayerRates() {
        ensureCacheData();
        return bitRates;
    }

    @Override
    public JSONArray getRateJson() {
        ensureCacheData();
        return svpData;
    }

    @Override
    public void release() {
        // The engine is released before the core. A local copy of the core is taken so that the
        // idle task is posted only if a core actually existed.
        if (playerEngine != null) {
            playerEngine.release();
        }
        com.iqiyi.video.qyplayersdk.core.BigCorePlayer tmp = corePlayer;
        if (tmp != null) {
            tmp.release();
            postContextTask();
        }
        playerEngine = null;
        // From here on, every forwarding method returns its default (0, null or "") or does
        // nothing.
        corePlayer = null;
        savedAudioTrack = null;
    }

    private void postContextTask() {
        // The listener is copied into a final local so the Runnable uses the instance captured
        // now. Nothing is posted when there is no listener or no scheduler.
        final PlayerCoreEventListener controlContext = this.playerContext;
        if (controlContext != null) {
            MainThreadScheduler scheduler = controlContext.getScheduler();
            if (scheduler != null) {
                scheduler.postIdle(new Runnable() {
                    @Override
                    public void run() {
                        controlContext.onResume();
                    }
                });
            }
        }
    }

    @Override
    public boolean isMuted() {
       ensureCacheData();
       return previewEnabled;
    }

    @Override
    public void seekTo(long positionMs) {
        if (corePlayer != null) {
            corePlayer.seekTo(positionMs);
            // A target of -1 is passed to the core but does not overwrite the cached position.
            if (positionMs != -1) {
                cachedPosition = positionMs;
            }
        }
    }

    @Override
    public void setVideoSize(int width, int height, int videoWidth, int videoHeight, boolean fromUser, int scaleType) {
        if (corePlayer != null) {
            corePlayer.setVideoViewSize(width, height, videoHeight);
        }
    }

    @Override
    public void start() {
        if (corePlayer != null) {
            corePlayer.resumePlayback();
        }
    }

    @Override
    public void stop() {
        if (corePlayer != null) {
            if (stateTracker != null) {
                // The tracker is marked waiting before the core stops, then the cache is
                // invalidated so the next getter parses whatever movie JSON is loaded next.
                stateTracker.onWaitingChanged(true);
            }
            corePlayer.stop();
            releaseCacheData();
        }
    }

    private void resetCacheFlags() {
        // Clears only the derived flags and rate lists. audioTrackInfo, subtitleInfo, svpData and
        // movieEntity are left alone and keep their old values when a new parse does not overwrite
        // them.
        hdcpEnabled = false;
        bitRates = null;
        audioOnly = false;
        previewEnabled = false;
        qualityRates = null;
        waterMarkInfo = new VideoWaterMarkInfo();
    }

    @Override
    public void skipAd() {
        cachedPosition = 0;
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        ensureCacheData();
        return qualityRates;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        ensureCacheData();
        return waterMarkInfo == null ? super.getWaterMarkInfo() : waterMarkInfo;
    }

    @Override
    public String getCurrentUrl() {
        // Returns "" after release. Otherwise it returns the raw movie JSON and refreshes the
        // audio tracks from the core on every call, parsing into the cache only while cacheReady
        // is false.
        if (corePlayer == null) {
            return "";
        }
        String movieJson = corePlayer.getMovieJson();
        updateAudioTrackInfo();
        // On a non-preview address with empty JSON, loadPlayInfo leaves cacheReady false, so each
        // later getter tries again.
        if (!cacheReady) {
            loadPlayInfo(movieJson);
        }
        return movieJson;
    }

    private DownloadObject getDownloadObject() {
        String albumId = PlayerInfoHelper.getAlbumId(playerContext.getPlayerInfo());
        String tvId = PlayerInfoHelper.getVideoId(playerContext.getPlayerInfo());
        // Example: album "100" with tv id "0" gives the key "100~100"; with tv id "7" it gives
        // "100~7". loadPlayInfo builds the same key.
        String saveKey = TextUtils.isEmpty(tvId) || tvId.equals("0") ? albumId + "~" + albumId
                : albumId + "~" + tvId;
        Object content = DownloadHelper.getObjectFromCache("DOWNLOAD", saveKey);
        // Returns null when nothing is cached under that key or when the cached entry is of
        // another type.
        return content instanceof DownloadObject ? (DownloadObject) content : null;
    }

    @Override
    public BigCoreBitRate getBitRate() {
        if (corePlayer == null) {
            return null;
        }
        // For a preview address with a download entry, the bit rate is taken from the entry's
        // res_type through TipCodeMap.toType. In every other case the core's current rate is used.
        if (PlayerInfoHelper.isPreviewAddress(playerContext.getPlayerInfo())) {
            DownloadObject object = getDownloadObject();
            if (object == null) {
                 return corePlayer.getCurrentBitRate();
            }
            return new BigCoreBitRate(TipCodeMap.toType.get(object.res_type));
        } else {
            return corePlayer.getCurrentBitRate();
        }
    }

    @Override
    public void refresh() {
        if (corePlayer != null) {
            corePlayer.pauseLoad();
        }
    }

    @Override
    public void releaseResources() {
        if (corePlayer != null) {
            corePlayer.onSurfaceDestroyed();
        }
    }

    @Override
    public void setDisplaySize(int width, int height) {
        if (corePlayer != null) {
            corePlayer.setVolume(width, height);
        }
    }

    private void updateSubtitleInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        if (corePlayer == null) {
            return;
        }
        // Replaces the subtitle list entirely by combining the core's languages with the JSON;
        // with a null JSON the old list stays.
        subtitleInfo = TrackInfoFactory.createSubtitleInfo(corePlayer.getSubtitleLanguages(), data);
    }

    private void parseMovieJson(JSONObject data) {
        if (data == null) {
            return;
        }
        movieEntity = MovieJsonParser.parseMovieJson(data);
    }

    private void parseSvpData(JSONObject movie) {
        if (movie == null) {
            return;
        }
        try {
            if (!movie.has("data")) {
                return;
            }
            // getJSONObject throws if "data" is not an object; the exception is caught below and
            // only printed in debug builds.
            JSONObject data = movie.getJSONObject("data");
            if (data == null) {
                return;
            }
            svpData = data.optJSONArray("svp");
        } catch (JSONException exception) {
            if (DebugLog.isDebug()) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        // The stored config is never null. It is pushed to the core only while the core is alive,
        // but it is kept either way.
        if (controlConfig != null) {
            this.controlConfig = controlConfig;
        } else {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }
        if (corePlayer != null) {
            corePlayer.setControlConfig(this.controlConfig);
        }
    }

    private void updateAudioTypeFlag(JSONObject movie, AudioTrackInfo trackInfo) {
        // Set to true only in audio mode and only when at least one parsed track has a type other
        // than 0; a null list leaves it false.
        audioOnly = false;
        boolean isAudioMode = checkAudioMode(movie);
        if (isAudioMode && trackInfo != null && trackInfo.getAllAudioTracks() != null) {
            for (AudioTrack track : trackInfo.getAllAudioTracks()) {
                if (track.getType() != 0) {
                    audioOnly = true;
                    break;
                }
            }
        }
    }

    private void parseHdcp(JSONObject data) {
        hdcpEnabled = false;
        JSONObject jsonData = data.optJSONObject("data");
        if (jsonData == null) {
            hdcpEnabled = false;
            return;
        }
        JSONObject content = jsonData.optJSONObject("content");
        if (content == null) {
            hdcpEnabled = false;
            return;
        }
        // A missing "hdcp" field defaults to -1, so only a positive value enables the flag. A
        // missing "data" or "content" object also gives false.
        int hdcpInfo = content.optInt("hdcp", -1);
        hdcpEnabled = hdcpInfo > 0;
    }

    @Override
    public void setBitRateInfo(VideoInfo rateInfo) {
        if (corePlayer != null) {
            corePlayer.setNextMovie(rateInfo);
        }
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        return movieEntity;
    }

    @Override
    public String queryProperty(int key, String value) {
        // After release this returns an empty string rather than null.
        if (corePlayer == null) {
            return "";
        }
        return corePlayer.invokeCommand(key, value);
    }

    @Override
    public void releaseCoreCallback() {
        DebugLog.i("PLAY_SDK_CORE", "releaseCoreCallback");
        // Releases the engine's callbacks but keeps both references, unlike release(), which also
        // drops the core.
        if (playerEngine != null) {
            playerEngine.release();
        }
    }

    /**
     * Reads data.p.raudio and returns its negation. For example, raudio false gives true. A
     * missing "p" or "raudio", or an unparsable value, gives false.
     */
    private boolean isAudioEnabled(JSONObject data) {
        if (data.has("p")) {
            try {
                JSONObject pForm = data.getJSONObject("p");
                if (pForm.has("raudio")) {
                    boolean previewEnabled = pForm.getBoolean("raudio");
                    return !previewEnabled;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    private boolean isLiveType(JSONObject data) {
        return false;
    }

    private boolean checkAudioMode(JSONObject movie) {
        // Without a "data" object the result is false. When "data" carries "liveType", the
        // decision goes to isLiveType; otherwise it comes from data.p.raudio.
        JSONObject data = movie.optJSONObject("data");
        if (data != null) {
            if (data.has("liveType")) {
                return isLiveType(data);
            } else {
                return isAudioEnabled(data);
            }
        }
        return false;
    }

    private void parseAudioTracks(JSONObject data) {
        // The info object is created before the null check, so after the preview path
        // audioTrackInfo is never null, even when dash.data could not be read.
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        if (data == null) {
            return;
        }
        audioTrackInfo.setAllAudioTracks(TrackInfoFactory.parseAudioTracks(data, audioTrackInfo));
        audioTrackInfo.setAudioAuth(TrackInfoFactory.parseAudioAuth(data));
    }

    private void resetAudioOnlyFlag(JSONObject movie, AudioTrackInfo trackInfo) {
        // The flag is reset first so a null JSON leaves it false. trackInfo must be non-null here,
        // which parseAudioTracks guarantees when it runs just before.
        audioOnly = false;
        if (movie == null) {
            return;
        }
        // Unlike updateAudioTypeFlag, any non-empty track list is enough here, whatever the track
        // types.
        if (checkAudioMode(movie)) {
            List<AudioTrack> all = trackInfo.getAllAudioTracks();
            if (all != null && !all.isEmpty()) {
                audioOnly = true;
            }
        }
    }

    @Override
    public void setUserInfo(PlayerRequest config, MctoPlayerUserInfo userInfo) {
        // corePlayer is not null-checked, so this must run before release(). The engine field is
        // then swapped for the core's own listener before the init callback fires.
        BigCoreModuleManager.getInstance().setHdrState();
        corePlayer.setMovieConfig(config, userInfo);
        playerEngine = corePlayer.getListener();
        playerContext.onInitFinish();
    }

    @Override
    public void setVideoConfig(VideoInfo config) {
        if (corePlayer != null) {
            corePlayer.setVideoPath(config);
        }
        if (playerContext != null) {
            // The cached position is reset after the start callback, so positions from the
            // previous video are not reused.
            playerContext.onPlayStart();
        }
        this.cachedPosition = 0;
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (corePlayer != null) {
            corePlayer.setPlaybackSpeed(speed);
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayerCore changeVideoSpeed is " + speed);
        }
    }

    private void parseAudioTrack(JSONObject data) {
        if (corePlayer == null) {
            return;
        }
        // Merges the JSON into the existing info object, or creates one. It is skipped while the
        // core is released.
        audioTrackInfo = TrackInfoFactory.fillAudioTrackInfo(data, audioTrackInfo);
    }

    @Override
    public void setSurface(Surface surface, int width, int height) {
        if (corePlayer != null) {
            corePlayer.onSurfaceCreated(surface, width, height);
        }
    }

    /**
     * Each callback reads the outer corePlayer at the moment it is called, so events arriving
     * after release() are dropped.
     */
    private class CoreCallback implements LiveStreamListener {

        @Override
        public void onLiveInfoUpdated(boolean needPrepareLiveMovie, long startPlayTimeMS, long proxyLiveStartTimeMS,
                                      long diffTimeMS, String tvId) {
           if (corePlayer == null) {
               return;
           }
           if (needPrepareLiveMovie) {
               // The core is asked to prepare the live movie only when the engine requests it; the
               // other timing values are ignored.
               corePlayer.prepareLiveMovie(startPlayTimeMS, tvId);
           }
        }

        @Override
        public void onLiveStreamCallback(int type, String json) {
            if (corePlayer == null) {
                return;
            }
            // The status stays 0 when the JSON is empty, malformed or has no "status" field.
            int isLive = 0;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    isLive = jsonObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            corePlayer.setLiveStatus(type, isLive);
        }

        @Override
        public void onLiveStatusChanged(int status) {
            if (corePlayer != null) {
                boolean isPlaying = status == 3 || status == 1 || status == 2;
                corePlayer.setMute(isPlaying || stateTracker.isWaiting());
            }
        }

        @Override
        public void onLiveStart() {
            // Prevents getAudioTrackAt(0) from restoring a track remembered from a previous
            // stream.
            savedAudioTrack = null;
        }
    }

    @Override
    public AudioTrack getAudioTrack() {
        if (corePlayer != null) {
            // Builds a fresh object from the core's live selection each time, without consulting
            // or updating the cached track info.
            MctoPlayerAudioTrackLanguage lang = corePlayer.getCurrentAudioTrack();
            if (lang != null) {
                return new AudioTrack(lang.lang, lang.type, lang.channel_type, lang.extend_info);
            }
        }
        return null;
    }

    @Override
    public boolean isPaused() {
        ensureCacheData();
        return hdcpEnabled;
    }

    @Override
    public void setSurfaceSize(Surface surface, int width, int height, int scaleType) {
        if (corePlayer != null) {
            corePlayer.onSurfaceChanged(surface, width, height, scaleType);
        }
    }

    @Override
    public AudioTrack getAudioTrackAt(int type) {
        if (corePlayer == null) {
            return null;
        }
        // May parse the cache first. Each branch that returns a track also applies it to the core
        // through setAudioTrack.
        AudioTrackInfo trackInfo = getAudioTrackInfo();
        if (trackInfo == null) {
            return null;
        }
        AudioTrack audioTrack = trackInfo.getCurrentAudioTrack();
        boolean isPreview = PlayerInfoHelper.isPreviewAddress(playerContext.getPlayerInfo());
        if (audioTrack != null) {
            // The requested type is sent to the core as extend_info in the form
            // {"only_play_audio": type} on every track this method creates.
            JSONObject audioExtend_info = new JSONObject();
            try {
                audioExtend_info.put("only_play_audio", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String extend_info = audioExtend_info.toString();
            // On a preview address the current track is simply re-issued with the new extend_info,
            // without searching the list.
            if (isPreview) {
                AudioTrack newTrack = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), extend_info);
                setAudioTrack(newTrack);
                return newTrack;
            } else {
                // When switching with type 1 and the current track's type is not 0, the current
                // track is kept and only its extend_info changes.
                if (type == 1 && audioTrack.getType() != 0) {
                    AudioTrack newTrack = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), extend_info);
                    setAudioTrack(newTrack);
                    return newTrack;
                } else {
                    int curTrackLanguage = audioTrack.getLanguage();
                    List<AudioTrack> audioTracks = trackInfo.getAllAudioTracks();

                    if (audioTracks != null) {
                        // Example: the current language is 1 with type 0, and the tracks are
                        // [(lang 2, type 2), (lang 1, type 2)]. The second track is chosen. If no
                        // type 2 tracks exist, the search moves on to type 1.
                        if (type == 1) {
                            int changeCount = -1;

                            //优先查找type为2的同语言音轨，没有则取第一个type为2的音轨
                            for (int i = 0; i < audioTracks.size(); i++) {
                                AudioTrack track = audioTracks.get(i);
                                if (track.getType() == 2) {
                                    if (changeCount == -1) {
                                        changeCount = i;
                                    }
                                    if (track.getLanguage() == curTrackLanguage) {
                                        AudioTrack newTrack = new AudioTrack(track.getLanguage(), track.getType(),
                                                track.getSoundChannel(), extend_info);
                                        setAudioTrack(newTrack);
                                        return newTrack;
                                    }
                                }
                            }
                            if (changeCount >= 0) {
                                AudioTrack addAudioTrack = audioTracks.get(changeCount);
                                AudioTrack newTrack = new AudioTrack(addAudioTrack.getLanguage(), addAudioTrack.getType(),
                                        addAudioTrack.getSoundChannel(), extend_info);
                                setAudioTrack(newTrack);
                                return newTrack;
                            }

                            //其次查找type为1的音轨，并保存当前音轨以便切回时恢复
                            for (int i = 0; i < audioTracks.size(); i++) {
                                AudioTrack track = audioTracks.get(i);
                                if (track.getType() == 1) {
                                    if (changeCount == -1) {
                                        changeCount = i;
                                    }
                                    if (track.getLanguage() == curTrackLanguage) {
                                        savedAudioTrack = audioTrack;
                                        AudioTrack newTrack = new AudioTrack(track.getLanguage(), track.getType(),
                                                track.getSoundChannel(), extend_info);
                                        setAudioTrack(newTrack);
                                        return newTrack;
                                    }
                                }
                            }

                            if (changeCount >= 0) {
                                AudioTrack addAudioTrack = audioTracks.get(changeCount);
                                savedAudioTrack = audioTrack;
                                AudioTrack newTrack = new AudioTrack(addAudioTrack.getLanguage(), addAudioTrack.getType(),
                                        addAudioTrack.getSoundChannel(), extend_info);
                                setAudioTrack(newTrack);
                                return newTrack;
                            }
                        } else if (type == 0) {
                            //恢复之前保存的音轨，没有则使用当前音轨
                            AudioTrack newTrack;
                            // A restored saved track is applied as-is, keeping its own
                            // extend_info. Any type other than 0 or 1, or a null track list, falls
                            // through to null.
                            if (savedAudioTrack != null) {
                                newTrack = savedAudioTrack;
                            } else {
                                newTrack = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), extend_info);
                            }

                            savedAudioTrack = null;
                            setAudioTrack(newTrack);
                            return newTrack;
                        }
                    }
                }
            }

        }
        return null;
    }

    @Override
    public void selectTrack(int total) {
        boolean isMute = (total == 1 || total == 2 || total == 3);

        if (corePlayer != null) {
            corePlayer.setMute(isMute);
        }
        if (stateTracker != null) {
            stateTracker.setWaiting(isMute);
        }
    }

    @Override
    public void setBitRate(BigCoreBitRate bitRate) {
        if (corePlayer != null) {
            corePlayer.changeBitRate(bitRate);
        }
    }

    @Override
    public void sendMessage(int i, String s) {
        if (corePlayer != null) {
            corePlayer.setLiveMessage(i, s);
        }
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        if (corePlayer != null) {
            // The cache is invalidated so the next getter reads the movie JSON again after the
            // user info changes.
            corePlayer.setUserInfo(userInfo);
            releaseCacheData();
        }
    }

    @Override
    public void setSubtitleLanguage(Subtitle subtitle) {
        if (corePlayer != null) {
            // subtitle must not be null while the core is alive, because its type is read
            // directly.
            corePlayer.switchSubtitle(subtitle.getType());
        }
    }

    @Override
    public void setAudioTrack(AudioTrack track) {
        DebugLog.d("PLAY_SDK_CORE", "change audio track = ", track);
        if (corePlayer != null) {
            // The track is converted to the core's language structure before it is passed on.
            corePlayer.setAudioTrack(TrackInfoFactory.toPlayerLanguage(track));
        }
    }

    @Override
    public void setPlayFlag(boolean enabled) {
        // The base class records the flag before it is forwarded to the core.
        super.setPlayFlag(enabled);
        if (corePlayer != null) {
            corePlayer.setPlayFlag(enabled);
        }
    }

    private void parseRates(JSONObject data) {
        if (corePlayer == null) {
            return;
        }
        List<BigCoreBitRate> freeRates = corePlayer.getBitRates();
        QYVideoInfo videoInfo = getVideoInfo();
        // The panorama rate list is chosen only when video info exists and its panorama type is
        // not 1; otherwise the normal codec rate list is used.
        boolean isPanoram = videoInfo != null && videoInfo.getPanoramaType() != 1;
        List vipRates = isPanoram ? DLController.getInstance().getCodecRuntimeStatus().mPanoRateList
                : DLController.getInstance().getCodecRuntimeStatus().mRateList;
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_CORE", "vCodecRates = ", vipRates);
            DebugLog.d("PLAY_SDK_CORE", "vipMovieJson = ", data);
            DebugLog.d("PLAY_SDK_CORE", "freeBitRates = ", freeRates);
        }

        // The player rate list is built from three inputs: the core's bit rates, the movie JSON
        // and the codec runtime list. previewEnabled and qualityRates are also filled from the
        // same JSON.
        bitRates = PlayerRateUtils.buildPlayerRates(freeRates, data, vipRates);
        previewEnabled = PlayerRateUtils.hasDolbyFormat(data);
        qualityRates = PlayerRateUtils.parseDolbyLiveRates(data);
        PlayerRateUtils.parseVipTypes(data);
    }

    private void loadPlayInfo(String json) {
        DebugLog.log("PLAY_SDK_CORE", " initCacheData ");
        // The derived flags are reset before either path runs, so a failed parse leaves defaults
        // rather than the previous movie's values.
        resetCacheFlags();
        String movieJson = json;
        // The download path is used only when the core has no movie JSON and the address is a
        // preview address. Every other case parses the core's JSON below.
        if (StringUtils.isEmpty(movieJson) && PlayerInfoHelper.isPreviewAddress(playerContext.getPlayerInfo())) {
            String tvId;
            String albumId = PlayerInfoHelper.getAlbumId(playerContext.getPlayerInfo());
            tvId = PlayerInfoHelper.getVideoId(playerContext.getPlayerInfo());
            String saveKey = TextUtils.isEmpty(tvId) || tvId.equals("0") ? albumId + "~" + albumId
                    : albumId + "~" + tvId;
            Object cachedObject = DownloadHelper.getObjectFromCache("DOWNLOAD", saveKey);
            DownloadObject object = cachedObject instanceof DownloadObject ? (DownloadObject) cachedObject : null;
            if (object != null) {
                JSONObject mMovieJson = null;
                FileInputStream in = null;
                try {
                    // The file name is appended to the save directory string with no separator, so
                    // that string must already end with one.
                    File movieJsonFile = new File(object.getSaveDir() + "dash.data");
                    if (movieJsonFile.exists()) {
                        DebugLog.d("PLAY_SDK", "download dash.data is exists!");
                        // The buffer is sized to the file length, and the whole file is decoded as
                        // UTF-8 JSON. Any read or parse failure leaves mMovieJson null.
                        byte[] wByte = new byte[(int) movieJsonFile.length()];
                        in = new FileInputStream(movieJsonFile);
                        in.read(wByte);
                        String movieJsonString = new String(wByte, "UTF-8");
                        mMovieJson = new JSONObject(movieJsonString);
                    }
                } catch (FileNotFoundException e) {
                    mMovieJson = null;
                    ExceptionUtils.printStackTrace(e);
                } catch (UnsupportedEncodingException e) {
                    mMovieJson = null;
                    ExceptionUtils.printStackTrace(e);
                } catch (IOException e) {
                    mMovieJson = null;
                    ExceptionUtils.printStackTrace(e);
                } catch (JSONException e) {
                    mMovieJson = null;
                    ExceptionUtils.printStackTrace(e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("PLAY_SDK", mMovieJson);
                }
                // parseAudioTracks must run before resetAudioOnlyFlag, because it guarantees the
                // non-null audioTrackInfo that resetAudioOnlyFlag reads.
                parseDownloadRates(object);
                parseAudioTracks(mMovieJson);
                resetAudioOnlyFlag(mMovieJson, audioTrackInfo);
                updateSubtitleInfo(mMovieJson);
            }
            // Marked ready even when there is no download entry or the file failed, so this path
            // is not retried until releaseCacheData.
            cacheReady = true;
        } else {
            if (!StringUtils.isEmpty(movieJson)) {
                JSONObject movie = null;
                try {
                    movie = new JSONObject(movieJson);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    // On malformed JSON the method returns before marking the cache ready, so the
                    // next getter parses again.
                    return;
                }
                parseRates(movie);
                // Audio tracks must be parsed before updateAudioTypeFlag and applyAudioTracks,
                // since both read audioTrackInfo.
                parseAudioTrack(movie);
                updateAudioTypeFlag(movie, audioTrackInfo);
                applyAudioTracks(movie, audioTrackInfo);
                parseWaterMarkInfo(movie);
                parseHdcp(movie);
                parseSvpData(movie);
                updateSubtitleInfo(movie);
                parseMovieJson(movie);
                cacheReady = true;
            }
        }
    }

    private void applyAudioTracks(JSONObject root, AudioTrackInfo trackInfo) {
        // Language descriptions are updated only when a track list exists.
        if (trackInfo != null && trackInfo.getAllAudioTracks() != null) {
            TrackInfoFactory.updateAudioTrackLangDes(root, trackInfo);
        }
    }

    private void parseWaterMarkInfo(JSONObject root) {
        if (waterMarkInfo == null) {
            waterMarkInfo = new VideoWaterMarkInfo();
        }
        // root must not be null. Watermark fields are updated in place on the existing object, and
        // a missing "data" leaves them as reset.
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return;
        }
        if (data.optJSONObject("p") != null) {

            JSONObject pForm = data.optJSONObject("p");
            // A missing "wmarkPos" gives 0. Each "lgh" entry is stored as its string form, and an
            // entry that fails to read is skipped.
            waterMarkInfo.setWMarkPos(pForm.optInt("wmarkPos", 0));
            JSONArray lgh = pForm.optJSONArray("lgh");
            ArrayList<String> tempList = new ArrayList<>();
            if (lgh != null) {
                for (int i = 0; i < lgh.length(); i++) {
                    try {
                        tempList.add(lgh.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The logo-hidden list is replaced only when "lgh" is present.
                waterMarkInfo.setLogoHiddenList(tempList);
            }
        }

        if (data.optJSONObject("content") != null) {
            JSONObject content = data.optJSONObject("content");
            // Both content flags are true only when their field equals 1; a missing field gives 0
            // and therefore false.
            waterMarkInfo.setQiyiPro(content.optInt("isProduced", 0) == 1);
            waterMarkInfo.setExclusivePlay(content.optInt("exclusive", 0) == 1);
        }
    }

    private void parseDownloadRates(DownloadObject downloadObject) {
        // Runs only for a preview address with a non-empty rates string. A JSON error leaves
        // bitRates as resetCacheFlags set it, which is null.
        if (PlayerInfoHelper.isPreviewAddress(playerContext.getPlayerInfo())) {
            String albumId = PlayerInfoHelper.getAlbumId(playerContext.getPlayerInfo());
            String tvId = PlayerInfoHelper.getVideoId(playerContext.getPlayerInfo());
            if (downloadObject != null && !TextUtils.isEmpty(downloadObject.rates)) {
                try {
                    JSONArray rates = new JSONArray(downloadObject.rates);
                    List<PlayerRate> list = new ArrayList<>();
                    Map<Integer, PlayerRate> temp = new HashMap<>();
                    for (int i = 0; i < rates.length(); i++) {
                        JSONObject entry = rates.getJSONObject(i);
                        PlayerRate bitRate = PlayerRateUtils.convertJsonToPlayerRate(entry.toString());
                        // Only entries whose rate equals the downloaded resolution type are
                        // marked. A supporting variant gets the downloaded flag; any other gets
                        // the local-saved flag, unless it is already marked downloaded.
                        if (PlayerRateUtils.getDownloadResType(albumId, tvId) == bitRate.getRate()) {
                            if (bitRate.isSupportDolbyVision()) {
                                bitRate.setDownloadDolbyVision(true);
                            } else if (!bitRate.isDownloadDolbyVision()) {
                                bitRate.setLocalSavedBitRate(true);
                            }
                        }
                        // Duplicate rates are merged into the first entry seen. Example: rate 4
                        // without support followed by rate 4 with support leaves one rate 4 entry
                        // with support set.
                        PlayerRate stored = temp.get(bitRate.getRate());
                        if (stored == null) {
                            temp.put(bitRate.getRate(), bitRate);
                        } else {
                            if (bitRate.isSupportDolbyVision()) {
                                stored.setIsSupportDolbyVision(true);
                            }
                            if (bitRate.isDownloadDolbyVision()) {
                                stored.setDownloadDolbyVision(true);
                                // A downloaded variant replaces the local-saved marking on the
                                // merged entry.
                                stored.setLocalSavedBitRate(false);
                            }
                            // The S value is overwritten by the later duplicate unless that
                            // duplicate's value is -1.
                            if (bitRate.getS() != -1) {
                                stored.setS(bitRate.getS());
                            }
                        }
                    }

                    for (Map.Entry<Integer, PlayerRate> type : temp.entrySet()) {
                        list.add(type.getValue());
                    }
                    // The HashMap order is discarded; the list is sorted by PlayerRate's natural
                    // ordering before it is stored.
                    Collections.sort(list);
                    bitRates = list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pausePlayback() {
        if (corePlayer != null) {
            corePlayer.pausePlayback();
        }
    }

    @Override
    public void startLoad() {
        // Maps to the core's resumeLoad, the same call made by resumeLoad().
        if (corePlayer != null) {
            corePlayer.resumeLoad();
        }
    }

    @Override
    public void stopLoad() {
        // Maps to the core's pauseLoad, the same call made by refresh().
        if (corePlayer != null) {
            corePlayer.pauseLoad();
        }
    }

    @Override
    public void setNextMovieInfo(VideoInfo videoInfo) {
        if (corePlayer != null) {
            corePlayer.setNextMovie(videoInfo);
        }
    }

    @Override
    public int getCoreState() {
        // Reports state 0 once the core has been released.
        return corePlayer != null ? corePlayer.getPlayerState() : 0;
    }

    @Override
    public void setMute(boolean mute) {
        if (corePlayer != null) {
            corePlayer.setMute(mute);
        }
    }
}
