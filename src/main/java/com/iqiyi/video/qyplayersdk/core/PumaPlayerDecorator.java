/*
 * Wraps the native PumaPlayer so that most playback calls are logged and have
 * MctoPlayerInvalidException caught. Outside debug builds the wrapper then returns a neutral
 * default, while in debug builds the exception is rethrown as BigCoreInvalidStateException.
 * Players are handed out by obtain, which reuses one from PumaPlayerPool when pooling is requested
 * and otherwise builds a new one. Release either returns the player to the pool, detaching its
 * window but keeping the native instance, or destroys it when pooling is off or the pool refuses
 * it. The usePool flag links these steps, and a failed Initialize clears it so that player is
 * destroyed rather than pooled.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.PumaPlayer;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * ClassName : PumaPlayerDecorator
 */
public class PumaPlayerDecorator extends PumaPlayer {

    private static final String TAG = "PLAY_SDK_CORE_API";

    /**
     * Set true only by a successful Initialize, and cleared by a failed Initialize or by
     * releaseInternal. It is volatile so a write on one thread is visible to reads on others.
     */
    public volatile boolean initialized = false;
    /**
     * Chosen in obtain and read by Release to choose between pooling and destroying. A failed
     * Initialize resets it to false.
     */
    private volatile boolean usePool = false;
    /**
     * Stored by initializeWithListener and only handed back through getListener; this class never
     * calls it itself.
     */
    private BigCoreCallback listener;

    /**
     * Creating the native player can throw CreatePumaPlayerException, which obtain passes on to
     * its caller and the pool warm-up catches.
     */
    public PumaPlayerDecorator() throws CreatePumaPlayerException {
    }

    /**
     * The pool gives null when it was never created or is empty. In that case, and when pooling is
     * not requested, a new player is built.
     */
    public static PumaPlayerDecorator obtain(boolean usePool) throws CreatePumaPlayerException {
        PumaPlayerDecorator pie;
        DebugLog.d(TAG, "{PumaPlayerDecorator}", "obtain : usePool = ", usePool);
        if (usePool) {
            pie = PumaPlayerPool.acquirePlayer();
        } else {
            pie = null;
        }
        if (pie == null) {
            // new next PumaPlayer.
            DebugLog.d(TAG, "{PumaPlayerDecorator}", "obtain : new PumaPlayer()");
            pie = new PumaPlayerDecorator();
        }
        // usePool is set on whichever player is returned, so a freshly built player obtained with
        // usePool=true will still try to enter the pool on Release.
        pie.usePool = usePool;
        return pie;
    }

    /**
     * Static, so it acts on the PumaPlayer class rather than on any one instance.
     */
    public static void setPlayerState(String state) {
        DebugLog.i(TAG, "{PumaPlayerDecorator}", " --setMctoPlayerState--, state=", state);
        PumaPlayer.SetMctoPlayerState(state);
    }

    public static String getPlayerVersion() {
        return PumaPlayer.GetMctoPlayerVersion();
    }

