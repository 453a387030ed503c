/*
 * Wraps a danmaku item that has just been sent, together with a show-pool flag for the receiver.
 * The one-argument constructor leaves the flag at true, the two-argument one sets it explicitly,
 * and both the item and the flag stay mutable through setters.
 */
package org.velreren.video.module.danmaku.external.model;

import com.velreren.danmaku.core.model.DanmakuItem;

/**
 * 已经发送弹幕的事件
 */
public class DanmakuSendEvent extends DanmakuEvent {
    private DanmakuItem mDanmakuItem;
    /**
     * 是否直接添加到弹幕显示池
     */
    private boolean mIsAddToShow = true;

    public DanmakuSendEvent(DanmakuItem item) {
        mDanmakuItem = item;
    }

    public DanmakuSendEvent(DanmakuItem item, boolean isAddToShow) {
        mDanmakuItem = item;
        mIsAddToShow = isAddToShow;
    }

    public DanmakuItem getDanmakuItem() {
        return mDanmakuItem;
    }

    public boolean isAddToShow() {
        return mIsAddToShow;
    }

    public void setAddToShow(boolean isAddToShow) {
        mIsAddToShow = isAddToShow;
    }

    public void setDanmakuItem(DanmakuItem danmakuItem) {
        mDanmakuItem = danmakuItem;
    }
}
