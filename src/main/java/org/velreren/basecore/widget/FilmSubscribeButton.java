/*
 * Displays a subscribe toggle: an inflated layout with a text, a clickable inner button and an
 * image that may be a Lottie view. Taps on the inner button go to the listener stored through
 * setOnClickListener, and the caller then reports the result through setSubscribeState. That
 * method either jumps to the subscribed look or plays a timed sequence of fades and the Lottie
 * animation. Delayed steps are posted on the image view and check the animaSeq counter, so
 * resetting to unsubscribed drops any step still pending.
 */
package org.velreren.basecore.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

public class FilmSubscribeButton extends RelativeLayout implements View.OnClickListener {
    private String str_selected;
    private String str_normal;
    private TextView txt;
    private ImageView imageView;
    private View btn;
    private View.OnClickListener clickListener;
    /**
     * Set by a tap while not subscribed; the next setSubscribeState(true) consumes it to decide
     * whether to animate.
     */
    private boolean toAnima;
    private static final String ANIMA_WRITE = "sub.json";
    private String toastText;

    private int width;
    /**
     * Generation counter for posted steps: each runnable captures it when posted and does nothing
     * if it has changed. E.g. a step posted with seq 0 that runs after setSubscribeState(false)
     * raised it to 1 sees 0 != 1 and returns.
     */
    private int animaSeq;

    public TextView getTxt() {
        return txt;
    }

    public FilmSubscribeButton(Context context) {
        super(context);
        init();
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fills in default strings from resources where unset, then inflates the main layout. If
     * anything on that path throws, a second layout is inflated instead, and no animation file is
     * set on it.
     */
    private void init() {
        if(str_normal==null){
            str_normal = getContext().getString(R.string.subscribe_txt_normal);
        }
        if(str_selected==null){
            str_selected = getContext().getString(R.string.subscribe_txt_done);
        }
        if(toastText==null){
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }
        try{
            View child = RelativeLayout.inflate(getContext(), R.layout.layout_button_film_subscribe, null);
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(child, params);
            imageView = (ImageView) child.findViewById(R.id.img_c);
            // The image is set up for animation only when the layout supplies a
            // LottieAnimationView; runAnimation2 checks the same type.
            if (imageView instanceof LottieAnimationView) {
                ((LottieAnimationView)imageView).setAnimation(ANIMA_WRITE); // served Lottie 2.8 has no cache strategy argument
            }
            imageView.setVisibility(GONE);
            txt = (TextView) child.findViewById(R.id.txt);
            btn = child.findViewById(R.id.btn_click);
            btn.setOnClickListener(this);
            // Disabled until setSubscribeState is called, which enables it on every call.
            btn.setEnabled(false);
        }catch (Exception e){
            e.printStackTrace();

            View child = RelativeLayout.inflate(getContext(),R.layout.layout_button_subscribe_1,null);
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            addView(child,params);
            imageView = (ImageView) child.findViewById(R.id.img_c);
            imageView.setVisibility(View.GONE);
            txt = (TextView)child.findViewById(R.id.txt);
            btn = child.findViewById(R.id.btn_click);
            btn.setOnClickListener(this);
            btn.setEnabled(false);
        }
    }

    /**
     * Stores the listener instead of attaching it to this layout; onClick passes this view, not
     * the inner button, as the source.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    /**
     * First stage: toast, fade the text out over 300ms and disable the button. After 300ms it
     * hides the button and starts stage two, unless a reset happened meanwhile.
     */
    private void runAnimation1() {
        if(!TextUtils.isEmpty(toastText)){
            ToastUtils.defaultToast(getContext(), toastText);
        }
        hideTextAnimation();
        btn.setEnabled(false);
        final int seq = animaSeq;
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != animaSeq) return;
                btn.setVisibility(GONE);
                runAnimation2();
            }
        }, 300);
    }

    /**
     * With a Lottie image it plays the animation. At 1230ms it shows the selected text in green
     * over a transparent button and fades it in. At 2300ms it hides the image, sets the green
     * background and re-enables the button as selected. Both steps capture animaSeq at this point.
     * Without Lottie, the final state is applied at once.
     */
    private void runAnimation2() {
        if (imageView instanceof LottieAnimationView) {
            imageView.setVisibility(View.VISIBLE);
            try{
                ((LottieAnimationView) imageView).playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
            final int seq = animaSeq;
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (seq != animaSeq) return;
                    setTextColor(0xFF23D41E);
                    txt.setText(str_selected);
                    btn.setBackgroundColor(Color.TRANSPARENT);
                    btn.setVisibility(View.VISIBLE);
                    showTextAnimation();
                }
            },1230);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (seq != animaSeq) return;
                    imageView.setVisibility(GONE);
                    setBackgroud(R.drawable.bg_film_btn_green);
                    btn.setEnabled(true);
                    btn.setSelected(true);
                }
            }, 2300);


        } else {
            btn.setEnabled(true);
            btn.setSelected(true);
            txt.setText(str_selected);
            btn.setVisibility(View.VISIBLE);
            setTextColor(0xFF23D41E);
            setBackgroud(R.drawable.bg_film_btn_green);
            showTextAnimation();
        }
    }

    /**
     * Both fades animate the text's alpha over 300ms; setSubscribeState sets alpha back to 1
     * directly on its non-animated paths.
     */
    private void showTextAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(txt, "alpha", 0f, 1f);
        objectAnimator.setDuration(300).start();
    }

    private void hideTextAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(txt, "alpha", 1f, 0f);
        objectAnimator.setDuration(300).start();
    }

    public void setToastText(String text){
        this.toastText = text;
    }

    /**
     * Only stores the strings; the shown text changes on the next setSubscribeState call or
     * animation step.
     */
    public void setText(String normal,String selected){
        this.str_normal = normal;
        this.str_selected = selected;
    }

    /**
     * A tap on the unselected button arms the animation for the next subscribe result; a tap while
     * selected leaves toAnima unchanged.
     */
    @Override
    public void onClick(View v) {
        if (!btn.isSelected()) {
            toAnima = true;
        }
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Animates only when the button has a laid-out width above 0 and a tap armed it; otherwise it
     * jumps straight to the subscribed look. The unsubscribed branch raises animaSeq first so
     * pending steps are dropped, then restores the normal look.
     */
    public void setSubscribeState(boolean isSubscribe) {
        btn.setEnabled(true);
        if (isSubscribe) {
            if ((width = btn.getWidth())>0&&toAnima) {
                toAnima = false;
                runAnimation1();
            }else {
                btn.setSelected(true);
                txt.setText(str_selected);
                txt.setAlpha(1f);
                setTextColor(0xFF23D41E);
                setBackgroud(R.drawable.bg_film_btn_green);
            }
        } else {
            animaSeq++;
            btn.setVisibility(View.VISIBLE);
            imageView.setVisibility(GONE);
            btn.setSelected(false);
            setBackgroud(R.drawable.round_rect_green);
            setTextColor(Color.WHITE);
            txt.setText(str_normal);
            txt.setAlpha(1f);
        }
    }
    public void setNormalText(String normal){
        this.str_normal = normal;
    }
    public void setSelectedText(String selected){
        this.str_selected = selected;
    }

    public void setTextColor(int color){
        if (txt != null) {
            txt.setTextColor(color);
        }
    }

    /**
     * Applied to the inner button, not to this layout; does nothing before init has found the
     * button.
     */
    public void setBackgroud(int idRes){
        if (btn != null) {
            btn.setBackgroundDrawable(getContext().getResources().getDrawable(idRes));
        }
    }
}
