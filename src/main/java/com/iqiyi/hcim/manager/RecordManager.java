/*
 * Records microphone audio to AMR files and plays audio files back, keeping the current recorder
 * and player in fields and telling a listener when playback starts and stops. The AudioManager
 * from build is only returned and stored, and recording and playback never use it. release frees
 * both the recorder and the player, and it also runs when playback completes.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

import java.io.IOException;

public class RecordManager implements MediaPlayer.OnCompletionListener{
    private static final String TAG = "RecordManager";

    private Context mContext;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private AudioManager mAudioManager;
    private OnPlayingListener mListener;

    private int mCurrentVolume;

    /**
     * Returns -1 for an empty path; otherwise the duration in milliseconds. The player is
     * released even if setDataSource or prepare throws.
     */
    public static int getDuration(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        MediaPlayer mp = new MediaPlayer();
        int duration;
        try {
            mp.setDataSource(path);
            mp.prepare();
            duration = mp.getDuration();
        } finally {
            mp.release();
        }
        // Integer division drops the fraction, so 4500 ms logs as 4.
        L.t("voice\u02b1\ufffd\ufffd\ufffd\ufffd" + (duration / 1000));

        return duration;
    }

    public AudioManager build(Context c) {
        mContext = c;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        return mAudioManager;
    }

    /**
     * Returns 0 when no recorder is active, so polling after stopRecording or release does not
     * fail.
     */
    public int getMaxAmplitude() {
        if (mRecorder == null) {
            return 0;
        }

        return mRecorder.getMaxAmplitude();
    }

    /**
     * release also frees any active recorder before the listener gets onStop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Preparation is asynchronous, so playback begins in onPrepared after this method returns;
     * only IOException is caught, so other exceptions from setDataSource reach the caller.
     */
    public void startPlaying(String mFileName) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mPlayer.start();
            }
        });
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mFileName);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            L.t("prepare() failed");
        }
    }

    /**
     * stopPlaying runs before the new listener is stored, so an old playback's onStop reaches the
     * old listener.
     */
    public void startPlayingWithAnimation(String mFileName, OnPlayingListener listener) {
        stopPlaying();
        mListener = listener;
        startPlaying(mFileName);
        // onStart runs as soon as preparation is queued, before audio is heard, and also after an
        // IOException in startPlaying.
        listener.onStart();
    }

    /**
     * MediaRecorder needs this order: audio source, output format, then output file and encoder,
     * then prepare and start; reordering the setters throws IllegalStateException.
     */
    public void startRecording(String fileName) {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            // If prepare fails, the recorder is released and start below is skipped.
            mRecorder.prepare();
        } catch (IOException e) {
            L.t("prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * The listener hears onStop before the player is released, and it stays registered afterward.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            if (mListener != null) {
                mListener.onStop();
            }
            mPlayer.release();
            mPlayer = null;
        }

    }

    /**
     * MediaRecorder.stop throws when no valid data was recorded; in that case the recorder is
     * still released and cleared.
     */
    public void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * onStart comes from startPlayingWithAnimation; onStop comes from stopPlaying or playback
     * completion.
     */
    public interface OnPlayingListener {
        void onStart();

        void onStop();
    }
}
