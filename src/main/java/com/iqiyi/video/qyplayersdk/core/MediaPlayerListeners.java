/*
 * Merges seven MediaPlayer callback interfaces so one object can handle completion, error,
 * buffering, info, prepared, video-size and seek-complete events.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

public interface MediaPlayerListeners
    extends MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener
{
}
