package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

/**
 * The resolution record of the play statistics (key 8): the screen's and the video's sizes.
 */
public class ResolutionUtils {
    private ResolutionUtils() {
    }

    /**
     * "screen,video" (e.g. "1080*1920,1280*720"); only the video size when the screen is unknown.
     */
    public static String formatResolution(String screen, String video) {
        if (TextUtils.isEmpty(screen)) {
            return video;
        }
        return screen + "," + video;
    }
}
