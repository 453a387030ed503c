package com.iqiyi.basepay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.iqiyi.basepay.util.AnimationHelper;

/**
 * Base of the pay pop-up views that stand in a page's layout: a dimmed background and a panel over
 * it. Showing fades the background in and slides the panel up from the bottom; dismissing slides
 * the panel back down and fades the background out. The subclass shows and hides itself.
 */
public class BasePopDialog extends LinearLayout {

    private static final long FADE_DURATION = 300;

    public BasePopDialog(Context context) {
        super(context);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePopDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void showPopView(View background, View panel) {
        if (background != null) {
            background.setVisibility(View.VISIBLE);
            background.startAnimation(fade(0f, 1f));
        }
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            panel.startAnimation(AnimationHelper.enterAnimation());
        }
    }

    protected void dismissPopView(View background, View panel) {
        if (panel != null) {
            panel.startAnimation(AnimationHelper.exitAnimation());
        }
        if (background != null) {
            background.startAnimation(fade(1f, 0f));
        }
    }

    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_DURATION);
        return animation;
    }
}
