// Stand-in for the native player core (not served; a native library): a plain player with no
// decoder. It keeps the movie it was given and a play clock: Start/Pause/Resume/SeekTo/Stop move
// the clock and the state, and each change is reported to the handler on the main thread as the
// core would. Nothing is decoded or drawn; streams, tracks and subtitles are the ones set (the movie's
// JSON names the stream set as its selected one). A movie's length is the one the play-info
// stand-in's data (stubs/data/play.json) gives its episode.
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class PumaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_MOVIE_PLAYING = 16;
    public static final int STATE_COMPLETED = 32;
    public static final int STATE_END = 128;

    private static String sPlayerState = "";
    private static boolean sInitialized;
    private static long sNextId = 1;

    private final long nativeId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;
    private MctoPlayerAppInfo appInfo;
    private MctoPlayerMovieParams movie;
    private MctoPlayerMovieParams nextMovie;
    private MctoPlayerUserInfo user;
    private MctoPlayerVideostream stream;
    private MctoPlayerAudioTrackLanguage audioTrack;
    private int subtitle;
    private Object window;
    private int state = STATE_IDLE;
    private boolean paused;
    private long position;
    private long playingSince;
    private long duration;

    public PumaPlayer() throws CreatePumaPlayerException {
        synchronized (PumaPlayer.class) {
            nativeId = sNextId++;
        }
    }

    // ---- the core as a whole

    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        sInitialized = params != null;
        return sInitialized ? 0 : -1;
    }

    public static void UnInitializeMctoPlayer() {
        sInitialized = false;
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return false;
    }

    public static void UninitializeMctoP2PModule(int type) {
    }

    public static void SetMctoPlayerState(String state) {
        sPlayerState = state == null ? "" : state;
    }

    public static String GetMctoPlayerVersion() {
        return "standin-1.0";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }

    public static String GetMctoPlayerInfo(String params) {
        return "{}";
    }

    // ---- one player

    private void check() throws MctoPlayerInvalidException {
        if (released) {
            throw new MctoPlayerInvalidException("player released");
        }
    }

    private void setState(final int newState) {
        state = newState;
        final IMctoPlayerHandler handler = appInfo == null ? null : appInfo.handler;
        if (handler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.OnPlayerStateChanged(newState);
                }
            });
        }
    }

    private void report(Runnable call) {
        if (appInfo != null && appInfo.handler != null) {
            mainHandler.post(call);
        }
    }

    public boolean Initialize(MctoPlayerAppInfo appinfo, Context context) {
        if (released || appinfo == null) {
            return false;
        }
        this.appInfo = appinfo;
        setState(STATE_INITIALIZED);
        return true;
    }

    public long GetNativePlayerID() {
        return nativeId;
    }

    public void Release() throws MctoPlayerInvalidException {
        check();
        released = true;
        state = STATE_END;
    }

    public void Login(MctoPlayerUserInfo userInfo) throws MctoPlayerInvalidException {
        check();
        user = userInfo;
    }

    public void Logout() throws MctoPlayerInvalidException {
        check();
        user = null;
    }

    public long PrepareMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        check();
        movie = params;
        duration = params == null ? 0 : durationOf(params.tvid);
        paused = false;
        position = params == null ? 0 : Math.max(0, params.start_time);
        if (params != null && params.player_movie_setting != null) {
            stream = params.player_movie_setting.bitstream;
            audioTrack = params.player_movie_setting.audiotrack_lang;
            subtitle = params.player_movie_setting.subtitle_lang;
        }
        setState(STATE_PREPARING);
        setState(STATE_PREPARED);
        final IMctoPlayerHandler handler = appInfo == null ? null : appInfo.handler;
        report(new Runnable() {
            @Override
            public void run() {
                handler.OnPrepared();
            }
        });
        return nativeId;
    }

    public long SetNextMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        check();
        nextMovie = params;
        return nativeId;
    }

    public boolean StartNextMovie() throws MctoPlayerInvalidException {
        check();
        if (nextMovie == null) {
            return false;
        }
        MctoPlayerMovieParams next = nextMovie;
        nextMovie = null;
        PrepareMovie(next);
        Start();
        return true;
    }

    public void Start() throws MctoPlayerInvalidException {
        check();
        if (movie == null) {
            return;
        }
        paused = false;
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_MOVIE_PLAYING);
        final IMctoPlayerHandler handler = appInfo == null ? null : appInfo.handler;
        report(new Runnable() {
            @Override
            public void run() {
                handler.OnStart();
            }
        });
    }

    public void Pause() throws MctoPlayerInvalidException {
        check();
        if (state == STATE_MOVIE_PLAYING && !paused) {
            position = GetTime();
            paused = true;
        }
    }

    public void Resume() throws MctoPlayerInvalidException {
        check();
        if (state == STATE_MOVIE_PLAYING && paused) {
            paused = false;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void Stop() throws MctoPlayerInvalidException {
        check();
        position = GetTime();
        paused = false;
        setState(STATE_IDLE);
    }

    public void SeekTo(final long ms) throws MctoPlayerInvalidException {
        check();
        position = Math.max(0, ms);
        playingSince = SystemClock.uptimeMillis();
        final IMctoPlayerHandler handler = appInfo == null ? null : appInfo.handler;
        report(new Runnable() {
            @Override
            public void run() {
                handler.OnSeekSuccess(position);
            }
        });
    }

    /** The play position: where it was left, plus the time played since if playing. */
    public long GetTime() throws MctoPlayerInvalidException {
        check();
        if (state == STATE_MOVIE_PLAYING && !paused) {
            return position + (SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    /** The movie's length in milliseconds (0: unknown). */
    public long GetDuration() throws MctoPlayerInvalidException {
        check();
        return duration;
    }

    /** No media is read: an episode's length is its duration (seconds) in stubs/data/play.json. */
    private static long durationOf(String tvid) {
        java.io.File data = new java.io.File(System.getProperty("user.dir"), "stubs/data/play.json");
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(data), "UTF-8")) {
            for (com.google.gson.JsonElement video : com.google.gson.JsonParser.parseReader(reader)
                    .getAsJsonObject().getAsJsonArray("videos")) {
                if (video.getAsJsonObject().get("tvId").getAsString().equals(tvid)) {
                    return Long.parseLong(video.getAsJsonObject().get("duration").getAsString()) * 1000L;
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            // no data: the length stays unknown
        }
        return 0;
    }

    public int GetState() throws MctoPlayerInvalidException {
        check();
        return state;
    }

    public int GetBufferLength() throws MctoPlayerInvalidException {
        check();
        return 0;
    }

    public int GetADCountDown() throws MctoPlayerInvalidException {
        check();
        return 0;
    }

    /** The movie's streams as the core tells them: the one set, selected ("" before a movie). */
    public String GetMovieJSON() throws MctoPlayerInvalidException {
        check();
        if (movie == null || stream == null) {
            return "";
        }
        return "{\"data\":{\"program\":{\"video\":[{\"bid\":" + stream.bitstream + ",\"_selected\":true}]}}}";
    }

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
        check();
        return audioTrack == null ? new MctoPlayerAudioTrackLanguage[0] : new MctoPlayerAudioTrackLanguage[]{audioTrack};
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {
        check();
        return audioTrack;
    }

    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage language) throws MctoPlayerInvalidException {
        check();
        return stream == null ? new MctoPlayerVideostream[0] : new MctoPlayerVideostream[]{stream};
    }

    public int GetCurrentBitStream() throws MctoPlayerInvalidException {
        check();
        return stream == null ? 0 : stream.bitstream;
    }

    public int[] GetSubtitleLanguages() throws MctoPlayerInvalidException {
        check();
        return new int[0];
    }

    public int GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {
        check();
        return subtitle;
    }

    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
        check();
        MctoPlayerVideoInfo info = new MctoPlayerVideoInfo();
        info.bitstream = GetCurrentBitStream();
        info.pano_type = 1; // a plain (not panoramic) video
        return info;
    }

    public Object GetWindow() throws MctoPlayerInvalidException {
        check();
        return window;
    }

    public void SetWindow(Object view, int viewType) throws MctoPlayerInvalidException {
        check();
        window = view;
    }

    public String InvokeAdCommand(int command, String params) throws MctoPlayerInvalidException {
        check();
        return "";
    }

    public String InvokeMctoPlayerCommand(int command, String params) throws MctoPlayerInvalidException {
        check();
        return "";
    }

    public void PauseLoad() throws MctoPlayerInvalidException {
        check();
    }

    public void ResumeLoad() throws MctoPlayerInvalidException {
        check();
    }

    public void SetMute(boolean mute) throws MctoPlayerInvalidException {
        check();
    }

    public void SetVideoRect(int x, int y, int width, int height) throws MctoPlayerInvalidException {
        check();
    }

    public void SetVideoScale(int scale) throws MctoPlayerInvalidException {
        check();
    }

    public void SetVolume(int left, int right) throws MctoPlayerInvalidException {
        check();
    }

    public void SkipTitleAndTail(boolean title, boolean tail) throws MctoPlayerInvalidException {
        check();
    }

    public void Sleep() throws MctoPlayerInvalidException {
        check();
    }

    public void Wakeup() throws MctoPlayerInvalidException {
        check();
    }

    public void SnapShot(String params) throws MctoPlayerInvalidException {
        check();
    }

    /**
     * Switches at once and reports it as the core does once a switch is done (stream state 1, the
     * old and the new setting).
     */
    public void SwitchStream(MctoPlayerVideostream videoStream, MctoPlayerAudioTrackLanguage audioTrackLanguage) throws MctoPlayerInvalidException {
        check();
        final MctoPlayerMovieSetting before = currentSetting();
        if (videoStream != null) {
            stream = videoStream;
        }
        if (audioTrackLanguage != null) {
            audioTrack = audioTrackLanguage;
        }
        final MctoPlayerMovieSetting after = currentSetting();
        final IMctoPlayerHandler handler = appInfo == null ? null : appInfo.handler;
        report(new Runnable() {
            @Override
            public void run() {
                handler.OnNotifyStreamState(1, before, after);
            }
        });
    }

    private MctoPlayerMovieSetting currentSetting() {
        MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
        setting.bitstream = stream != null ? new MctoPlayerVideostream(stream.bitstream, stream.hdr_type,
                stream.extend_info) : new MctoPlayerVideostream();
        MctoPlayerAudioTrackLanguage track = audioTrack;
        setting.audiotrack_lang = new MctoPlayerAudioTrackLanguage(track != null ? track.lang : 0,
                track != null ? track.type : 0, track != null ? track.channel_type : 0,
                track != null && track.extend_info != null ? track.extend_info : "");
        setting.subtitle_lang = subtitle;
        return setting;
    }

    public void SwitchSubtitle(int language) throws MctoPlayerInvalidException {
        check();
        subtitle = language;
    }
}
