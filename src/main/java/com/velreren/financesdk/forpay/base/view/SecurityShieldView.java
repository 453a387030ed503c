/*
 * Image view whose opacity can pulse between full and half using two AlphaAnimations. The end
 * listener of each animation starts the other, so once one is running they alternate.
 */
package com.velreren.financesdk.forpay.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.velreren.financesdk.forpay.log.Logger;

public class SecurityShieldView extends AppCompatImageView {
    private AlphaAnimation transAnim;
    private AlphaAnimation transReverseAnim;
    private final static String TAG = SecurityShieldView.class.getSimpleName();

    public SecurityShieldView(Context context) {
        this(context, null);
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationDuration(long duration) {
    }

    /**
     * The fade-out is built only on the first call; later calls reuse it with its original
     * duration.
     */
    private void setTransAnim(long duration) {
        // The duration is copied into a final local so the listener can pass it on to the reverse
        // animation.
        final long mDuration = duration;
        Logger.log(TAG, "setTransAnim");

        if (this.transAnim == null) {
            this.transAnim = new AlphaAnimation(1.0f, 0.5f);
            this.transAnim.setDuration(mDuration);
            // Filling after keeps the view at half opacity between the end of this animation and
            // the start of the reverse.
            this.transAnim.setFillAfter(true);
            this.transAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Starting the reverse from the end callback is what keeps the pulse going.
                    SecurityShieldView.this.setTransReverseAnim(mDuration);
                }
            });
        }
        this.startAnimation(this.transAnim);
    }

    private void setTransReverseAnim(long duration) {
        final long mDuration = duration;
        Logger.log(TAG, "setTransReverseAnim");

        if (this.transReverseAnim == null) {
            // Fades from half back to full opacity, and is likewise built once and then reused.
            this.transReverseAnim = new AlphaAnimation(0.5f, 1.0f);
            this.transReverseAnim.setDuration(mDuration);
            this.transReverseAnim.setFillAfter(true);
            this.transReverseAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    SecurityShieldView.this.setTransAnim(mDuration);
                }
            });
        }

        this.startAnimation(this.transReverseAnim);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.transAnim != null) {
            this.transAnim.cancel();
        }
    }
}
