package com.velreren.danmaku.core.model;

/**
 * A change of the danmaku layer's state, told to its callback.
 */
public class DanmakuEvent {
    public static final int STARTED = 1;
    public static final int PAUSED = 2;
    public static final int SEEKED = 3;
    public static final int CLEARED = 4;

    private final int type;
    private final long position;

    public DanmakuEvent(int type, long position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    /** The play position the layer stands at, in milliseconds. */
    public long getPosition() {
        return position;
    }
}
