package org.teldetix.video.screen;

/**
 * The player's screen sizes and dp conversions under the name the watermark view uses: those of
 * org.teldetix.video.common.ScreenUtils2, with whole-pixel dipToPx for whole dps.
 */
public class ScreenUtils2 {

    private ScreenUtils2() {
    }

    public static int getScreenWidth() {
        return org.teldetix.video.common.ScreenUtils2.getScreenWidth();
    }

    public static int getScreenHeight() {
        return org.teldetix.video.common.ScreenUtils2.getScreenHeight();
    }

    /** dp to whole pixels, truncated. */
    public static int dipToPx(int dipValue) {
        return org.teldetix.video.common.ScreenUtils2.dpToPx(dipValue);
    }
}
