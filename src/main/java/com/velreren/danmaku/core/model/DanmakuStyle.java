package com.velreren.danmaku.core.model;

/**
 * How a danmaku of one type is coloured: what a style strategy hands the danmaku layer for a type.
 */
public interface DanmakuStyle {

    /** The text colour (ARGB). */
    int getTextColor();
}
