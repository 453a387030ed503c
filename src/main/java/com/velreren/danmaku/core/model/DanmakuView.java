package com.velreren.danmaku.core.model;

/**
 * The view that danmakus are shown in, as the layout and cache code sees it.
 */
public interface DanmakuView {

    int getWidth();

    int getHeight();

    float getDensity();

    boolean isHardwareAccelerated();

    float getXOffset();

    float getYOffset();
}
