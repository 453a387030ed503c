/*
 * One day's cell in the sign-in dialog: a header label, a reward icon and text, a cover layer, a
 * rewarded tick and a tomorrow tip. bindData fills the content, and setState picks which overlays
 * show and how opaque the cover is. Two animations move a cell between states: playGrantAnimation
 * stamps today's reward and reports when it is done, and playCompleteAnimation bounces the next
 * day's cell and raises its tip. clearAnimations stops both, so a cell can be torn down
 * mid-animation.
 */
package com.iqiyi.acg.task.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AllFreeTaskDialogItemView extends RelativeLayout {
    /**
     * The source-retained IntDef lets lint check the ints passed to setState. Any other value
     * falls into the INIT branch.
     */
    @IntDef({ITEM_STATE.INIT, ITEM_STATE.REWARDED, ITEM_STATE.TO_REWARD,
            ITEM_STATE.REWARDING_INITIAL, ITEM_STATE.SHOW_REWARD_TIP_INITIAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_STATE {
        int INIT = 1;
        int REWARDED = 2;
        int TO_REWARD = 3;
        int REWARDING_INITIAL = 4;
        int SHOW_REWARD_TIP_INITIAL = 5;
    }

    /**
     * Called when the animation set on the tick image ends.
     */
    interface OnFinishListener {
        void onFinish();
    }

    /**
     * 15 dp converted to pixels once; it is the distance the tomorrow tip rises.
     */
    private int translateOffset;

    private TextView headerText;
    private SimpleDraweeView iconImage;
    private TextView rewardText;
    private View coverView;
    private ImageView rewardedImage;
    private ImageView tomorrowTipImage;

    /**
     * The cover-fade animator from the latest grant animation, kept so clearAnimations can cancel
     * it.
     */
    private ValueAnimator animator;

    public AllFreeTaskDialogItemView(Context context) {
        this(context, null);
    }

    public AllFreeTaskDialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates its layout with this view as root and finds the children once. Every other method
     * relies on these lookups.
     */
    public AllFreeTaskDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_all_free_task_dialog, this);

        headerText = findViewById(R.id.task_dialog_item_header_txt);
        iconImage = findViewById(R.id.task_dialog_item_img);
        rewardText = findViewById(R.id.task_dialog_item_reward_txt);
        coverView = findViewById(R.id.task_dialog_item_cover);
        rewardedImage = findViewById(R.id.task_dialog_item_rewarded_img);
        tomorrowTipImage = findViewById(R.id.task_dialog_item_tomorrow_tip);

        translateOffset = ScreenUtils2.dp2px(getContext(), 15.0f);
    }

    /**
     * A null bean returns at once, leaving whatever text and icon the cell had. The header formats
     * the 1-based day index. The short name is used unless it is empty, and a count above 1 is
     * appended: itemName "A" with an empty shortName and itemCount 3 shows "A+3", while itemCount
     * 1 shows "A". The icon loads only for a non-empty labelUrl.
     */
    public void bindData(int index, UserPointTask.DataBean.ContinuousItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        headerText.setText(getResources().getString(R.string.task_all_free_item_header_txt, index));

        String itemName = TextUtils.isEmpty(itemBean.shortName)
                ? itemBean.itemName
                : itemBean.shortName;

        rewardText.setText(itemBean.itemCount > 1
                ? itemName + "+" + itemBean.itemCount
                : itemName);

        if (!TextUtils.isEmpty(itemBean.labelUrl)) {
            TaskCommonUtils.loadImage(iconImage, itemBean.labelUrl);
        }
    }

    /**
     * REWARDED and TO_REWARD differ only in the tick, and both dim the content with the cover at
     * 0.6. The two INITIAL states make the cover fully opaque as starting frames for the
     * animations, and only the rewarding one shows the tick. INIT hides the cover and tick without
     * changing the cover's alpha. Every state hides the tomorrow tip; it becomes visible only at
     * the end of playCompleteAnimation's bounce.
     */
    public void setState(@ITEM_STATE int state) {
        switch (state) {
            case ITEM_STATE.REWARDED: {
                coverView.setVisibility(VISIBLE);
                rewardedImage.setVisibility(VISIBLE);
                setCoverAlpha(0.6f);
                tomorrowTipImage.setVisibility(GONE);
                break;
            }
            case ITEM_STATE.TO_REWARD: {
                coverView.setVisibility(VISIBLE);
                rewardedImage.setVisibility(GONE);
                setCoverAlpha(0.6f);
                tomorrowTipImage.setVisibility(GONE);
                break;
            }
            case ITEM_STATE.SHOW_REWARD_TIP_INITIAL: {
                coverView.setVisibility(VISIBLE);
                rewardedImage.setVisibility(GONE);

                setCoverAlpha(1.0f);
                tomorrowTipImage.setVisibility(GONE);
                break;
            }
            case ITEM_STATE.REWARDING_INITIAL: {
                coverView.setVisibility(VISIBLE);
                rewardedImage.setVisibility(VISIBLE);

                setCoverAlpha(1.0f);
                tomorrowTipImage.setVisibility(GONE);
                break;
            }
            case ITEM_STATE.INIT:
            default: {
                coverView.setVisibility(GONE);
                rewardedImage.setVisibility(GONE);
                tomorrowTipImage.setVisibility(GONE);
                break;
            }
        }
    }

    public void playGrantAnimation(final OnFinishListener listener) {
        // Starts from an opaque cover with the tick visible. The animator then drives the cover
        // alpha from 0 to 0.6 over 200 ms, so the first frame drops it to transparent.
        setState(ITEM_STATE.REWARDING_INITIAL);

        animator = ValueAnimator
                .ofFloat(0, 0.6f)
                .setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float) animator.getAnimatedValue();
                setCoverAlpha(value);
            }
        });

        // The tick drops in: it fades from 0 to 1 while shrinking from 2.5 times to normal size
        // around its centre over 300 ms, with one shared interpolator. The listener fires when
        // this set ends, after the 200 ms cover fade has finished.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);

        Animation scaleAnim = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);
        scaleAnim.setFillAfter(true);

        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);

        animator.start();
        rewardedImage.startAnimation(animationSet);
    }

    /**
     * Maps 0..1 onto the background's 0..255 alpha, truncating, so 0.6 gives 153. Values outside
     * that range are ignored. coverView must have a background drawable.
     */
    public void setCoverAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        if (alpha < 0 || alpha > 1) {
            return;
        }
        coverView.getBackground().setAlpha((int) (255 * alpha));
    }

    public void playCompleteAnimation() {
        // Starts with the cover opaque and the tick hidden.
        setState(ITEM_STATE.SHOW_REWARD_TIP_INITIAL);

        AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.setFillAfter(true);
        scaleSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tomorrowTipImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The three scales compose within the set and hold after they end. The cell grows to 1.25
        // over 0-150 ms, is scaled by 0.64 over 150-400 ms (1.25 × 0.64 = 0.8), then by 1.25 over
        // 400-500 ms (0.8 × 1.25 = 1.0), so it ends at its own size.
        Animation scaleAnim = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(150);
        scaleAnim.setFillAfter(true);
        Animation scaleDownAnim = new ScaleAnimation(1.0f, 0.64f, 1.0f, 0.64f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnim.setDuration(250);
        scaleDownAnim.setFillAfter(true);
        scaleDownAnim.setStartOffset(150);
        Animation scaleUpAnim = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnim.setDuration(100);
        scaleUpAnim.setFillAfter(true);
        scaleUpAnim.setStartOffset(400);

        scaleSet.addAnimation(scaleAnim);
        scaleSet.addAnimation(scaleDownAnim);
        scaleSet.addAnimation(scaleUpAnim);

        // A view-level fade of the cover from 0.6 to 0 over the same 500 ms. It holds at 0,
        // uncovering the content.
        Animation alphaAnim = new AlphaAnimation(0.6f, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);

        // The tip's motion starts at 500 ms, when scaleSet ends and its listener makes the tip
        // visible. It rises translateOffset px in 300 ms, dips 7 px, then goes back up 7 px by 550
        // ms into the set, ending translateOffset above its place. The 7 is in raw pixels, not dp.
        AnimationSet translateSet = new AnimationSet(true);
        translateSet.setStartOffset(500);
        translateSet.setFillAfter(true);
        Animation translateUpAnim = new TranslateAnimation(0, 0, 0, -translateOffset);
        translateUpAnim.setDuration(300);
        translateUpAnim.setFillAfter(true);
        Animation translateDownAnim = new TranslateAnimation(0, 0, 0, 7);
        translateDownAnim.setStartOffset(300);
        translateDownAnim.setDuration(150);
        translateDownAnim.setFillAfter(true);
        Animation translateUpAgainAnim = new TranslateAnimation(0, 0, 0, -7);
        translateUpAgainAnim.setStartOffset(450);
        translateUpAgainAnim.setDuration(100);
        translateUpAgainAnim.setFillAfter(true);
        translateSet.addAnimation(translateUpAnim);
        translateSet.addAnimation(translateDownAnim);
        translateSet.addAnimation(translateUpAgainAnim);

        startAnimation(scaleSet);
        coverView.startAnimation(alphaAnim);
        tomorrowTipImage.startAnimation(translateSet);
    }

    /**
     * Cancels a running cover animator. It then removes the listener from this cell's own
     * animation, so a cleared bounce does not reveal the tip. Finally it clears the animations on
     * the cell, cover, tick and tip.
     */
    public void clearAnimations() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        Animation itemAnimation = getAnimation();
        if (itemAnimation != null) {
            itemAnimation.setAnimationListener(null);
        }
        clearAnimation();
        if (coverView != null) {
            coverView.clearAnimation();
        }
        if (rewardedImage != null) {
            rewardedImage.clearAnimation();
        }
        if (tomorrowTipImage != null) {
            tomorrowTipImage.clearAnimation();
        }
    }
}
