package com.velreren.danmaku.control.callback;

import com.velreren.danmaku.core.model.DanmakuClickEvent;
import com.velreren.danmaku.core.model.DanmakuEvent;
import com.velreren.danmaku.core.model.DanmakuItemEvent;

/**
 * What the danmaku layer tells the screen it runs on.
 */
public interface DanmakuCallback {

    /** The layer's state changed (started, paused, sought, cleared). */
    void onDanmakuEvent(DanmakuEvent event);

    /** The layer was shown and asks to run from the player's position. */
    void onDanmakuStart();

    /** The layer was hidden. */
    void onDanmakuStop();

    void onDanmakuItemClick(DanmakuItemEvent danmakuItemEvent);

    void onDanmakuClick(DanmakuClickEvent danmakuClickEvent);
}
