/*
 * Polls the playback position about once per second and passes each new position to
 * QYMediaPlayer.checkPosition. It only does so while the player is Playing with video type
 * INTERNAL_PLAYER_TYPE. Each ProgressTask run reports progress and then reposts itself after 1000
 * ms, so start begins the loop and release ends it. Errors are swallowed and printed only in debug
 * builds.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;

class ProgressTracker {

    private QYMediaPlayer player;
    private ProgressTask progressTask;
    private MainThreadScheduler scheduler;
    /**
     * Holds the last position sent to checkPosition. It starts at 0, so a first reading of 0 is
     * not reported.
     */
    private long lastPosition;

    public ProgressTracker(QYMediaPlayer player, MainThreadScheduler scheduler) {
        this.player = player;
        this.scheduler = scheduler;
        progressTask = new ProgressTask(this);
    }

    private void reportProgress() {
        try {
            if (player == null) {
                return;
            }
            BaseState currentState = player.getPlayerState();
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", "VideoProgressChangeTask", "; currentState : " + currentState);
            }
            // Any non-playing state ends this tick early, but run still reposts the task, so
            // polling picks up again once playback resumes.
            if (!currentState.isOnPlaying()) {
                return;
            }
            Playing state = (Playing) currentState;
            int videoType = state.getVideoType();
            if (videoType != INTERNAL_PLAYER_TYPE) {
                return;
            }
            long currentPosition = player.getCurrentPosition();
            // Skips unchanged positions. For example, while playback stalls at 42000 ms, only the
            // first 42000 reading reaches checkPosition.
            if (lastPosition == currentPosition) {
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", "VideoProgressChangeTask", "; position : " + currentPosition);
            }
            lastPosition = currentPosition;
            player.checkPosition(currentPosition);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // Clears any queued task, then runs the first tick immediately with delay 0.
        stop();
        postProgressTask(0L);
    }

    public void stop() {
        try {
            if (scheduler != null) {
                scheduler.removeCallbacks(progressTask);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void postProgressTask(long delay) {
        try {
            if (scheduler != null) {
                // Removing before posting keeps at most one copy of the task queued.
                scheduler.removeCallbacks(progressTask);
                scheduler.postDelayed(progressTask, delay);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        player = null;
        lastPosition = 0;
        if (scheduler != null) {
            // After this, player and scheduler are null, so a tick already running returns at once
            // and posts nothing.
            scheduler.cancelAll();
        }
        scheduler = null;
    }

    public static class ProgressTask implements Runnable {
        private WeakReference<ProgressTracker> trackerRef;

        public ProgressTask(ProgressTracker tracker) {
            // The weak reference keeps a queued task from holding the tracker alive; once the
            // tracker is collected, run does nothing and the loop stops.
            trackerRef = new WeakReference<>(tracker);
        }

        @Override
        public void run() {
            ProgressTracker tracker = trackerRef.get();
            if (tracker != null) {
                tracker.reportProgress();
                tracker.postProgressTask(1000L);
            }
        }
    }

    private static final int INTERNAL_PLAYER_TYPE = 3;
}
