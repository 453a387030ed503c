/*
 * Handles a click on a scaling danmaku by pausing it and handing it to the host's onDanmakuSelect
 * with a ScaleActionCallback that shares this listener's animator and end listener.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

class ScaleClickListener implements View.OnClickListener {
    final DanmakuContainerView container;
    final DanmakuContainerView.ValueHolder playTime;
    final DanmakuItemView itemView;
    final ObjectAnimator animator;
    final Animator.AnimatorListener endListener;
    final DanmakuItemBean bean;

    ScaleClickListener(DanmakuContainerView container, DanmakuContainerView.ValueHolder playTime, DanmakuItemView itemView, ObjectAnimator animator, Animator.AnimatorListener endListener, DanmakuItemBean bean) {
        this.container = container;
        this.playTime = playTime;
        this.itemView = itemView;
        this.animator = animator;
        this.endListener = endListener;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the recorded play time exceeds the 5000 ms run.
        if(playTime.getValue() != null && (Long) playTime.getValue() > 5000) return;
        itemView.setCurrentSelected(true);
        // Cleared so the item cannot be selected twice; the scale path never sets it back.
        itemView.setOnClickListener(null);
        if(animator.isStarted()) {
            // The end listener goes first because cancel also reports an end, which would
            // otherwise schedule the item's removal.
            animator.removeListener(endListener);
            animator.cancel();
            // Shown at full size while selected, since cancel leaves the scale where it stopped.
            itemView.setScaleX(1);
            itemView.setScaleY(1);
            container.danmakuApi.onDanmakuSelect(itemView, new ScaleActionCallback(ScaleClickListener.this), bean.id);

        }
    }
}
