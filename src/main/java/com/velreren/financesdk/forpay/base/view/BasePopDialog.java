/*
 * Provides a LinearLayout base for pop-up views with two paired animations that callers run on
 * views they pass in: the first view fades in or out while the second slides vertically by its own
 * height. Each animation lasts 500 ms, and either view may be null, in which case only the other
 * animation runs.
 */
package com.velreren.financesdk.forpay.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 弹框视图的基类
 */
public class BasePopDialog extends LinearLayout {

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

    /**
     * The sheet slides up from below its own height while the dimmed area above it fades in.
     */
    public void slideInAnimation(View targetLayout, View rootView) {
        if (targetLayout != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            targetLayout.startAnimation(fadeIn);
        }
        if (rootView != null) {
            // With RELATIVE_TO_SELF and a Y start of 1.0, the view begins one full height below
            // its laid-out position; a 300 px tall view starts 300 px lower and ends at offset 0.
            TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideUp.setDuration(500);
            rootView.startAnimation(slideUp);
        }
    }

    /** The reverse: the dimmed area fades out and the sheet slides down out of sight. */
    public void slideOutAnimation(View targetLayout, View rootView) {
        if (targetLayout != null) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            targetLayout.startAnimation(fadeOut);
        }
        if (rootView != null) {
            // Y moves from 0 to 1.0 of the view's own height. No fill-after is set, so once the
            // 500 ms end, the view draws back in place unless the caller hides it.
            TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            slideDown.setDuration(500);
            rootView.startAnimation(slideDown);
        }
    }

}
