/*
 * Wraps a native playback core, reached through a pooled PumaPlayerDecorator, and a lazily built
 * live controller, turning surface lifecycle events and playback calls into core calls and JSON
 * commands. setMovieConfig must run first: it builds the settings and creates the core.
 * setVideoPath then builds movie params and either prepares the live controller (type 5) or
 * prepares and starts the movie. A volatile target option (pause, start or sleep) and a play state
 * record what the caller wants while no valid surface exists. onSurfaceDestroyed and
 * onSurfaceCreated read them to put the core to sleep, wake it, start it or resume it. Most public
 * methods return a default when the core is absent, and release drops both players.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.params.PlayParamsBuilder;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.ExtendedPlayerSettings;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerSpendTime;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class BigCorePlayer {
    private static final String CLASS_NAME = "QYBigCorePlayer ";

    private final Context appContext;

    /**
     * Null until setMovieConfig obtains and initializes a core; set back to null by release or by
     * a failed initialization.
     */
    private PumaPlayerDecorator pumaPlayer;

    /**
     * Created on the first type 5 path and bound to the core's native ID when a core exists;
     * release unbinds it with ID 0 and drops it.
     */
    private LiveControllerDecorator livePlayer;

    /**
     * Built by setVideoPath; prepareLiveMovie writes into it without a null check, so setVideoPath
     * must have run first.
     */
    private MctoPlayerMovieParams movieParams;

    /**
     * Built from the request in setMovieConfig and read by initPumaPlayer, shouldUsePlayerPool and
     * initColorBlindness, so it must be set before the core is created.
     */
    private ExtendedPlayerSettings playerSettings;

    private MctoPlayerUserInfo userInfo;

    /**
     * Replaced by the pooled player's own callback when a pooled core is reused, and set to null
     * by release.
     */
    private BigCoreCallback listener;

    /**
     * Kept from onSurfaceCreated or onSurfaceChanged until onSurfaceDestroyed; isSurfaceReady also
     * requires isValid() to be true.
     */
    private Surface surface;

    // 2 = playing, 1 = paused
    private int playState = 2;

    /**
     * Last surface size, passed to SetVideoRect when playback starts and on every surface
     * callback.
     */
    private int videoWidth, videoHeight;

    /**
     * Last scale sent to the core; it starts at 0, so a first request for 0 sends nothing.
     */
    private int scaleType = 0;

    /**
     * Optional; when present it receives the ids returned by PrepareMovie and SetNextMovie.
     */
    private PlayerCoreEventListener playerCallback;

    // 播放的目标状态
    private volatile int targetOption;

    /**
     * Set by stop and release. It makes every readiness check false, blocks setNextMovie, and
     * makes onSurfaceDestroyed return before sleeping.
     */
    private static final int TARGET_OPTION_PAUSE = 1;

    /**
     * Set by prepareMovie, or by startPlayback when it must wait for a surface; onSurfaceCreated
     * calls startPlayback again while this value holds.
     */
    private static final int TARGET_OPTION_START = 2;

    /**
     * Set by onSurfaceDestroyed; the next onSurfaceCreated calls Wakeup.
     */
    private static final int TARGET_OPTION_SLEEP = 3;
    // 后台播放
    private int backstageOpen;

    /**
     * JSON key of command 3, written by this class and read back in handleBackstageCommand.
     */
    private static final String BACKSTAGE_OPEN = "open";


    /**
     * Never null: the constructor and setControlConfig both substitute the default config, so
     * isBackstagePlay() is called without checks.
     */
    private QYPlayerControlConfig controlConfig;


    /**
     * Seek requested before a surface was ready; onSurfaceCreated replays it only when it is above
     * 0, and a seek that reaches the core clears it.
     */
    private long pendingSeekPosition;

    /**
     * Receives PlayerEvent2 markers around core creation, movie preparation, window binding and
     * start.
     */
    private DebugStatistics eventDispatcher;


    public BigCorePlayer(@NonNull Context context,
                         @NonNull BigCoreCallback callback,
                         @NonNull DebugStatistics stats,
                         QYPlayerControlConfig config,
                         PlayerCoreEventListener listener) {
        // Only the application context is kept, not the passed context itself.
        appContext = context.getApplicationContext();
        backstageOpen = 1;
        controlConfig = config != null ? config : QYPlayerControlConfig.getDefault();
        this.listener = callback;
        playerCallback = listener;
        eventDispatcher = stats;
    }


    /**
     * Sends playerSettings.trackMode as color_blindness_type through command 2023, straight to the
     * core and past invokeCommand's filtering; a JSON error is only logged.
     */
    private void initColorBlindness() {
        JSONObject param = new JSONObject();
        try {
            param.put("color_blindness_type", playerSettings.trackMode);
            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "initColorBlindnessType:", param.toString());
            pumaPlayer.InvokeMctoPlayerCommand(2023, param.toString());
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "initColorBlindnessType error");
        }
    }

    /**
     * The controller is built and bound to the core once, but Prepare runs on every call with the
     * current movie params and user info.
     */
    private void prepareLivePlayer(){
        if (livePlayer == null) {
            livePlayer = new LiveControllerDecorator();
            livePlayer.Initialize(listener);
            if (pumaPlayer != null) {
                livePlayer.RegisterPumaPlayer(pumaPlayer.GetNativePlayerID());
            }
        }
        livePlayer.Prepare(movieParams, userInfo);
    }

    /**
     * getVideoInfo returns null without a player or video info, and then this returns false.
     */
    private boolean isOnlineVideo2() {
        QYVideoInfo currentVideo = getVideoInfo();
        return currentVideo != null && currentVideo.isOnlineVideo();
    }

    /**
     * Converts milliseconds to whole seconds with Math.round, so 2499 gives 2 and 2500 gives 3;
     * without a core the result is 0.
     */
    public int getAdCountDown() {
        if (pumaPlayer != null) {
            return Math.round((float) pumaPlayer.GetADCountDown() / 1000f);
        }
        return 0;
    }

    /**
     * Used only by onSurfaceDestroyed: when any of these holds, the core keeps running without a
     * surface instead of being put to sleep.
     */
    private boolean shouldKeepRunning() {
        return isAudioOnlyTrack() || controlConfig.isBackstagePlay() || isOnlineVideo2();
    }

    /**
     * Decides from the current audio track, where isAudioOnlyMovie decides from the movie params;
     * both are false once the target is pause.
     */
    private boolean isAudioOnlyActive() {
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "AudioMode: ", "getTargetOption:" + targetOption,
                "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isAudioOnlyTrack() && targetOption != TARGET_OPTION_PAUSE;
    }

    private boolean isAudioOnlyMovie() {
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "AudioMode: ", "getTargetOption:" + targetOption,
                "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isAudioOnlyMovieParams() && targetOption != TARGET_OPTION_PAUSE;
    }

    /**
     * True only when the track's extend_info JSON has only_play_audio equal to 1. No core, no
     * track, empty text, a missing key, another value or malformed JSON (stack trace printed) all
     * give false.
     */
    private boolean isAudioOnlyTrack() {
        if (pumaPlayer != null) {
            MctoPlayerAudioTrackLanguage audioTrack = pumaPlayer.GetCurrentAudioTrack();
            if (audioTrack != null) {
                String extendInfo = audioTrack.extend_info;

                if (!TextUtils.isEmpty(extendInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extendInfo);
                        if (jsonObject.has("only_play_audio")) {
                            int playAudio = jsonObject.getInt("only_play_audio");
                            if (playAudio == 1) {// audio mode
                                DebugLog.d("PLAY_SDK_CORE", "current audio mode = true");
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DebugLog.d("PLAY_SDK_CORE", "current audio mode = false");
        return false;
    }

    /**
     * Same test on movieParams.extend_info, without the false-case log: {"only_play_audio":1}
     * gives true and {"only_play_audio":0} gives false.
     */
    private boolean isAudioOnlyMovieParams() {
        if (movieParams != null) {
            String extendInfo = movieParams.extend_info;

            if (!TextUtils.isEmpty(extendInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(extendInfo);
                    if (jsonObject.has("only_play_audio")) {
                        int playAudio = jsonObject.getInt("only_play_audio");
                        if (playAudio == 1) {// audio mode
                            DebugLog.d("PLAY_SDK_CORE", "current audio mode = true");
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Lets resumePlayback resume an online video that has no surface, unless the target is pause.
     */
    private boolean isOnlineVideoActive() {
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "OnlineVideo: ", "getTargetOption:" + targetOption,
                "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isOnlineVideo2() && targetOption != TARGET_OPTION_PAUSE;
    }

    /**
     * check if support reusing player.
     *
     * @return true if support.
     */
    private boolean shouldUsePlayerPool() {
        // All conditions must hold: a positive player_pool preference, settings present,
        // trackIndex -1, empty settings extend_info, and a big core reported by DLController.
        return SharedPreferencesFactory.get(appContext, "player_pool", 0) > 0
                && playerSettings != null && playerSettings.trackIndex == -1
                && TextUtils.isEmpty(playerSettings.extend_info)
                && DLController.getInstance().checkIsBigCore();
    }

    /**
     * Main gate for resumePlayback, startPlayback, bindWindow, seekTo and onSurfaceCreated. It
     * needs a core, a valid surface and a target other than pause.
     */
    private boolean isSurfaceReady() {
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "getTargetOption:" + targetOption, " mSurface:", surface,
                "mSurface.isValid():", surface != null ? surface.isValid() : "null", "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && surface != null && surface.isValid() && targetOption != TARGET_OPTION_PAUSE;
    }

    public MctoPlayerAudioTrackLanguage[] getAudioTracks() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetAudioTracks();
        } else {
            return null;
        }
    }

    public int getBufferLength() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetBufferLength();
        }

        return 0;
    }

    /**
     * Returns an empty track object rather than null when there is no core; getBitRates passes the
     * result straight back to the core.
     */
    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentAudioTrack();
        }
        return new MctoPlayerAudioTrackLanguage();
    }

    public BigCoreCallback getListener() {
        return listener;
    }

    public long getCurrentTime() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetTime();
        }
        return 0;
    }

    public int getCurrentSubtitleLanguage() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentSubtitleLanguage();
        }
        // -1 means no core.
        return -1;
    }

    public long getDuration() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetDuration();
        }
        return 0;
    }

    /**
     * Falls back to rate 200 both without a core and when the native method fails to link.
     */
    public BigCoreBitRate getCurrentBitRate() {
        if (pumaPlayer == null) {
            return new BigCoreBitRate(200);
        }
        try {
            return new BigCoreBitRate(pumaPlayer.GetCurrentBitStream());
        } catch (UnsatisfiedLinkError e) {
            return new BigCoreBitRate(200);
        }

    }

    public long getServerTime() {
        if (livePlayer != null) {
            return livePlayer.GetServerTime();
        }
        return 0;
    }

    public String getMovieJson() {
        if (pumaPlayer == null) {
            return "";
        }
        return pumaPlayer.GetMovieJSON();
    }

    public int getPlayerState() {
        if (pumaPlayer != null) {
            // Keeps only the low 12 bits of the core state, so 0x1003 gives 3.
            return pumaPlayer.GetState() & 0xfff;
        }
        return 0;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * Gives null both without a core and when the native method fails to link.
     */
    public int[] getSubtitleLanguages() {
        if (pumaPlayer == null) {
            return null;
        }
        try {
            return pumaPlayer.GetSubtitleLanguages();
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    /**
     * Wraps the native info in a new QYVideoInfo on each call; isOnlineVideo2 depends on the null
     * result.
     */
    public QYVideoInfo getVideoInfo() {
        if (pumaPlayer != null) {
            MctoPlayerVideoInfo videoInfo = pumaPlayer.GetVideoInfo();
            if (videoInfo != null) {
                return new QYVideoInfo(videoInfo);
            }
        }
        return null;
    }

    /**
     * Runs for every command invokeCommand forwards, but only id 3 is acted on. open is read with
     * default 1, a parse error also gives 1, and 1 detaches the window. invokeCommand has already
     * checked the core.
     */
    private void handleBackstageCommand(int id, String param) {
        if (param == null) {
            return;
        }
        if (id == 3) {
            try {
                JSONObject object = new JSONObject(param);
                backstageOpen = object.optInt(BACKSTAGE_OPEN, 1);
            } catch (JSONException e) {
                backstageOpen = 1;
            }

            if (backstageOpen == 1) {
                pumaPlayer.SetWindow(null, 0);
            }
        }
    }

    /**
     * Acts only when the scale changes. It reads the current render effect and rewrites it only
     * when that effect is at most 1 or at least 6. For example, effect 0 with type 2 sends
     * render_effect 1, and effect 3 is left alone.
     */
    private void setVideoScale(int type) {
        if (pumaPlayer != null) {
            if (type != scaleType) {
                scaleType = type;
                pumaPlayer.SetVideoScale(type);
                int renderEffect = getRenderEffect2();
                if (renderEffect <= 1 || renderEffect >= 6) {
                    if (type == 3) {
                        invokeCommand(2002,
                                "{\"render_effect\":6}");
                    } else {
                        invokeCommand(2002,
                                "{\"render_effect\":1}");
                    }
                }
            }
        }
    }

    /**
     * Order: drop the surface, send open 0 when backstage play is on, and detach the window. A
     * paused target stops there. Otherwise the core sleeps unless shouldKeepRunning holds, and the
     * target becomes sleep. A NullPointerException is only logged.
     */
    public void onSurfaceDestroyed() {
        try {
            if (pumaPlayer != null) {
                surface = null;

                if (controlConfig.isBackstagePlay()) {
                    JSONObject object = new JSONObject();

                    try {
                        object.put(BACKSTAGE_OPEN, 0);
                        pumaPlayer.InvokeMctoPlayerCommand(3, object.toString());
                    } catch (JSONException e) {
                        if (DebugLog.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                pumaPlayer.SetWindow(null, 0);
                // A paused target stays pause, so the next surface neither starts nor wakes the
                // core.
                if (targetOption == TARGET_OPTION_PAUSE) {
                    return;
                }
                if (!shouldKeepRunning()) {
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(movieParams != null ? movieParams.tvid : "", "sleep");
                    pumaPlayer.Sleep();
                }
                // Set even when Sleep was skipped, so onSurfaceCreated still calls Wakeup.
                targetOption = TARGET_OPTION_SLEEP;
                DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "setTargetOption:" + targetOption);
            }
        } catch (NullPointerException e) {
            DebugLog.v("PLAY_SDK_CORE", CLASS_NAME, e.getMessage());
        }

        DebugLog.i("PLAY_SDK_CORE", CLASS_NAME, "; onSurfaceDestroy ", targetOption);
    }

    /**
     * The paused state is recorded even without a core, so onSurfaceCreated pauses again later.
     */
    public void pausePlayback() {
        if (pumaPlayer != null) {
            pumaPlayer.Pause();
        }

        playState = 1;
    }

    /**
     * The live controller goes first so it is unbound from the core before the core is released.
     * The listener is cleared only when a core existed.
     */
    public void release() {
        releaseLivePlayer();
        if (pumaPlayer != null) {
            PlayerSpendTime.releaseBegin();
            pumaPlayer.Release();
            targetOption = TARGET_OPTION_PAUSE;
            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "setTargetOption:" + targetOption);
            pumaPlayer = null;
            listener = null;
            PlayerSpendTime.releaseEnd();
        }
    }

    /**
     * Resume is sent only when a surface is ready, the audio track is audio only, backstage play
     * is on, or the video is online. Each check includes a core null check. The playing state is
     * recorded either way for onSurfaceCreated.
     */
    public void resumePlayback() {
        if (isSurfaceReady() || isAudioOnlyActive() || (pumaPlayer != null && controlConfig.isBackstagePlay()) ||
                isOnlineVideoActive()) {
            pumaPlayer.Resume();
        }

        playState = 2;
    }

    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        if (controlConfig != null) {
            this.controlConfig = controlConfig;
        } else {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }
    }

    public void resumeLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.ResumeLoad();
        }
    }

    public boolean startNextMovie() {
        if (pumaPlayer != null) {
            return pumaPlayer.StartNextMovie();
        }
        return false;
    }

    public void stop() {
        // Set before the players stop, so readiness checks on other threads see pause through the
        // volatile field.
        targetOption = TARGET_OPTION_PAUSE;
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "setTargetOption:" + targetOption);
        if (pumaPlayer != null) {
            pumaPlayer.Stop();
        }

        if (livePlayer != null) {
            livePlayer.Stop();
        }
    }

    public void pauseLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.PauseLoad();
        }
    }

    /**
     * Settings and user info are replaced on every call, but the core is created only when none
     * exists, so later settings are not sent to an existing core here.
     */
    public void setMovieConfig(PlayerRequest config, MctoPlayerUserInfo userInfo) {
        // build player settings
        playerSettings = PlayParamsBuilder.buildPlayerSettings(config);
        this.userInfo = userInfo;
        if (pumaPlayer == null) {
            initPumaPlayer(PlayParamsBuilder.getPlatformCode());
        }
    }

    /**
     * Returns an empty string when the JSON cannot be built.
     */
    private String buildPlatformInfo(String platform_code) {
        try {
            JSONObject extendInfo = new JSONObject();
            extendInfo.put("platform_code", platform_code);
            return extendInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Applied only to a pooled core that is already initialized: it resets speed to 100 and sends
     * the fixed payloads of commands 18 and 3.
     */
    private void initPlaybackOptions() {
        // set playback speed
        pumaPlayer.InvokeMctoPlayerCommand(2018,
                "{\"playback_speed\":100}");
        pumaPlayer.InvokeMctoPlayerCommand(18,
                "{\"set_abs_open\":0}");
        pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
    }


    /**
     * The player is taken from PumaPlayerDecorator.obtain and may be a pooled one that is already
     * initialized. A pooled player gets default speed and options reset, and keeps its own
     * callback object with the current listeners copied into it. After that, this.listener points
     * at that callback. A new player is initialized with this.listener, and if that fails the
     * method returns early, skipping login and options, and clears pumaPlayer so a later config
     * tries again.
     */
    private void initPumaPlayer(String platformCode) {
        // The start marker is always sent, but the end marker is skipped when initialization fails
        // and the method returns early.
        eventDispatcher.onEvent(new PlayerEvent2(2));
        boolean reusePlayer = shouldUsePlayerPool();
        try {
            // A creation exception is only printed, which leaves pumaPlayer null and skips all
            // setup below.
            pumaPlayer = PumaPlayerDecorator.obtain(reusePlayer);
        } catch (CreatePumaPlayerException e) {
            e.printStackTrace();
        }
        if (pumaPlayer != null) {
            if (pumaPlayer.initialized) {
                initPlaybackOptions();
            }
            if (!pumaPlayer.initialized) {
                MctoPlayerAppInfo appInfo = new MctoPlayerAppInfo();
                appInfo.handler = listener;
                appInfo.settings = playerSettings;
                appInfo.data_listener = listener;
                appInfo.extend_info = buildPlatformInfo(platformCode);
                appInfo.data_listener = listener;

                // The same listener serves as handler and data listener.
                boolean result = pumaPlayer.initializeWithListener(listener, appInfo, appContext);

                if (!result) {
                    DebugLog.d("PLAY_SDK_CORE_API", CLASS_NAME, "pumaPlayer.Initialize() ", result);
                    pumaPlayer = null;
                    return;
                }
            } else {
                // a reused player keeps its own callback; hand it the current listeners
                pumaPlayer.getListener().setPlayerCallback(this.listener.getPlayerCallback());
                pumaPlayer.getListener().setListener(this.listener.getListener());
                pumaPlayer.getListener().setExecutor(this.listener.getExecutor());
                pumaPlayer.getListener().setBufferState(this.listener.getBufferState());
                // From here on, release and the live controller use the pooled callback, not the
                // one given to the constructor.
                listener = pumaPlayer.getListener();
            }
            // Login and the skip flags run for both new and pooled cores, after the listeners are
            // in place.
            pumaPlayer.SkipTitleAndTail(playerSettings.skip_titles, playerSettings.skip_trailer);
            pumaPlayer.Login(userInfo);
            pumaPlayer.InvokeMctoPlayerCommand(7, "{\"open\":1}");
            initColorBlindness();
        }
        eventDispatcher.onEvent(new PlayerEvent2(3));
    }

    /**
     * Unbinding with ID 0 before Release detaches the controller from the core.
     */
    private void releaseLivePlayer() {
        if (livePlayer != null) {
            livePlayer.RegisterPumaPlayer(0);
            livePlayer.Release();
            livePlayer = null;
        }
    }

    /**
     * The target is set to start before startPlayback, so a start that cannot run yet for lack of
     * a surface is remembered.
     */
    private void prepareMovie() {
        if (pumaPlayer != null) {
            eventDispatcher.onEvent(new PlayerEvent2(6));
            long id = pumaPlayer.PrepareMovie(movieParams);
            targetOption = TARGET_OPTION_START;
            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "setTargetOption:" + targetOption);
            if (playerCallback != null) {
                playerCallback.onMoviePrepared(id);
            }
            startPlayback();
        }
    }

    /**
     * Does nothing when the core already holds this same surface object (reference comparison).
     * Otherwise any old window is detached before the surface is attached with mode 3.
     */
    private void bindWindow() {
        if (isSurfaceReady() && pumaPlayer != null) {
            Object window = pumaPlayer.GetWindow();

            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "; setWindow ", window, surface);
            if (window != null && window == surface) {
                return;
            }

            PlayerSpendTime.setWindowBegin();
            if (window != null) {
                pumaPlayer.SetWindow(null, 0);
            }
            pumaPlayer.SetWindow(surface, 3);
            PlayerSpendTime.setWindowEnd();
        }
    }

    /**
     * Callers ensure a core exists. With a surface: attach it only if no window is bound, set the
     * rect and Start. Without one, an audio-only movie or backstage play starts without a window.
     * Otherwise the start target waits for onSurfaceCreated.
     */
    private void startPlayback() {
        if (isSurfaceReady()) {
            eventDispatcher.onEvent(new PlayerEvent2(10));
            if (pumaPlayer.GetWindow() == null) {
                pumaPlayer.SetWindow(surface, 3);
                pumaPlayer.SetVideoRect(0, 0, videoWidth, videoHeight);
                DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "; startVideo ==", surface);
            } else {
                DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "; startVideo == GetWindow ", pumaPlayer.GetWindow());
            }
            pumaPlayer.Start();
        } else if (isAudioOnlyMovie() || controlConfig.isBackstagePlay()) {
            eventDispatcher.onEvent(new PlayerEvent2(10));
            // Backstage play without a surface sends open 0 first, as onSurfaceDestroyed does.
            if (controlConfig.isBackstagePlay()) {
                JSONObject object = new JSONObject();

                try {
                    object.put(BACKSTAGE_OPEN, 0);
                    pumaPlayer.InvokeMctoPlayerCommand(3, object.toString());
                } catch (JSONException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }

            }
            pumaPlayer.Start();

            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "; AudioMode: call puma Start() target option = ", targetOption);
        } else {
            eventDispatcher.onEvent(new PlayerEvent2(11));
            // Nothing is started; onSurfaceCreated calls startPlayback again once a valid surface
            // arrives.
            targetOption = TARGET_OPTION_START;
            DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "setTargetOption:" + targetOption);
        }
    }

    public void setAudioTrack(MctoPlayerAudioTrackLanguage language) {
        if(pumaPlayer != null) {
            pumaPlayer.switchAudioTrack(language);
        }
    }

    /** Whether the core may play: disabled puts it to sleep, enabled wakes it up. */
    public void setPlayFlag(boolean enabled) {
        // Leaves targetOption unchanged.
        if (pumaPlayer == null) {
            return;
        }
        if (enabled) {
            pumaPlayer.Wakeup();
        } else {
            pumaPlayer.Sleep();
        }
    }

    public void setMute(boolean isMute) {
        if (pumaPlayer != null) {
            pumaPlayer.SetMute(isMute);
        }
    }

    public void seekTo(long msec) {
        DebugLog.i("PLAY_SDK_CORE", CLASS_NAME, "; long seekTo: " + msec);

        // Without a ready surface the position is stored, except the value -1. For example,
        // seekTo(30000) before a surface exists is replayed after binding. A stored 0 is never
        // replayed, because the replay needs a value above 0.
        if (!isSurfaceReady()) {
            if (msec != -1) {
                pendingSeekPosition = msec;
            }
            return;
        }

        if (pumaPlayer != null) {
            pumaPlayer.SeekTo(msec);
            pendingSeekPosition = 0;
        }
    }

    /**
     * Width and height are only logged; just the scale type is applied.
     */
    public void setVideoViewSize(int width, int height, int scaleType) {
        DebugLog.i("PLAY_SDK_CORE", CLASS_NAME, "; setVideoViewSize width=", width, " height=", height, " scaleType=", scaleType);
        setVideoScale(scaleType);
    }

    public void setNextMovie(VideoInfo nextVideo) {
        // Skipped once the target is pause; nextVideo must be non-null. Its autoSkip value sets
        // both the title and the tail skip.
        if (pumaPlayer != null && targetOption != TARGET_OPTION_PAUSE) {
            long id = pumaPlayer.SetNextMovie(PlayParamsBuilder.buildMovieParams(nextVideo));
            pumaPlayer.SkipTitleAndTail(nextVideo.isAutoSkip(), nextVideo.isAutoSkip());
            if (playerCallback != null) {
                playerCallback.onNextMovieSet(id);
            }
        }
    }

    public void changeBitRate(BigCoreBitRate rate) {
        DebugLog.i("PLAY_SDK_CORE", CLASS_NAME, "; changeRate(); rate=", rate);
        if (pumaPlayer != null && rate != null) {
            // Sends the rate and HDR type with an empty extra string.
            MctoPlayerVideostream stream = new MctoPlayerVideostream(rate.getRate(), rate.getHdrType(), "");
            pumaPlayer.switchVideoStream(stream);
        }
    }


    /**
     * Asks the core through command 2010 with an empty object. It returns 0 without a core, on an
     * empty reply, on malformed JSON, or when render_effect is missing.
     */
    private int getRenderEffect2() {
        int effect = 0;
        if (pumaPlayer != null) {
            String renderEffect = invokeCommand(2010, "{}");

            if (!TextUtils.isEmpty(renderEffect)) {
                try {
                    effect = new JSONObject(renderEffect).optInt("render_effect", 0);
                } catch (JSONException e) {
                    DebugLog.v("PLAY_SDK_CORE", "; getRenderEffect() ", e.getMessage());
                }
            }
        }
        return effect;
    }

    public void prepareLiveMovie(long startTime, String vrsVdData) {
        // Overwrites the start time and data of the params built by the last setVideoPath, then
        // runs the normal prepare and start path.
        movieParams.start_time = startTime;
        movieParams.vrs_vd_data = vrsVdData;
        prepareMovie();
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, "; livecallback, PrepareVideo");
    }

    public void setVideoPath(VideoInfo param) {
        if (param == null) {
            return;
        }
        DebugLog.d("PLAY_SDK_CORE", CLASS_NAME, " setVideoPath ");
        // Skip flags reach the core before the new params are built.
        if (pumaPlayer != null) {
            boolean autoSkip = param.isAutoSkip();
            pumaPlayer.SkipTitleAndTail(autoSkip, autoSkip);
        }
        // build movie params
        movieParams = PlayParamsBuilder.buildMovieParams(param);
        // Type 5 only prepares the live controller; the core itself is prepared later through
        // prepareLiveMovie.
        if (movieParams.type == 5) {
            prepareLivePlayer();
        } else {
            prepareMovie();
        }
    }

    /**
     * Returns an immutable empty list when there is no core or no streams, and skips null stream
     * entries.
     */
    public List<BigCoreBitRate> getBitRates() {
        DebugLog.i("PLAY_SDK", CLASS_NAME, "; #getBitRates.");
        if (pumaPlayer == null) {
            return Collections.emptyList();
        }
        MctoPlayerVideostream[] bitstreams = pumaPlayer.GetBitStreams(getCurrentAudioTrack());
        if (bitstreams == null) {
            return Collections.emptyList();
        }
        List<BigCoreBitRate> formattedBitstream = new ArrayList<>();

        for (MctoPlayerVideostream bitstream : bitstreams) {
            if (bitstream != null) {
                BigCoreBitRate bitRate = new BigCoreBitRate(bitstream.bitstream);
                bitRate.setHdrType(bitstream.hdr_type);
                formattedBitstream.add(bitRate);
            }
        }
        return formattedBitstream;
    }

    public void capturePicture() {
        // The snapshot JSON is built even without a core; SnapShot is called only when a core
        // exists.
        JSONObject object = new JSONObject();
        try {
            object.put("snapshotmode", 1);
        } catch (JSONException e) {
            DebugLog.i("QYBigCorePlayer ", "capturePicture with exception, reason = ", e.getMessage());
        }
        if (pumaPlayer != null) {
            pumaPlayer.SnapShot(object.toString());
        }
    }

    public void setVolume(int left, int right) {
        if (pumaPlayer != null) {
            pumaPlayer.SetVolume(left, right);
        }
    }

    public void switchSubtitle(int language) {
        if (pumaPlayer != null) {
            pumaPlayer.SwitchSubtitle(language);
        }
    }

    public void skipTitleAndTail(boolean skip) {
        if (pumaPlayer != null) {
            pumaPlayer.SkipTitleAndTail(skip, skip);
        }
    }

    /**
     * Returns an empty string without a core. Otherwise the backstage state is updated first, a
     * 2002 request for render_effect 6 is dropped with an empty result, and a malformed 2002
     * payload is printed and still forwarded.
     */
    public String invokeCommand(int commandId, String params) {
        if (pumaPlayer != null) {
            handleBackstageCommand(commandId, params);
            if (commandId == 2002) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    if (jsonObject.has("render_effect") && jsonObject.getInt("render_effect") == 6) {
                        // render effect 6 is not forwarded to the player core
                        return "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return pumaPlayer.InvokeMctoPlayerCommand(commandId, params);
        }
        return "";
    }

    public void setLiveMessage(int command, String params) {
        if (livePlayer != null) {
            livePlayer.SetLiveMessage(command, params);
        }
    }

    /**
     * For example, 100 is the speed initPlaybackOptions sets on pooled cores; nothing is sent
     * without a core.
     */
    public void setPlaybackSpeed(int speed) {
        try {
            JSONObject object = new JSONObject();
            object.put("playback_speed", speed);
            if (pumaPlayer != null) {
                pumaPlayer.InvokeMctoPlayerCommand(2018, object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLiveStatus(int state, int time) {
        if (livePlayer != null) {
            livePlayer.SetLiveStatus(time);
        }
    }

    public void setUserInfo(MctoPlayerUserInfo user) {
        // A null user keeps the stored info, yet Login still receives the argument as given.
        if (user != null) {
            userInfo = user;
        }
        if (pumaPlayer != null) {
            pumaPlayer.Login(user);
        }
    }

    public void onSurfaceCreated(Surface surface, int width, int height) {
        // Stored even without a core, so a surface that arrives first is ready for later starts.
        this.surface = surface;
        this.videoWidth = width;
        this.videoHeight = height;

        if (pumaPlayer == null) {
            return;
        }

        eventDispatcher.onEvent(new PlayerEvent2(15));

        try {
            // Order matters: the window is bound before the start, wake, seek and resume calls, so
            // the seek reaches the core instead of being stored again.
            if (isSurfaceReady()) {
                eventDispatcher.onEvent(new PlayerEvent2(4));
                bindWindow();
                eventDispatcher.onEvent(new PlayerEvent2(5));
                // A start deferred by startPlayback, or prepared while no surface existed, runs
                // now.
                if (targetOption == TARGET_OPTION_START) {
                    startPlayback();
                }

                if (targetOption == TARGET_OPTION_SLEEP) {
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(movieParams != null ? movieParams.tvid : "", "wakeup");
                    pumaPlayer.Wakeup();
                }

                if (controlConfig.isBackstagePlay()) {
                    JSONObject object = new JSONObject();

                    try {
                        object.put(BACKSTAGE_OPEN, 1);
                        pumaPlayer.InvokeMctoPlayerCommand(3, object.toString());
                    } catch (JSONException e) {
                        if (DebugLog.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                // seekTo checks readiness again and clears the pending value once the seek is
                // sent.
                if (pendingSeekPosition > 0) {
                    seekTo(pendingSeekPosition);
                }

                // Restores whichever of resumePlayback or pausePlayback was called last, playing
                // by default.
                if (playState == 2) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                if (pumaPlayer != null) {
                    pumaPlayer.SetVideoRect(0, 0, videoWidth, videoHeight);
                }

                DebugLog.i("PLAY_SDK_CORE", CLASS_NAME, "; onSurfaceCreated width=", videoWidth, " height=", videoHeight, " mTargetOption=", targetOption);
            }
        } catch (NullPointerException e) {
            DebugLog.v("PLAY_SDK_CORE", CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Updates the kept surface and the rect, but does not rebind the window; only onSurfaceCreated
     * binds.
     */
    public void onSurfaceChanged(Surface surface, int format, int width, int height) {
        this.surface = surface;
        this.videoWidth = width;
        this.videoHeight = height;
        if (pumaPlayer != null) {
            pumaPlayer.SetVideoRect(0, 0, videoWidth, videoHeight);
        }
        DebugLog.i("PLAY_SDK_CORE", CLASS_NAME,
                "; onSurfaceChanged:  width=", width, " height=", height, " format=", format);

    }
}
