/*
 * Works out the player's width and height in pixels from ScreenMetrics, for a given display mode
 * and orientation. It measures the screen before reading the sides.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.util.Pair;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.player.ScreenMetrics;

public class PlayerSizeHelper
{
    public static Pair<Integer, Integer> getPlayerSize(int currentMode, boolean isLandscape) {
        // Measuring first makes sure the max and min sides read below reflect the current screen.
        initScreenMetrics(PlayerSettings.appContext);

        Pair<Integer, Integer> pair;
        if (isLandscape) {
            // Modes 0 and 3 and any unknown mode give full screen (max side by min side). Mode 100
            // gives half of each side and mode 101 gives three quarters, with integer division.
            // For example, on a 1920x1080 screen mode 101 gives 1440x810.
            switch (currentMode) {
                case 0: {
                    pair = new Pair(Integer.valueOf(ScreenMetrics.getInstance().getMaxSide()), Integer.valueOf(ScreenMetrics.getInstance().getMinSide()));
                    break;
                }
                case 100: {
                    pair = new Pair(Integer.valueOf(ScreenMetrics.getInstance().getMaxSide() / 2), Integer.valueOf(ScreenMetrics.getInstance().getMinSide() / 2));
                    break;
                }
                case 101: {
                    pair = new Pair(Integer.valueOf(ScreenMetrics.getInstance().getMaxSide() * 3 / 4), Integer.valueOf(ScreenMetrics.getInstance().getMinSide() * 3 / 4));
                    break;
                }
                case 3: {
                    pair = new Pair(Integer.valueOf(ScreenMetrics.getInstance().getMaxSide()), Integer.valueOf(ScreenMetrics.getInstance().getMinSide()));
                    break;
                }
                default: {
                    pair = new Pair(Integer.valueOf(ScreenMetrics.getInstance().getMaxSide()), Integer.valueOf(ScreenMetrics.getInstance().getMinSide()));
                    break;
                }
            }
        } else {
            // Portrait uses the cached min side as width and a rounded 16:9 height. For example,
            // width 1080 gives 9*1080/16 = 607.5, which rounds to 608.
            int width = ScreenMetrics.getInstance().getMinSideCache();
            pair = new Pair(Integer.valueOf(width), Integer.valueOf(Math.round(9.0F * width / 16.0F)));
        }
        return pair;
    }

    public static void initScreenMetrics(Context context) {
        ScreenMetrics.getInstance().measure(context);
    }
}
