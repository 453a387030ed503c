package com.iqiyi.video.qyplayersdk.core;

/**
 * Combines the core interfaces with the player API.
 */
public interface ExtendedPlayerApi extends PlayerCore, PlayerApi
{
    /**
     * Full-screen layout uses the margins set through setFullScreenTopBottomMargin.
     */
    void enterFullScreen();

    void exitFullScreen();

    int getVolume();

    void setLooping(boolean flag);

    public int getVideoHeight();

    public int getScaleType();
}
