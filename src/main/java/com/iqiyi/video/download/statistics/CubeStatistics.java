package com.iqiyi.video.download.statistics;

/**
 * The download engine's run-time flags that its statistics and scheduling read: whether the player
 * is playing (downloads give way to it while it does, pauseForPlayer).
 */
public class CubeStatistics {

    private static final CubeStatistics INSTANCE = new CubeStatistics();

    private volatile boolean mPlaying;
    private volatile boolean mPauseForPlayer;

    public static CubeStatistics getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    /** Whether downloads wait while the player plays. */
    public boolean pauseForPlayer() {
        return mPauseForPlayer && mPlaying;
    }

    public void setPauseForPlayer(boolean pauseForPlayer) {
        mPauseForPlayer = pauseForPlayer;
    }
}
