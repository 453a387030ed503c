package com.video.qiyi.sdk.v2.player;

/**
 * The simple player as a third-party-player-like API: the listeners its user sets for errors,
 * completion, info (701 buffering start, 702 buffering end, 770 buffer percent), buffering, seek,
 * video size and prepare. QYListenerAdapterSimple turns the SDK's callbacks into them.
 */
public abstract class AbsQYVideoPlayer {

    public interface OnErrorListener {
        /** what: the player's error code; extra: the server's code (-1 when not a number). */
        void onError(int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }
}
