/*
 * Finishes a sliding-mode selection: unliking hides the item and ends its animation, liking shows
 * its liked look, and dismissing resumes the slide.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.view.View;

class TranslateActionCallback implements DanmakuContainerView.DanmakuActionCallback {
    final TranslateClickListener clickListener;
    final View.OnClickListener restoreListener;

    TranslateActionCallback(TranslateClickListener clickListener, View.OnClickListener restoreListener) {
        this.clickListener = clickListener;
        this.restoreListener = restoreListener;
    }

    @Override
    public void onUnlikeDone() {
        clickListener.itemView.setLike(false);
        clickListener.animator.end();
    }

    @Override
    public void onLikeDone() {
        clickListener.itemView.setLike(true);
    }

    @Override
    public void onDismiss() {
        // Resumes where the click paused it: the click listener is restored, the animator seeks to
        // the recorded play time, and the end listener is re-added so the slot is freed when the
        // slide ends.
        clickListener.itemView.setCurrentSelected(false);
        clickListener.itemView.setOnClickListener(restoreListener);
        clickListener.animator.setCurrentPlayTime((Long) clickListener.playTime.getValue());
        clickListener.animator.addListener(clickListener.endListener);
        clickListener.animator.start();
    }
}
