/*
 * Finishes a scale-mode selection for the host: unliking ends the animation and hides the item,
 * liking shows its liked look, and dismissing deselects it.
 */
package com.iqiyi.acg.comic.creader.danmaku;

class ScaleActionCallback implements DanmakuContainerView.DanmakuActionCallback {
    final ScaleClickListener clickListener;

    ScaleActionCallback(ScaleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onUnlikeDone() {
        clickListener.animator.end();
        clickListener.itemView.setLike(false);
    }

    @Override
    public void onLikeDone() {
        clickListener.itemView.setLike(true);
    }

    @Override
    public void onDismiss() {
        clickListener.itemView.setCurrentSelected(false);
        // Seeks to the end of the 5000 ms run and restarts with the end listener back, so the item
        // finishes and is removed rather than replayed.
        clickListener.animator.setCurrentPlayTime(5000);
        clickListener.animator.addListener(clickListener.endListener);
        clickListener.animator.start();
    }
}
