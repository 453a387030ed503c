package com.velreren.danmaku.engine.model;

/**
 * A danmaku of text only, of the layout type it is made with (scrolling right to left unless
 * told).
 */
public class TextDanmaku extends Danmaku {

    private final int layoutType;

    public TextDanmaku(CharSequence text) {
        this(text, TYPE_SCROLL_RL);
    }

    public TextDanmaku(CharSequence text, int layoutType) {
        this.text = text;
        this.layoutType = layoutType;
    }

    @Override
    public int getType() {
        return layoutType;
    }
}
