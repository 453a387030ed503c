/*
 * Shows the panel's button when the player initializes and fades it out after three seconds.
 * onInit makes the inherited buttonView visible and starts a ValueAnimator that serves only as a
 * 3000 ms timer. When that timer ends without being cancelled, its listener plays a fade-out
 * animation loaded from player resources, and the end of that fade hides the button. onViewReady
 * hides the button at once and cancels a running timer, and onDestroy cancels the timer and drops
 * it. Opening the panel does nothing here, unlike the base class, which shows the button.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.acg.videocomponent.listenerAux.RefreshCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import org.teldetix.video.common.PlayerResourceIds;

public class AutoHideComponent extends ToggleButtonComponent {

    private ValueAnimator animator;

    Animation fadeOutAnimation;

    public AutoHideComponent(Context context, VideoPlayerCallback videoPlayer, RefreshCallback refreshCallback, ViewGroup parent) {
        super(context, videoPlayer, refreshCallback, parent);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (buttonView != null) {
            buttonView.setVisibility(View.VISIBLE);
            if (animator == null) {
                // Runs 0 to 3000 over 3000 ms, and its values are never read: only the end event
                // matters. It is created once, so a later onInit restarts the same timer and does
                // not add a second listener.
                animator = ValueAnimator.ofInt(0, 3 * 1000);
                animator.setDuration(3 * 1000);
                animator.addListener(animatorListener);
            }
            animator.start();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onPanelOpened() {

    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        // Animator calls onAnimationEnd after onAnimationCancel as well. This flag is set on
        // cancel and reset on each start, so a timer cancelled by onViewReady or onDestroy never
        // starts the fade.
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // getDuration is always 3000 here, so the fade is built on the first end that was not
            // cancelled.
            if (cancelled) {
                return;
            }
            if (animation.getDuration() >= 3 * 1000) {
                // Loaded once and reused by every later timer end.
                if (fadeOutAnimation == null) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(context, PlayerResourceIds.getAnimId("player_alpha_out"));
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // A view animation does not change visibility by itself, so the button
                            // is set to GONE here to stay hidden after the alpha fade finishes.
                            buttonView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
            if (buttonView != null) {
                buttonView.startAnimation(fadeOutAnimation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onViewReady() {
        super.onViewReady();
        if (buttonView != null) {
            buttonView.setVisibility(View.GONE);
            if (animator != null) {
                if (animator.isRunning())
                    animator.cancel();
            }
        }
    }
}
