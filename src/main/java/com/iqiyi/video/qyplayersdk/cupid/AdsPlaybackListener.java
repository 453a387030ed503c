/*
 * Callbacks for ad playback moving to paused, playing or stopped.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface AdsPlaybackListener {
      void onPause();

      void onPlaying();

      void onStop();
}
