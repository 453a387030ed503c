/*
 * Header animation view for pull-to-refresh. It runs a frame animation on a refresh image and can
 * also scroll two pairs of background and foreground images horizontally in a loop. CommonHeadView
 * calls startAnimation as the header is pulled and stopAnimation on reset; setScrollEnabled
 * decides whether the scrolling layers are shown and animated. The frame animation and scroll
 * animator are created on first start and reused until the view is detached from the window, which
 * releases them.
 */
package com.iqiyi.commonwidget.ptr.head;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.basewidget.utils.ColorUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.R;

public class CommonLoadingHeadAnimView extends RelativeLayout {

    private boolean scrollEnabled = false;
    private AnimationDrawable frameAnimation;
    private ValueAnimator scrollAnimator;
    private Context context;

    private View refreshContainer;
    protected ImageView refreshImage;
    protected ImageView bgOne;
    protected ImageView fgOne;
    protected ImageView bgTwo;
    protected ImageView fgTwo;

    private void initViews(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.refresh_head_loading_view, this);

        bgOne = (ImageView) view.findViewById(R.id.im_refresh_bg_one);
        bgTwo = (ImageView) view.findViewById(R.id.im_refresh_bg_two);
        refreshImage = (ImageView) view.findViewById(R.id.im_refresh);
        fgOne = (ImageView) view.findViewById(R.id.im_refresh_fg_one);
        fgTwo = (ImageView) view.findViewById(R.id.im_refresh_fg_two);
        refreshContainer = view.findViewById(R.id.fl_refresh);

        int screenWidth = ScreenUtils.getScreenWidth();
        // Each layer is a screen-width square anchored to the bottom center, so one layer exactly
        // spans the width it scrolls across.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bgOne.setLayoutParams(params);
        bgTwo.setLayoutParams(params);
        fgOne.setLayoutParams(params);
        fgTwo.setLayoutParams(params);
    }

    public CommonLoadingHeadAnimView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonLoadingHeadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonLoadingHeadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void startAnimation() {
        refreshContainer.setVisibility(VISIBLE);
        if (frameAnimation == null) {
            // Fetched lazily from the image background and cached; onDetachedFromWindow clears the
            // cache so a later start fetches it again.
            frameAnimation = (AnimationDrawable) refreshImage.getBackground();
        }
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }

        // With scrolling disabled, only the frame animation runs.
        if (!scrollEnabled) {
            return;
        }

        if (scrollAnimator == null) {
            // The width is captured once when the animator is created, so later width changes do
            // not affect the scroll distance.
            final int screenWidth = ScreenUtils.getScreenWidth();
            scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.setDuration(6 * 1000);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction maps to 0 up to one screen width over 6 seconds, then
                    // repeats. Example with width 1080 and fraction 0.25: the first pair sits at
                    // 270 and the second at -810, so together they cover the screen with no gap.
                    int offset = (int) (screenWidth * (Float) animation.getAnimatedValue());
                    // Scroll horizontally, the second image follows the first one
                    bgOne.setTranslationX(offset);
                    bgTwo.setTranslationX(offset - screenWidth);
                    fgOne.setTranslationX(offset);
                    fgTwo.setTranslationX(offset - screenWidth);
                }
            });
        }

        if (scrollAnimator != null && !scrollAnimator.isRunning()) {
            scrollAnimator.start();
        }

    }

    public void onRefreshing() {

    }

    public void onReadyRefresh() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping and nulling here means the next startAnimation after reattachment builds fresh
        // animators.
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public void stopAnimation() {
        // Hides and halts but keeps the animators, so the next startAnimation reuses them.
        refreshContainer.setVisibility(GONE);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    public void setScrollEnabled(boolean enabled) {
        // Only affects later startAnimation calls; a scroll already running continues until
        // stopAnimation or detachment.
        scrollEnabled = enabled;
        bgOne.setVisibility(scrollEnabled ? View.VISIBLE : View.GONE);
        bgTwo.setVisibility(scrollEnabled ? View.VISIBLE : View.GONE);
        fgOne.setVisibility(scrollEnabled ? View.VISIBLE : View.GONE);
        fgTwo.setVisibility(scrollEnabled ? View.VISIBLE : View.GONE);
        refreshContainer.setBackgroundColor(ColorUtils.getColor(context, scrollEnabled ? R.color.color_ffd9f7f9 : R.color.color_ffffffff));
    }

}
