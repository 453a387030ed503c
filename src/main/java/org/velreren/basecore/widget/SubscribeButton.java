/*
 * Runs a three-stage morph when the toggle becomes subscribed after a user click, and otherwise
 * sets its normal or selected text at once. A click on the inner button arms the animation and is
 * passed to the listener given to setOnClickListener. The caller then reports the result through
 * setSubscribeState, which picks the path. Stage one shrinks the button, stage two plays an icon
 * after a delay, and stage three shows the selected text and grows it back. The stages share the
 * captured width, one width-writing update listener and the optional hooks.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

public class SubscribeButton extends RelativeLayout implements View.OnClickListener {

    private static final String ANIMA_WRITE = "subscribe.json";
    private static final String ANIMA_GREEN = "subscribe_gray.json";
    private TextView txt;
    private View btn;
    private View.OnClickListener clickListener;
    private boolean toAnima;
    private String str_selected;
    private String str_normal;
    private String toastText;
    private SubscribeAnimatinolisten subscribeAnimatinolisten;
    /**
     * Full width of the inner button, read in setSubscribeState just before animating; stage one
     * starts from it and stage three ends on it.
     */
    private int width;
    private ImageView imageView;
    /**
     * Shared by both stage animators: each frame truncates the animated float to int and writes it
     * as the inner button's layout width, so only the width changes.
     */
    private ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            btn.getLayoutParams().width = (int) value;
            btn.requestLayout();
        }
    };

    public TextView getTxt() {
        return txt;
    }

    public SubscribeButton(Context context) {
        super(context);
        init();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void hideTextAnimation() {
        ObjectAnimator anima = ObjectAnimator.ofFloat(txt, "alpha", 1, 0).setDuration(300);
        anima.start();
    }

    private void init() {
        if (str_normal == null) {
            str_normal = getContext().getString(R.string.subscribe_txt_normal);
        }
        if (str_selected == null) {
            str_selected = getContext().getString(R.string.subscribe_txt_done);
        }
        if (toastText == null) {
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }
        // If building the primary layout or setting its animation throws, the catch block builds
        // the same structure from the alternate layout without setting an animation.
        try {
            btn = inflate(getContext(), R.layout.layout_button_subscribe, null);
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            addView(btn, lp);
            imageView = (ImageView) btn.findViewById(R.id.img_c);
            if (imageView instanceof LottieAnimationView) {
                ((LottieAnimationView) imageView).setAnimation(ANIMA_WRITE); // served Lottie 2.8 has no cache strategy argument
            }
            imageView.setVisibility(View.GONE);
            txt = (TextView) btn.findViewById(R.id.txt);
            btn.setOnClickListener(this);
            // Starts disabled; setSubscribeState is what enables it, so taps do nothing until the
            // caller reports a first state.
            btn.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            btn = inflate(getContext(), R.layout.layout_button_subscribe_1, null);
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            addView(btn, lp);
            imageView = (ImageView) btn.findViewById(R.id.img_c);
            imageView.setVisibility(View.GONE);
            txt = (TextView) btn.findViewById(R.id.txt);
            btn.setOnClickListener(this);
            btn.setEnabled(false);
        }

    }

    /**
     * Stage one. A null or empty toast text skips the toast. The width runs through width, 0.8h,
     * 1.2h, 0.9h and h over 600 ms: with width 200 and height 40 that is 200, 32, 48, 36, 40,
     * ending as wide as it is tall.
     */
    private void runAnimation1() {
        if (!TextUtils.isEmpty(toastText)) {
            ToastUtils.defaultToast(getContext(), toastText);
        }
        hideTextAnimation();
        btn.setEnabled(false);
        int y = btn.getHeight();
        float f = 0.9f;
        float bf = 1.2f;
        float s = 0.8f;
        ValueAnimator va = ValueAnimator.ofFloat(width, s * y, bf * y, f * y, y).setDuration(600);
        va.addUpdateListener(listener);
        va.start();
        // Stage two begins 400 ms in, while the 600 ms size animation is still settling, so the
        // icon overlaps its last bounce.
        imageView.postDelayed(new Runnable() {
            public void run() {
                runAnimation2();
            }
        }, 400);

    }

    /**
     * Stage two. Only a LottieAnimationView is shown and played, and an exception from
     * playAnimation is printed and swallowed; any other image view stays hidden and the sequence
     * just waits. Both branches hide the icon and start stage three 600 ms later.
     */
    private void runAnimation2() {
        if (imageView instanceof LottieAnimationView) {
            imageView.setVisibility(View.VISIBLE);
            try {
                ((LottieAnimationView) imageView).playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                    runAnimation3();
                }
            }, 600);

        } else {
            imageView.postDelayed(new Runnable() {
                public void run() {
                    imageView.setVisibility(View.GONE);
                    runAnimation3();
                }
            }, 600);
        }

    }

    /**
     * Stage three sets the selected state and text first, so interceptA3Style can restyle over
     * those defaults before the text fades in.
     */
    private void runAnimation3() {
        btn.setSelected(true);
        txt.setText(str_selected);
        if (subscribeAnimatinolisten != null) {
            subscribeAnimatinolisten.interceptA3Style(btn, txt);
        }
        showTextAnimation();
        int y = btn.getHeight();
        float bf = 1.1f;
        float f = 0.95f;
        float s = 1.05f;
        // Starts at the height where stage one ended and overshoots around the saved width: with
        // height 40 and width 200 it runs 40, 220, 190, 210, 200.
        ValueAnimator va = ValueAnimator.ofFloat(y, bf * width, f * width, s * width, width).setDuration(600);
        va.addUpdateListener(listener);
        va.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Enabling only here keeps the button inert through all three stages; writing the
                // exact saved width removes any rounding left by the int truncation in the update
                // listener.
                btn.setEnabled(true);
                btn.getLayoutParams().width = width;
                btn.requestLayout();

                if (subscribeAnimatinolisten != null) {
                    subscribeAnimatinolisten.onAnimationEnd(animation);
                }
            }
        });
        va.start();
    }

    private void showTextAnimation() {
        ObjectAnimator anima = ObjectAnimator.ofFloat(txt, "alpha", 0, 1).setDuration(300);
        anima.start();
    }

    @Override
    public void onClick(View v) {
        // Only a tap made while not selected arms the animation, so unsubscribing never animates;
        // the listener receives this outer view, not the inner button.
        if (!btn.isSelected()) {
            toAnima = true;
        }
        if (clickListener != null) {
            clickListener.onClick(SubscribeButton.this);
        }
    }


    public void setBackgroud(int resource) {
        if (btn != null) {
            btn.setBackgroundDrawable(getContext().getResources().getDrawable(resource));
        }
    }
    public void setBtnWh(int w,int h){
        btn.getLayoutParams().width = w;
        btn.getLayoutParams().height = h;
    }

    public void setGrayStyle() {
        if (btn != null) {
            btn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_tickets_green));
        }
        if (txt != null) {
            txt.setTextColor(0xff00be06);
        }
        if (imageView instanceof LottieAnimationView) {
            ((LottieAnimationView) imageView).setAnimation(ANIMA_GREEN); // served Lottie 2.8 has no cache strategy argument
        }
    }

    public void setNormalText(String str_normal) {
        this.str_normal = str_normal;
    }

    /**
     * Overridden so the listener is kept for onClick instead of being attached to the outer
     * layout; taps reach it through the inner button.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    public void setSelectedText(String str_selected) {
        this.str_selected = str_selected;
    }

    public void setSubscribeAnimationListen(SubscribeAnimatinolisten subscribeAnimatinolisten) {
        this.subscribeAnimatinolisten = subscribeAnimatinolisten;
    }

    /**
     * Animates only when subscribing, a tap armed toAnima, and the button already has a measured
     * width above 0. Otherwise it applies the state at once and resets alpha to 1, which also
     * restores faded text. toAnima is cleared only when the animation starts, so a flag armed
     * before layout survives.
     */
    public void setSubscribeState(boolean isSubscribed) {
        btn.setEnabled(true);
        if (isSubscribed) {
            width = btn.getWidth();
            if (toAnima && width > 0) {
                toAnima = false;
                runAnimation1();
            } else {
                btn.setSelected(true);
                txt.setText(str_selected);
                txt.setAlpha(1);
            }
        } else {
            btn.setSelected(false);
            txt.setText(str_normal);
            txt.setAlpha(1);
        }
    }

    public void setText(String str_normal, String str_selected) {
        this.str_normal = str_normal;
        this.str_selected = str_selected;
    }

    public void setTextColor(int textColor) {
        if (txt != null) {
            txt.setTextColor(textColor);
        }
    }

    public void setToAnima(boolean toAnima) {
        this.toAnima = toAnima;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    /**
     * Extending AnimatorListenerAdapter lets subclasses override onAnimationEnd, which is called
     * when the stage-three animator ends; interceptA3Style defaults to doing nothing.
     */
    public static abstract class SubscribeAnimatinolisten extends AnimatorListenerAdapter {
        /**
         * 拦截默认动画第三阶段样式设置
         *
         * @param btn
         * @param txt
         */
        public void interceptA3Style(View btn, TextView txt) {

        }
    }
}
