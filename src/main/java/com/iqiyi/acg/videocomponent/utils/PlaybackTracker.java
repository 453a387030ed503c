/*
 * Relays playback durations measured by a shared DurationTracker to a single ProgressListener. The
 * tracker is created by the first setListener call. start, pause and track then drive it, and
 * durations come back through the callback field to the listener. release resets the tracker and
 * drops the listener but keeps the tracker for reuse.
 */
package com.iqiyi.acg.videocomponent.utils;

import com.iqiyi.acg.runtime.baseutils.DurationTracker;

/**
 * 视频播放统计器
 */
public class PlaybackTracker {

    private static PlaybackTracker instance;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static PlaybackTracker getInstance() {
        if (instance == null) {
            synchronized (PlaybackTracker.class) {
                if (instance == null) {
                    instance = new PlaybackTracker();
                }
            }
        }
        return instance;
    }

    public interface ProgressListener {
        void onProgress(String category, long duration);
    }

    DurationTracker tracker;

    ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
        // Until the first setListener call, start, pause, track and release all do nothing because
        // tracker is null.
        if (tracker == null) {
            tracker = new DurationTracker(callback);
        }
    }

    public void start() {
        if (tracker != null) tracker.end();
    }

    public void pause() {
        if (tracker != null) tracker.start();
    }

    public void release() {
        if (tracker != null) tracker.reset();
        // The tracker is reset but kept, so a later setListener reuses it and only swaps the
        // listener.
        if (listener != null) listener = null;
    }

    public void track(String category, String name) {
        // The category argument is not used; the tracker is entered with the name, an empty string
        // and 0.
        if (tracker != null) tracker.enter(name, "", 0);
    }

    DurationTracker.Listener callback = new DurationTracker.Listener() {
        @Override
        public void onPageEnter(String name) {

        }

        @Override
        public void onEventRecorded(String name, String category, String type) {

        }

        @Override
        public void onDurationRecorded(String name, String category, long duration) {
            // The recorded name, not its category, is passed as the listener's category argument.
            if (listener != null) {
                listener.onProgress(name, duration);
            }
        }
    };
}
