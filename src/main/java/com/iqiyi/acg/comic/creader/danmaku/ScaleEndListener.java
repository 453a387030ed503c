/*
 * Ends a scale-mode item's life: when its animator ends, clicks stop and a ScaleRemoveTask is
 * posted 50 ms later to detach the item and free its slot.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.animation.Animator;

class ScaleEndListener extends DanmakuContainerView.NoOpAnimatorListener {
    final DanmakuContainerView container;
    final DanmakuItemView itemView;
    final int slot;

    ScaleEndListener(DanmakuContainerView container, DanmakuItemView itemView, int slot) {
        // NoOpAnimatorListener is an inner class of DanmakuContainerView, so the container is
        // passed as its enclosing instance.
        container.super();
        this.container = container;
        this.itemView = itemView;
        this.slot = slot;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        itemView.setOnClickListener(null);
        container.postDelayed(new ScaleRemoveTask(this), 50);
    }
}
