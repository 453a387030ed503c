package com.velreren.mixui.transform;

/**
 * Told the screen's width/height ratio when it changes (split screen, folding, rotation): above 1
 * the screen is wider than tall.
 */
public interface ScreenRatioListener {
    void onSlideOffset(float offset);
}
