package com.velreren.danmaku.core.model;

/**
 * A touch on the danmaku layer where no danmaku is.
 */
public class DanmakuClickEvent {
    private final float x;
    private final float y;

    public DanmakuClickEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
