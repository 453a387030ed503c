package org.teldetix.video.tools;

import org.teldetix.video.common.ScreenUtils2;

/**
 * The player's small tools: dp to whole pixels on this screen.
 */
public class PlayerTools {

    private PlayerTools() {
    }

    public static int dpToPx(int dp) {
        return ScreenUtils2.dpToPx(dp);
    }
}
