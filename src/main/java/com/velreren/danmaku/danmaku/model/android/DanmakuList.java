package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.engine.model.Danmaku;
import com.velreren.danmaku.engine.model.DanmakuCollection;

/**
 * The list of parsed danmakus, in show-time order.
 */
public class DanmakuList extends DanmakuStore implements DanmakuCollection {

    @Override
    public void addItem(Danmaku danmaku) {
        super.addItem(danmaku);
    }
}
