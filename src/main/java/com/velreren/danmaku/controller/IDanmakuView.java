package com.velreren.danmaku.controller;

import com.velreren.danmaku.core.model.DanmakuCollection;
import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.danmaku.model.android.DanmakuStore;

/**
 * A view that shows danmakus, as its touch handler (ui.widget.DanmakuTouchHandler) asks it: the
 * danmakus on screen now, and who hears clicks on them.
 */
public interface IDanmakuView {

    /** The danmakus on screen now, in show-time order. */
    DanmakuStore getCurrentVisibleDanmakus();

    OnDanmakuClickListener getOnDanmakuClickListener();

    interface OnDanmakuClickListener {
        /** All the danmakus under the touch. */
        void onDanmakusClick(DanmakuCollection danmakus);

        /** The topmost danmaku under the touch. */
        void onDanmakuClick(DanmakuItem danmaku);
    }
}
