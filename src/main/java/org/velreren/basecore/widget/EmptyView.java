/*
 * Shows a placeholder page with a centred animation, a message and an optional button, built in
 * code and then adjusted from XML attributes. Each constructor runs initViews, which builds the
 * tree through createRootView, looks the three children up by id into fields, and applies any
 * styled attributes. Callers can then switch it into a network-error state with setNetError or
 * showError. That state turns on a retry button that forwards taps to this view's own click
 * handling, and swaps the message for a fixed tips text whose tappable tail goes to a
 * TipsClickListener. An update listener stops the animation while the image is not visible.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.widget.R;

public class EmptyView extends RelativeLayout {
    private Button mEmptyButton;
    private LottieAnimationView mEmptyImg;
    private TextView mEmptyText;
    /**
     * Color for the error tips text, opaque grey by default; it is read only when the error state
     * is applied, so changing it later does not recolor text already shown.
     */
    private int mNetErrorTxtColor = 0xFF666666;
    /**
     * Receives taps on the clickable part of the error text; may be null, in which case those taps
     * do nothing.
     */
    private TipsClickListener mTipsClickListener;

    /**
     * Every constructor calls initViews; only those given attrs read styled attributes, so the
     * one-argument form keeps the defaults set in createRootView.
     */
    public EmptyView(Context context) {
        super(context);
        initViews(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Builds the view tree in code: a RelativeLayout holding a 180dp square SafeLottieView, a text
     * below it and a button below the text, all centred horizontally. The ids set here are what
     * initViews uses to find the children, so the two must stay in sync.
     */
    private View createRootView(Context context) {
        if (DebugLog.isDebug()) {
            // 开发模式才打印日志
            DebugLog.d("X2C", String.format("===> use X2C inflate layout : R.layout.empty_view_page"));
        }

        Resources resources = context.getResources();
        RelativeLayout result = new RelativeLayout(context);
        result.setId(R.id.empty_page_container);

        // SafeLottieView is used so that drawing errors in release builds are swallowed instead of
        // crashing the page.
        LottieAnimationView img = new SafeLottieView(context);
        // Dip sizes go through applyDimension and are truncated to int, e.g. 180dp at density 2.0
        // gives 360px.
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics()));
        img.setId(R.id.empty_image);
        // -1 is the value of RelativeLayout.TRUE, so this turns the rule on rather than anchoring
        // to a view id.
        paramsImage.addRule(CENTER_HORIZONTAL, -1);
        paramsImage.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics());
        img.setLayoutParams(paramsImage);
        result.addView(img);

        TextView txt = new TextView(context);
        RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txt.setId(R.id.empty_text);
        paramsTxt.addRule(BELOW, R.id.empty_image);
        paramsTxt.addRule(CENTER_HORIZONTAL, -1);
        txt.setGravity(Gravity.CENTER);
        txt.setText(R.string.empty_nothing);
        txt.setTextColor(Color.parseColor("#666666"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        txt.setLayoutParams(paramsTxt);
        result.addView(txt);

        Button btn = new Button(context);
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn.setId(R.id.empty_btn);
        paramsBtn.addRule(BELOW, R.id.empty_text);
        paramsBtn.addRule(CENTER_HORIZONTAL, -1);
        paramsBtn.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        btn.setText(R.string.empty_login);
        btn.setTextColor(Color.parseColor("#0FD651"));
        // The button starts hidden; initViews or setNetError decide whether it is shown.
        btn.setVisibility(View.GONE);
        btn.setLayoutParams(paramsBtn);
        result.addView(btn);

        return result;
    }

    /**
     * Adds the built tree as the only child, at full width but wrapped height, caches its three
     * children, then applies attributes; without attrs the defaults from createRootView stay as
     * they are.
     */
    private void initViews(Context context, AttributeSet attrs) {
        View rootView = createRootView(context);
        RelativeLayout.LayoutParams rootViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, rootViewLP);

        mEmptyImg = (LottieAnimationView) findViewById(R.id.empty_image);
        // Attached once here; see LottieListener for why frames stop while the image is hidden.
        mEmptyImg.addAnimatorUpdateListener(new LottieListener(mEmptyImg));
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyButton = (Button) findViewById(R.id.empty_btn);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            if (ta.hasValue(R.styleable.EmptyView_imgSrc)) {
                Drawable drawable = ta.getDrawable(R.styleable.EmptyView_imgSrc);
                mEmptyImg.setImageDrawable(drawable);
            }

            //set image margin
            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
            if (ta.hasValue(R.styleable.EmptyView_imgMarginTop)) {
                // Both fallbacks, 280 here and 14 below, are raw pixels, not dp.
                int topMargin = ta.getDimensionPixelSize(R.styleable.EmptyView_imgMarginTop, 280);
                if (null != imgLayoutParams)
                    imgLayoutParams.topMargin = topMargin;
            }
            if (ta.hasValue(R.styleable.EmptyView_imgMarginBottom)) {
                int bottomMargin = ta.getDimensionPixelSize(R.styleable.EmptyView_imgMarginBottom, 14);
                if (null != imgLayoutParams)
                    imgLayoutParams.bottomMargin = bottomMargin;
            }
            mEmptyImg.setLayoutParams(imgLayoutParams);

            //set lottie properties

            if (ta.hasValue(R.styleable.EmptyView_lottieFileName)) {
                // The assets folder is set first, then the animation is loaded from the file name.
                if (ta.hasValue(R.styleable.EmptyView_lottieImageAssetsFolder)) {
                    String path = ta.getString(R.styleable.EmptyView_lottieImageAssetsFolder);
                    mEmptyImg.setImageAssetsFolder(path);
                }

                String fileName = ta.getString(R.styleable.EmptyView_lottieFileName);
                mEmptyImg.setAnimation(fileName);

                if (ta.hasValue(R.styleable.EmptyView_lottieLoop)) {
                    Boolean loop = ta.getBoolean(R.styleable.EmptyView_lottieLoop, true);
                    mEmptyImg.loop(loop);
                }

                if (ta.hasValue(R.styleable.EmptyView_lottieAutoPlay)) {
                    Boolean autoPlay = ta.getBoolean(R.styleable.EmptyView_lottieAutoPlay, false);
                    // Auto-play false or absent leaves the animation idle until playDefaultLottie,
                    // showError or toggleAnimation starts it.
                    if (autoPlay) {
                        mEmptyImg.playAnimation();
                    }
                }
            }

            if (ta.hasValue(R.styleable.EmptyView_text)) {
                CharSequence text = ta.getText(R.styleable.EmptyView_text);
                mEmptyText.setText(text);
            }
            if (ta.hasValue(R.styleable.EmptyView_textColor)) {
                int textColor = ta.getColor(R.styleable.EmptyView_textColor, Color.parseColor("#8b8b8b"));
                mEmptyText.setTextColor(textColor);
            }
            // Unlike the other attributes, showBtn always sets visibility: when it is absent the
            // button is forced to GONE.
            boolean useBtn = false;
            if (ta.hasValue(R.styleable.EmptyView_showBtn)) {
                useBtn = ta.getBoolean(R.styleable.EmptyView_showBtn, false);
            }
            mEmptyButton.setVisibility(useBtn ? View.VISIBLE : View.GONE);
            if (ta.hasValue(R.styleable.EmptyView_btnBackground)) {
                Drawable drawable = ta.getDrawable(R.styleable.EmptyView_btnBackground);
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mEmptyButton.setBackground(drawable);
                } else {
                    mEmptyButton.setBackgroundDrawable(drawable);
                }
            }
            if (ta.hasValue(R.styleable.EmptyView_btnText)) {
                CharSequence btnText = ta.getText(R.styleable.EmptyView_btnText);
                mEmptyButton.setText(btnText);
            }
            if (ta.hasValue(R.styleable.EmptyView_btnTextColor)) {
                int btnTextColor = ta.getColor(R.styleable.EmptyView_btnTextColor, Color.parseColor("#0FD651"));
                mEmptyButton.setTextColor(btnTextColor);
            }
            // Recycled only on this path; the TypedArray is never obtained when attrs is null.
            ta.recycle();
        }
    }

    public Button getButton() {
        return mEmptyButton;
    }

    /**
     * getImageView and getLottieView return the same view, typed for plain image or Lottie use.
     */
    public ImageView getImageView() {
        return mEmptyImg;
    }

    public LottieAnimationView getLottieView() {
        return mEmptyImg;
    }

    public TextView getTextView() {
        return mEmptyText;
    }

    /**
     * Loads the bundled animation file with its images folder and loops it; showError ends with
     * the same steps.
     */
    public void playDefaultLottie() {
        LottieAnimationView lottieAnimationView = getLottieView();
        if (null == lottieAnimationView) {
            return;
        }
        lottieAnimationView.setImageAssetsFolder("images/");
        lottieAnimationView.setAnimation("empty_animation.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }

    /**
     * Margins are in pixels; nothing happens if the image or its layout params are missing.
     */
    public void setImageMargin(int topMargin, int bottomMargin) {
        if (null == mEmptyImg) {
            return;
        }
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
        if (null != imgLayoutParams) {
            imgLayoutParams.topMargin = topMargin;
            imgLayoutParams.bottomMargin = bottomMargin;
            mEmptyImg.setLayoutParams(imgLayoutParams);
        }
    }

    public void setImageMarginTop(int topMargin) {
        if (null == mEmptyImg) {
            return;
        }
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
        if (null != imgLayoutParams) {
            imgLayoutParams.topMargin = topMargin;
            mEmptyImg.setLayoutParams(imgLayoutParams);
        }
    }

    /**
     * Turns the hidden button into a retry button. It returns early if the button is already
     * visible, so repeated error calls keep its current look and listener. Visibility is set to
     * VISIBLE before setOnRefreshButtonClickListener because that method only attaches its
     * listener to a visible button.
     */
    private void setEmptyButton() {
        if (mEmptyButton != null && mEmptyButton.getVisibility() == VISIBLE) {
            return;
        }
        mEmptyButton.setTextColor(Color.parseColor("#666666"));
        mEmptyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mEmptyButton.setText("点击重试");
        mEmptyButton.setHeight(ViewDensityUtils.dpToPx(30.0f));
        mEmptyButton.setBackgroundResource(R.drawable.empty_btn_bg);
        mEmptyButton.setVisibility(View.VISIBLE);
        setOnRefreshButtonClickListener();
    }

    /**
     * Throws IllegalStateException when the button was never found.
     */
    private void setOnButtonClickListener(OnClickListener onClickListener) {
        if (mEmptyButton == null) {
            throw new IllegalStateException("empty button is not initial");
        }
        mEmptyButton.setOnClickListener(onClickListener);
    }

    /**
     * The button forwards its tap to performClick on this view, so whatever click listener is set
     * on the EmptyView acts as the retry handler.
     */
    private void setOnRefreshButtonClickListener() {
        if (mEmptyButton != null && mEmptyButton.getVisibility() == VISIBLE) {
            mEmptyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmptyView.this.performClick();
                }
            });
            mEmptyButton.setClickable(true);
        }
    }

    /**
     * Replaces the text with a fixed tips string whose tail is a tappable link drawn in its own
     * color.
     */
    private void setTextClickableSpan(TextView txtView) {

        String txt = "网络异常，查看解决方案";
        SpannableString s = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (mTipsClickListener == null) {
                    return;
                }
                mTipsClickListener.onTipsClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Span text is drawn green, without underline or shadow, whatever
                // mNetErrorTxtColor holds.
                ds.setColor(Color.parseColor("#00cc36"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

        };
        // End index is exclusive: the string has 11 characters (four, a full-width comma, then
        // six), so indices 5 to 11 cover the six after the comma. Changing the string means
        // updating these indices.
        s.setSpan(clickableSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        // This base color applies to the part outside the span; updateDrawState overrides it
        // within the span.
        txtView.setTextColor(mNetErrorTxtColor);
        txtView.setText(s);
    }

    /**
     * In the error state the view itself stops being clickable, so only the retry button reaches
     * the click listener, through performClick. Clearing the state hides the button and restores
     * clickability, but leaves the text as it is.
     */
    public void setNetError(boolean isNetError) {
        if (isNetError) {
            setEmptyButton();
            setTextClickableSpan(mEmptyText);
            setClickable(false);
        } else {
            mEmptyButton.setVisibility(GONE);
            setClickable(true);
        }
    }

    public void setNetErrorTxtColor(int color) {
        mNetErrorTxtColor = color;
    }

    public void setTipsClickListener(TipsClickListener listener) {
        mTipsClickListener = listener;
    }

    /**
     * Sets the message, registers the listener, enters the error state and restarts the default
     * animation from the start. setNetError then replaces the text just set with the fixed tips
     * string. Any exception is logged, not thrown.
     */
    public void showError(String error, TipsClickListener listener) {
        try {
            getTextView().setText(error);
            setTipsClickListener(listener);
            setNetError(true);
            LottieAnimationView lottieAnimationView = getLottieView();
            if (null == lottieAnimationView) {
                return;
            }
            // A running animation is cancelled before the new file is loaded.
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }

            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.setAnimation("empty_animation.json");
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public interface TipsClickListener {
        void onTipsClick();
    }

    /**
     * Holds the view weakly, so this listener does not keep it reachable. On every frame it
     * cancels the animation if the view is no longer VISIBLE, so a hidden or gone placeholder
     * stops animating.
     */
    private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public LottieListener(LottieAnimationView lottieAnimationView) {
            viewRef = new WeakReference<>(lottieAnimationView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView imageView = viewRef.get();
            if (null != imageView && imageView.getVisibility() != View.VISIBLE && imageView.isAnimating()) {
                imageView.cancelAnimation();
            }
        }
    }

    /**
     * Catches exceptions thrown while drawing in release builds and rethrows them when debug
     * logging is on, so faults stay visible during development.
     */
    public static class SafeLottieView extends LottieAnimationView {
        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    // 调试模式下重新抛出异常
                    throw e;
                }
            }
        }
    }

    /**
     * Resumes from the current frame or pauses, acting only when the state differs;
     * resumeAnimation keeps progress, unlike playAnimation in showError, which restarts.
     * Exceptions are logged.
     */
    public void toggleAnimation(boolean play) {
        try {
            if (mEmptyImg != null) {
                if (play && !mEmptyImg.isAnimating()) {
                    mEmptyImg.resumeAnimation();
                } else if (!play && mEmptyImg.isAnimating()) {
                    mEmptyImg.pauseAnimation();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
