package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.iqiyi.acg.videoview.player.QiyiVideoView;

/**
 * The player's right panel presenter when the screen gives none of its own (a screen's player
 * puts its own toggle there): besides the panel button it holds the audio focus for the player
 * while its screen is in front, asks for it on resume and gives it up on pause; when another app
 * takes it for good, the video pauses.
 */
public class AudioFocusController extends ToggleButtonComponent implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private boolean focusHeld;

    public AudioFocusController(Context context, BasePlayerController controller) {
        super(context, controller, controller, null);
        audioManager = context == null ? null
                : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    boolean requestFocus() {
        if (audioManager == null) {
            return false;
        }
        focusHeld = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return focusHeld;
    }

    void abandonFocus() {
        if (audioManager != null && focusHeld) {
            audioManager.abandonAudioFocus(this);
        }
        focusHeld = false;
    }

    boolean isFocusHeld() {
        return focusHeld;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            focusHeld = false;
            QiyiVideoView videoView = videoPlayer == null ? null : videoPlayer.getVideoView();
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            focusHeld = true;
        }
    }

    @Override
    public void onResume(Activity activity) {
        requestFocus();
    }

    @Override
    public void onPause(Activity activity) {
        abandonFocus();
    }

    @Override
    public void onDestroy(Activity activity) {
        abandonFocus();
    }
}
