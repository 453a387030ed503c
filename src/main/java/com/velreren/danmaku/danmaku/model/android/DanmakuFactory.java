package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.engine.model.Danmaku;
import com.velreren.danmaku.engine.model.TextDanmaku;

/**
 * Makes danmakus of a layout type (the mapped types of DanmakuTypeTable) with the time they stay
 * on screen: scrolling ones cross the view in scrollDuration, fixed ones stay fixedDuration.
 */
public class DanmakuFactory {

    public long scrollDuration = 6000;
    public long fixedDuration = 4000;

    /** Type 0 (a content type that maps to nothing) scrolls right to left like a plain one. */
    public Danmaku createDanmaku(int type, DanmakuContext config) {
        if (type == 0) {
            type = DanmakuItem.TYPE_SCROLL_RL;
        }
        TextDanmaku danmaku = new TextDanmaku("", type);
        switch (type) {
            case DanmakuItem.TYPE_FIX_BOTTOM:
            case DanmakuItem.TYPE_FIX_TOP:
                danmaku.duration = fixedDuration;
                break;
            default:
                danmaku.duration = scrollDuration;
                break;
        }
        return danmaku;
    }
}
