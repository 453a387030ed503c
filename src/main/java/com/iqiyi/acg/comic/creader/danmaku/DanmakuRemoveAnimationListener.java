/*
 * Removes the container's bubble view when a removal animation ends, in a task posted on the
 * container 50 ms later. The view is set to GONE just before removeView runs.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.view.View;
import android.view.animation.Animation;

class DanmakuRemoveAnimationListener implements Animation.AnimationListener{
    final DanmakuContainerView containerView;

    DanmakuRemoveAnimationListener(DanmakuContainerView containerView) {
        this.containerView = containerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        containerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                containerView.bubbleView.setVisibility(View.GONE);
                containerView.removeView(containerView.bubbleView);
            }
        }, 50);
    }
}
