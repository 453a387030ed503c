package com.velreren.danmaku.engine.model;

import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.danmaku.model.android.GlobalFlagValues;

/**
 * A danmaku as the parsers fill it: content and its source (content id, content type, sender uid,
 * name and picture), text colour, and its index in parse order.
 */
public abstract class Danmaku extends DanmakuItem {

    public int index;
    public int contentType;
    public int textShadowColor;
    /** Blocked by the user (a sender or word filter). */
    public boolean blocked;
    /** Its content type is switched off in DanmakuTypeTable. */
    public boolean typeDisabled;
    public float paintHeight;
    public GlobalFlagValues flagValues;

    private String content;
    private String contentId;
    private String uid;
    private String name;
    private String picture;
    private int textColor;
    private DanmakuTimer timer;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getPaintHeight() {
        return paintHeight;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /** Shown at the timer's current time: its show time has come and its duration not passed. */
    public boolean isShown() {
        if (timer == null) {
            return false;
        }
        long elapsed = timer.currMillisecond - getTime();
        return elapsed >= 0 && elapsed <= getDuration();
    }
}
