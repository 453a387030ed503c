package com.iqiyi.video.qyplayersdk.util;

import android.util.Pair;

/**
 * The player's size for a size mode, full screen (landscape) or not: PlayerSizeHelper's sizes.
 */
public class VideoSizeUtils {

    /** (width, height) for the mode (0 full, 100 half, 101 three quarters, ...). */
    public static Pair<Integer, Integer> getVideoSize(int changeType, boolean isFullScreen) {
        return PlayerSizeHelper.getPlayerSize(changeType, isFullScreen);
    }
}