    private void releaseInternal() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Release--");
        try {
            // initialized is cleared before the native release, so it reads false even if that
            // release throws.
            this.initialized = false;
            super.Release();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    /**
     * Interface
     */
    @Override
    public int GetADCountDown() {
        // Shared wrapper pattern: an invalid player is passed to handleInvalidException. In
        // release builds control then falls through to a fallback value, here 0.
        try {
            return super.GetADCountDown();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        try {
            return super.GetAudioTracks();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // The fallback is null, not an empty array, so callers must null-check the track list.
        return null;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage language) {
        DebugLog.i(TAG, "{PumaPlayerDecorator}", " --GetBitStreams--.");
        try {
            return super.GetBitStreams(language);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return null;
    }

    @Override
    public int GetBufferLength() {
        try {
            return super.GetBufferLength();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        try {
            return super.GetCurrentAudioTrack();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return null;
    }

    @Override
    public int GetCurrentBitStream() {
        try {
            return super.GetCurrentBitStream();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        throw new UnsatisfiedLinkError();
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
        try {
            return super.GetCurrentSubtitleLanguage();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // The fallback here is -1, not the 0 used by the other numeric getters.
        return -1;
    }

    @Override
    public long GetDuration() {
        try {
            return super.GetDuration();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return 0;
    }

    @Override
    public String GetMovieJSON() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --GetMovieJSON--.");
        try {
            return super.GetMovieJSON();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // An empty string rather than null, so callers always get a non-null value.
        return "";
    }

    @Override
    public long GetNativePlayerID() {
        // Not wrapped: this call does not go through handleInvalidException.
        return super.GetNativePlayerID();
    }

    @Override
    public int GetState() {
        try {
            return super.GetState();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // A fallback of 0 cannot be told apart from a real state 0 returned by the native player.
        return 0;
    }

    @Override
    public int[] GetSubtitleLanguages() {
        try {
            return super.GetSubtitleLanguages();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return null;
    }

    @Override
    public long GetTime() {
        try {
            return super.GetTime();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return 0;
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        try {
            return super.GetVideoInfo();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return null;
    }

    @Override
    public Object GetWindow() {
        try {
            return super.GetWindow();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return null;
    }

    @Override
    public boolean Initialize(MctoPlayerAppInfo appinfo, Context context) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Initialize--.");

        // Not wrapped in try/catch, unlike the playback calls.
        final boolean r = super.Initialize(appinfo, context);
        if (r) {
            initialized = true;
        } else {
            // usePool is cleared too, so Release destroys this player instead of putting a failed
            // one back in the pool.
            initialized = false;
            usePool = false;
        }
        return r;
    }

    @Override
    public String InvokeAdCommand(int command, String params) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --InvokeAdCommand--, command=", command, ", params=", params);
        try {
            return super.InvokeAdCommand(command, params);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return "";
    }

    @Override
    public String InvokeMctoPlayerCommand(int command, String params) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --InvokeMctoPlayerCommand--, command=", command, ", params=",
                params);
        try {
            return super.InvokeMctoPlayerCommand(command, params);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return "";
    }

    @Override
    public void Login(MctoPlayerUserInfo userInfo) {
        // userInfo is read for the log before the call, so it must not be null.
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Login-- userType :", userInfo.user_type);
        try {
            if (StringUtils.isEmpty(userInfo.passport_id)) {
                // No passport id means no logged-in user, so log out instead.
                DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Logout-- :", " because of passport_id is empty");
                super.Logout();
            } else {
                super.Login(userInfo);
            }
        } catch (MctoPlayerInvalidException e) {
            // Invalid-player errors here are only logged and never rethrown, even in debug builds.
            logInvalidException(e);
        }
    }

    @Override
    public void Logout() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Logout--.");
        try {
            super.Logout();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void Pause() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Pause--.");
        try {
            super.Pause();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void PauseLoad() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --PauseLoad--.");
        try {
            super.PauseLoad();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams params) {
        // params is read for the log before the call, so it must not be null.
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --PrepareMovie--. start_time = ", params.start_time);

        try {
            return super.PrepareMovie(params);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // -1L is the fallback once the invalid-player exception has been swallowed. SetNextMovie
        // below uses the same value.
        return -1L;
    }

    @Override
    public void Release() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SDK Release--. usePool = " + usePool);
        if (usePool) {
            // The pool returns false when no pool exists or it is already full, and then the
            // player is destroyed. On the pooled path releaseInternal does not run, so initialized
            // stays true for the next obtain.
            final boolean free = PumaPlayerPool.releasePlayer(this);
            if (!free) {
                releaseInternal();
            } else {
                // GetWindow is checked first, so SetWindow is only called when a view is actually
                // attached.
                final Object window = GetWindow();
                if (null != window) {
                    // Back in the pool: detach the view but keep the native player.
                    SetWindow(null, 0);
                }
            }
        } else {
            releaseInternal();
        }
    }

    @Override
    public void Resume() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Resume--.");
        try {
            super.Resume();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void ResumeLoad() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --ResumeLoad--.");
        try {
            super.ResumeLoad();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SeekTo(long ms) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SeekTo--, ms=", ms);
        try {
            super.SeekTo(ms);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SetMute(boolean mute) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetMute--, mute=", mute);
        try {
            super.SetMute(mute);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams params) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetNextMovie--.");
        try {
            return super.SetNextMovie(params);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        return -1L;
    }

    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetVideoRect--, x=", x, ", y=", y, ", width=", width, ", height=", height);
        // Width or height of 0 or less skips the native call after logging. For example (0, 0,
        // 1920, 0) is dropped and the previous rect stays in place.
        if (0 < width && 0 < height) { // ignore empty sizes
            try {
                super.SetVideoRect(x, y, width, height);
            } catch (MctoPlayerInvalidException e) {
                handleInvalidException(e);
            }
        }
    }

    @Override
    public void SetVideoScale(int scale) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetVideoScale--, scale=", scale);
        try {
            super.SetVideoScale(scale);
        } catch (MctoPlayerInvalidException e) {
            // Only logged, like Login and SkipTitleAndTail, so this call never rethrows
            // invalid-player errors.
            logInvalidException(e);
        }
    }

    @Override
    public void SetVolume(int left, int right) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetVolume--, left=", left, ", right=", right);
        try {
            super.SetVolume(left, right);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SetWindow(Object view, int viewType) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SetWindow--, view=", view, ", viewType=", viewType);
        try {
            super.SetWindow(view, viewType);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SkipTitleAndTail(boolean title, boolean tail) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SkipTitleAndTail--, title=", title, ", tail=", tail);
        try {
            super.SkipTitleAndTail(title, tail);
        } catch (MctoPlayerInvalidException e) {
            // Only logged, never rethrown, even in debug builds.
            logInvalidException(e);
        }
    }

    @Override
    public void Sleep() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Sleep--.");
        try {
            super.Sleep();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SnapShot(String params) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SnapShot--, params=", params);
        try {
            super.SnapShot(params);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void Start() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Start--.");
        try {
            super.Start();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public boolean StartNextMovie() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --StartNextMovie--.");
        try {
            return super.StartNextMovie();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }

        // false is the fallback when the player is invalid and the exception is swallowed.
        return false;
    }

    @Override
    public void Stop() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Stop--.");
        try {
            super.Stop();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream videoStream, MctoPlayerAudioTrackLanguage audioTrackLanguage) {
        try {
            DebugLog.d(TAG, "{PumaPlayerDecorator}", "; SwitchStream() ");
            // switchVideoStream and switchAudioTrack both end up here, each with one argument
            // null, so they share this logging and exception handling.
            super.SwitchStream(videoStream, audioTrackLanguage);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void SwitchSubtitle(int language) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --SwitchSubtitle--, land=", language);
        try {
            super.SwitchSubtitle(language);
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    @Override
    public void Wakeup() {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --Wakeup--.");
        try {
            super.Wakeup();
        } catch (MctoPlayerInvalidException e) {
            handleInvalidException(e);
        }
    }

    public static String getPlayerLog() {
        // Static, like getPlayerVersion and getPlayerInfo, so no instance is needed.
        return PumaPlayer.GetMctoPlayerLog();
    }

    private void logInvalidException(final MctoPlayerInvalidException e) {
        // Logs without the debug rethrow, so callers of this method never propagate invalid-player
        // errors.
        DebugLog.d(TAG, "{PumaPlayerDecorator}", e.getMessage());
    }

    public static String getPlayerInfo(String params) {
        // Concatenating with an empty string makes a null params log as "null".
        DebugLog.i(TAG, "{PumaPlayerDecorator}", " --getMctoPlayerInfo--, params=", "" + params);
        return PumaPlayer.GetMctoPlayerInfo(params);
    }

    public boolean initializeWithListener(BigCoreCallback listener,
                                          MctoPlayerAppInfo appInfo, Context context) {
        DebugLog.d(TAG, "{PumaPlayerDecorator}", " --sdk initialize--.");
        // The listener is stored before Initialize runs, so it is kept even when initialization
        // fails. The Initialize result is returned unchanged.
        this.listener = listener;
        return this.Initialize(appInfo, context);
    }

    public BigCoreCallback getListener() {
        return listener;
    }

    /**
     * Function added
     */
    public void switchVideoStream(MctoPlayerVideostream videoStream) {
        // Calls SwitchStream with a null audio track. switchAudioTrack below does the reverse with
        // a null video stream.
        this.SwitchStream(videoStream, null);
    }

    public void switchAudioTrack(MctoPlayerAudioTrackLanguage audioTrackLanguage) {
        this.SwitchStream(null, audioTrackLanguage);
    }

    private void handleInvalidException(MctoPlayerInvalidException e) {
        // The message is always logged. Only debug builds also print the stack trace and throw
        // BigCoreInvalidStateException, so there the caller's fallback return is never reached.
        DebugLog.d(TAG, "{PumaPlayerDecorator}", e.getMessage());
        if (DebugLog.isDebug()) {
            e.printStackTrace();
            throw new BigCoreInvalidStateException("MctoPlayerInvalidException:" + e.getMessage());
        }
    }

}
