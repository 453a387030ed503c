/*
 * Pauses a sliding danmaku on click and passes it to the host's onDanmakuSelect, with a
 * TranslateActionCallback holding this listener both for its shared state and as the listener to
 * restore.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

class TranslateClickListener implements View.OnClickListener {
    final DanmakuContainerView container;
    final DanmakuItemView itemView;
    final ObjectAnimator animator;
    final Animator.AnimatorListener endListener;
    final DanmakuContainerView.ValueHolder playTime;
    final DanmakuItemBean bean;

    TranslateClickListener(DanmakuContainerView container, DanmakuItemView itemView, ObjectAnimator animator, Animator.AnimatorListener endListener, DanmakuContainerView.ValueHolder playTime, DanmakuItemBean bean) {
        this.container = container;
        this.itemView = itemView;
        this.animator = animator;
        this.endListener = endListener;
        this.playTime = playTime;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        itemView.setCurrentSelected(true);
        // Removed while selected so repeat clicks do nothing; the callback restores it on dismiss.
        itemView.setOnClickListener(null);
        if (animator.isStarted()) {
            // Removed before cancel, since cancel also reports an end, which would schedule
            // removal; the item stays at its current x.
            animator.removeListener(endListener);
            animator.cancel();
            container.danmakuApi.onDanmakuSelect(itemView, new TranslateActionCallback(TranslateClickListener.this, TranslateClickListener.this), bean.id);
        }
    }
}
