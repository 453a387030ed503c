/*
 * Turns Android MediaPlayer callbacks into calls on the PlayerCoreEventListener given at
 * construction, so a framework player feeds the same event sink as other player cores. Buffering,
 * completion, seek, size and error callbacks go straight to the delegate. Movie start comes from
 * two places split by API level: the rendering-start info on API 17 and later, and onPrepared
 * below that. On any one device only one of the two branches can report it.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public class MediaPlayerListenerAdapter implements MediaPlayerListeners {

    /**
     * Receives every forwarded event. It is set once at construction and never replaced.
     */
    private final PlayerCoreEventListener delegate;

    public MediaPlayerListenerAdapter(@NonNull final PlayerCoreEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        // do nothing.
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        delegate.onCompletion();
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Reports the error in both formats. The legacy error carries what as its code and extra
        // as text, and the V2 error carries what as details and extra as description, so what=100
        // and extra=5 give details "100" and desc "5".
        delegate.onError(PlayerError.createCustomError(what, extra + ""));
        PlayerErrorV2 pe = PlayerErrorV2.createDefault();
        pe.setDetails(what + "");
        pe.setDesc(extra + "");
        delegate.onErrorV2(pe);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion, which also reaches the delegate.
        return false;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // MEDIA_INFO_VIDEO_RENDERING_START is only sent from API 17 on. This bound matches
                // the one in onPrepared, so movie start is not reported twice.
                if (17 <= Build.VERSION.SDK_INT) {
                    delegate.onPlayerMessage(7, "");
                    delegate.onMovieStart();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                delegate.onBufferingUpdate(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                delegate.onBufferingUpdate(false);
                break;
        }

        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        delegate.onPrepared();
        // Without the rendering-start info, treat prepared as the movie start.
        if (17 > Build.VERSION.SDK_INT) {
            delegate.onMovieStart();
        }
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        // This callback does not carry the seek target, so the player's position after the seek is
        // reported instead.
        delegate.onTimeChanged(mp.getCurrentPosition());
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        delegate.onVideoSizeChanged(width, height);
    }

}
