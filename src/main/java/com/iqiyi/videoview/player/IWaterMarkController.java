/*
 * Declares what a watermark controller reports: its mode, the drawables for watermark images and
 * frames, and whether the watermark is showing.
 */
package com.iqiyi.videoview.player;

import android.graphics.drawable.Drawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWaterMarkController {
    @Retention(RetentionPolicy.SOURCE)
    @interface WaterMarkMode {

    }

    int getWaterMarkMode();

    Drawable[] getWaterMarkImages();

    Drawable[] getWaterMarkFrames();

    boolean isWaterMarkShown();
}
