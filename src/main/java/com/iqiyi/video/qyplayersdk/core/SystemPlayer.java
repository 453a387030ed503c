/*
 * Plays one video through an Android MediaPlayer and passes its callbacks on to a
 * MediaPlayerListeners. It tracks two states: state is what the player has reached, and
 * targetState is what the caller last asked for. setVideoPath stores the URI and start time and
 * calls openVideo, which builds a new player, registers the callbacks and starts asynchronous
 * preparation. setSurface also opens the video when no player exists yet. Until preparation ends,
 * start, pause and seekTo only record targetState or seekPosition; preparedListener then applies
 * the cached seek and starts playback if start was requested.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.PlayerEvent2;
import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Plays a video through the system MediaPlayer and passes its events
 * on to a listener.
 */
public class SystemPlayer {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    /**
     * Values above PREPARING mean the player is prepared; isValidState accepts only PREPARED,
     * PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;
    private final Context context;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int displayWidth;
    private int displayHeight;
    private Uri videoUri;
    private HashMap<String, String> headers;
    private MediaPlayer mediaPlayer;
    /**
     * Seek target in milliseconds, held until the player is prepared; 0 means nothing is pending.
     */
    private int seekPosition;
    private MediaPlayerListeners listener;
    private Surface surface;
    private DebugStatistics debugStatistics;


    final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new
            MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (mp == null) {
                        return;
                    }
                    // Sizes with a zero dimension are dropped, so the listener only ever sees a
                    // usable width and height.
                    if (width != 0 && height != 0) {
                        if (listener != null) {
                            listener.onVideoSizeChanged(mp, width, height);
                        }
                    }
                }
            };

    final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onInfo(mp, what, extra);
            }
            // Returning true tells MediaPlayer the info event was handled.
            return true;
        }
    };

    final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // This must be set before the seek and start below, because both check isValidState
            // and would otherwise only cache their request again.
            state = STATE_PREPARED;
            if (listener != null) {
                listener.onPrepared(mediaPlayer);
            }
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; mPreparedListener width=",
                    videoWidth, " height=", videoHeight);
            // Example: a start time of 30000 is cached by setVideoPath, seekTo(30000) runs here
            // and clears seekPosition to 0.
            int seekToPosition = seekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // A start() made before preparation only set targetState, so playback begins here; a
            // later pause() would have changed targetState and prevented this.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }

                }
            };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true below marks the error as handled, so MediaPlayer does not also call
            // the completion listener.
            state = STATE_ERROR;
            targetState = STATE_ERROR;
            if (listener != null) {
                listener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer
            .OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listener != null) {
                listener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer
            .OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) {
                listener.onSeekComplete(mp);
            }
        }
    };

    public SystemPlayer(@NonNull Context context, @NonNull MediaPlayerListeners
            mediaPlayerListeners, @NonNull DebugStatistics debugStatistics) {
        // The listener is required and is checked for null in each callback anyway.
        listener = mediaPlayerListeners;
        this.context = context;
        this.debugStatistics = debugStatistics;
    }

    private boolean isValidState() {
        return (mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE &&
                state != STATE_PREPARING);
    }


    /**
     * With no URI, only debug event 11 is posted and state is left unchanged.
     */
    private void openVideo() {
        if (videoUri == null) {
            debugStatistics.onEvent(new PlayerEvent2(11));
            return;
        }
        // Any previous player is released while targetState is kept, so a start requested before a
        // reopen still takes effect once prepared.
        releaseMediaPlayer(false);

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            // Headers are only passed when non-empty and the platform is ICE_CREAM_SANDWICH or
            // newer; otherwise the URI is used alone.
            if (StringUtils.isEmpty(headers) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, videoUri);
            } else {
                mediaPlayer.setDataSource(context, videoUri, headers);
            }

            // A surface supplied before the player existed is attached here.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            debugStatistics.onEvent(new PlayerEvent2(10));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            state = STATE_PREPARING;
        } catch (IllegalStateException | IOException | SecurityException ex) {
            DebugLog.d("PLAY_SDK_CORE", "QYSystemPlayer", "; Unable to open content: " +
                    videoUri, ex);
            state = STATE_ERROR;
            targetState = STATE_ERROR;
            // Reports the failure through the normal error path as MEDIA_ERROR_UNKNOWN with extra
            // 0; mediaPlayer may be a partly configured instance.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (isValidState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = STATE_PAUSED;
            }
        }
        // Recorded even when nothing was paused, so a pending auto-start in preparedListener is
        // cancelled.
        targetState = STATE_PAUSED;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void start() {
        if (isValidState()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
        // Recorded even before preparation, so preparedListener starts playback when ready.
        targetState = STATE_PLAYING;
    }

    /**
     * The MediaPlayer object is kept; both states go to IDLE, so later calls fail isValidState
     * until the video is opened again.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                if (isValidState()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            state = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }


    public void clearSurface() {
        // Clearing the field first stops a later openVideo from attaching the old surface.
        surface = null;
        try {

            if (mediaPlayer != null && state != STATE_IDLE) {
                mediaPlayer.setSurface(null);
            }

        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onSurfaceChanged(Surface surface, int format, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; onSurfaceChanged:  width=",
                width, " height=", height, " format=", format);
    }

    public long getDuration() {
        // Stays 0 while the player is not prepared or when the call throws; otherwise it is in
        // milliseconds.
        long duration = 0;
        try {
            if (isValidState()) {
                duration = mediaPlayer.getDuration();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    public void setSurface(Surface surface, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; onSurfaceChanged:  width=",
                width, " height=", height);
        this.surface = surface;
        // Opening needs a URI from setVideoPath; without one, openVideo only posts its debug
        // event.
        if (mediaPlayer == null) {
            openVideo();
        } else if (mediaPlayer != null) {
            // Only a valid surface is attached to an existing player; an invalid one is stored but
            // not used until the next open.
            if (surface.isValid()) {
                try {
                    mediaPlayer.setSurface(surface);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setVideoPath(VideoInfo videoInfo) {
        // videoInfo must be non-null, since toString is called on it.
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; videoPath=", videoInfo.toString());
        videoUri = Uri.parse(videoInfo.getPlayAddress());
        // Narrowed to int because MediaPlayer.seekTo takes an int number of milliseconds.
        seekPosition = (int) videoInfo.getStartTime();
        debugStatistics.onEvent(new PlayerEvent2(6));
        // Each call reopens, replacing any player that was already playing.
        openVideo();
    }

    public void setVolume(float left, float right) {
        // Volume changes made before preparation are ignored, not cached.
        if (isValidState()) mediaPlayer.setVolume(left, right);
    }

    /**
     * Detaches the surface, resets and releases the player; targetState is cleared only when
     * clearTargetState is true.
     */
    private void releaseMediaPlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Returns 0 before preparation or when the player throws.
     */
    public long getCurrentPosition() {
        if (isValidState()) {
            int currentPosition;
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            }
            return currentPosition;
        }
        return 0;
    }

    public void seekTo(int msec) {
        // A prepared player seeks at once and any cached target is dropped.
        if (isValidState()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        } else {
            //缓存起来
            seekPosition = msec;
        }
    }


    /** The size the video is shown at; the system player draws to its surface at that size. */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }
}
