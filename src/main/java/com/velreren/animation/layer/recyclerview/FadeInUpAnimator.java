/*
 * Animates RecyclerView items so that added items fade in while rising from below and removed
 * items fade out while rising upward. prepareForAdd sets the start state, and animateAddImpl
 * animates from it back to the view's resting position. Both add and remove animations are delayed
 * according to the item's adapter position, so items further down start later. A child view tagged
 * "icon" also gets a short bounce that starts with its item's add animation.
 */
package com.velreren.animation.layer.recyclerview;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animator that fades items in while sliding them up.
 */
public class FadeInUpAnimator extends BaseItemAnimator {
    @Override
    protected void prepareForAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;

        // Starts the item a quarter of its height below its resting place, fully transparent, for
        // example 40 px down for a 160 px row.
        ViewCompat.setTranslationY(view, view.getHeight() * 0.25f);
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation
            .translationY(0)
            .alpha(1)
            .setDuration(getAddDuration())
            .setInterpolator(interpolator)
            .setListener(new DefaultAddVpaListener(holder))
            .setStartDelay(getAddDelay(holder))
            .start();

        // Bounce the item's icon up once and back down
        View icon = holder.itemView.findViewWithTag("icon");
        if (icon != null) {
            // With a single value, ObjectAnimator animates from the icon's current translationY up
            // to 20% of its height above it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "translationY", -(float) (icon.getHeight() * 0.2));
            // REVERSE with one repeat plays up then down, so the whole bounce takes half the add
            // duration (2 × 0.25).
            animator.setDuration((long) (getAddDuration() * 0.25));

            animator.setStartDelay(getAddDelay(holder));

            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setRepeatCount(1);

            animator.start();
        }
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        // Removed items rise by 35% of their height while fading out, the mirror image of the add
        // motion.
        animation
            .translationY(-holder.itemView.getHeight() * 0.35f)
            .alpha(0)
            .setDuration(getRemoveDuration())
            .setInterpolator(interpolator)
            .setListener(new DefaultRemoveVpaListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start();
    }

    /**
     * Uses long arithmetic, dividing before multiplying: with position 2 and a 120 ms duration,
     * 240 / 5 = 48, then × 4 gives 192 ms. Math.abs turns the -1 returned for an unbound holder
     * into a positive delay (here 96 ms).
     */
    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 5 * 4);
    }

    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getAdapterPosition() * getRemoveDuration() / 5 * 4);
    }
}
