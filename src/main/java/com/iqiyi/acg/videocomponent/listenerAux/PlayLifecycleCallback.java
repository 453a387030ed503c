/*
 * Hooks for playback start, pause, resume, stop and completion.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface PlayLifecycleCallback {
    void onPlayStart();

    void onPlayComplete();

    void onPlayPause();

    void onPlayResume();

    void onPlayStop();
}
