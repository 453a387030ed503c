package com.velreren.danmaku.core.model;

/**
 * A touch on one danmaku of the layer.
 */
public class DanmakuItemEvent {
    private final String content;
    private final String extra;

    public DanmakuItemEvent(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    /** The sender's data the danmaku was sent with. */
    public String getExtra() {
        return extra;
    }
}
