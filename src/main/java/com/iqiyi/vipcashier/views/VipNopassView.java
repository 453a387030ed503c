/*
 * Runs an in-place panel for a no-password payment step, with two states that share one header.
 * bindPayInfo shows the product, price and tips with an accept button and a decline link.
 * playSuccessAnimation swaps to a tip area that plays a one-shot Lottie animation before reporting
 * success. Each user exit hides the view and reports through NopassCallback: the close icon calls
 * onClose, the accept button calls onButtonClick("1") and the decline link calls
 * onButtonClick("2"). Only accepting stores nopassDialogShowKey, and shouldShowDialog reads that
 * key.
 */
package com.iqiyi.vipcashier.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;

/**
 * 大会员免密支付弹框
 */
public class VipNopassView extends RelativeLayout {
    /**
     * Preference key written with "1" when the user accepts. shouldShowDialog checks only whether
     * the key is present, not its value.
     */
    public static String nopassDialogShowKey = "vip_nopass_dialog_show";

    private View rootView;
    private View rootLayout;
    private View contentLayout;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView iconView;
    private View dividerLine;
    private TextView productNameView;
    private TextView productPriceView;
    private TextView productTipsView;
    private TextView noTitleView;
    private RelativeLayout okButton;

    /**
     * Each use site tests this for null, so the view still works when no callback has been set.
     */
    public NopassCallback callback;

    private View tipLayout;
    private TextView tipTitleView;
    private LottieAnimationView loadingView;

    public VipNopassView(Context context) {
        super(context);
        initViews();
    }

    public VipNopassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipNopassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipNopassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_nopass_pay, this);

        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // panel background are consumed and do not reach views underneath.
        rootView.setOnClickListener(null);

        rootLayout = rootView.findViewById(R.id.root_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);
        tipLayout = rootView.findViewById(R.id.tip_layout);
        closeButton = (ImageView) rootView.findViewById(R.id.closeBtn);
        titleView = (TextView) rootView.findViewById(R.id.title);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        dividerLine = rootView.findViewById(R.id.divider_line);
        productNameView = (TextView) rootView.findViewById(R.id.productname);
        productPriceView = (TextView) rootView.findViewById(R.id.productprice);
        productTipsView = (TextView) rootView.findViewById(R.id.producttips);
        okButton = (RelativeLayout) rootView.findViewById(R.id.ok_button);
        noTitleView = (TextView) rootView.findViewById(R.id.no_title);
        tipTitleView = (TextView) rootView.findViewById(R.id.tip_title);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.tip_loading);
        // The asset is loaded paused and with repeat count 0, so a later playAnimation runs it
        // once and onAnimationEnd fires once per play.
        loadingView.setAnimation("p_to_pay_success.json");
        loadingView.pauseAnimation();
        loadingView.setRepeatCount(0);
    }

    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if (dividerLine != null) {
            dividerLine.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
        }
    }

    /**
     * Shows the pay-info state by hiding the tip area and showing the content area, so calling
     * this after playSuccessAnimation switches back.
     */
    public void bindPayInfo(String code, String title, String name, String price, String tips) {
        bindHeader(code, title);
        tipLayout.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        productNameView.setText(name);
        // SkinUtils receives two fixed colour ints for each text, and the same pairs recur for the
        // title and the secondary texts elsewhere in this view.
        SkinUtils.setTextColor(productNameView, -13421773, -1);

        // The price is passed as the format argument of the p_product_needpay_price string.
        productPriceView.setText(getContext().getString(R.string.p_product_needpay_price, price));
        SkinUtils.setTextColor(productPriceView, -5869014, -4158398);

        productTipsView.setText(tips);
        SkinUtils.setTextColor(productTipsView, -10066330, -1459617793);

        // The button background is a gradient between two theme colours, with 4 passed as the last
        // argument.
        SkinUtils.setGradientBackground(okButton, ThemeManager.getInstance().getColor("alifree_btn_start_color"), ThemeManager.getInstance().getColor("alifree_btn_end_color"), 4);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the preference write and the callback, so it
                // disappears even when no callback is set.
                setVisibility(GONE);
                PrefsStore.putString(getContext(), nopassDialogShowKey, "1", false);
                if (callback != null) {
                    callback.onButtonClick("1");
                }
            }
        });
        SkinUtils.setTextColor(noTitleView, -10066330, -1459617793);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        noTitleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noTitleView.getPaint().setAntiAlias(true);
        noTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining does not write nopassDialogShowKey, so shouldShowDialog still returns
                // true afterwards.
                setVisibility(GONE);
                if (callback != null) {
                    callback.onButtonClick("2");
                }
            }
        });
    }

    /**
     * Shared by both states: applies the theme colours, wires the close icon, and sets the title
     * and the icon.
     */
    private void bindHeader(String code, String title) {
        applyTheme();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (null != callback) {
                    callback.onClose();
                }
            }
        });

        titleView.setText(title);
        SkinUtils.setTextColor(titleView, -13421773, -1);

        //加载图标
        iconView.setTag(code);
        // loadImage receives only the view, so the code stored in its tag is the only input that
        // selects the image.
        ImageLoader.loadImage(iconView);
    }

    public void playSuccessAnimation(String code, String title) {
        bindHeader(code, title);
        contentLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        SkinUtils.setTextColor(tipTitleView, -13421773, -1);
        // The handler is bound to the main looper, so onPaySuccess runs on the UI thread 600 ms
        // after the animation ends.
        final Handler handler = new Handler(Looper.getMainLooper());
        loadingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tip shows the loading text while the animation plays and switches to the
                // success text when it ends.
                tipTitleView.setText(R.string.p_loading_18);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tipTitleView.setText(R.string.p_success_18);
                loadingView.pauseAnimation();
                // The 600 ms delay leaves the success text on screen before the caller is
                // notified. The view itself is not hidden here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPaySuccess();
                        }
                    }
                }, 600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loadingView.playAnimation();
    }

    public boolean shouldShowDialog() {
        // True while PrefsStore.contains2 reports no nopassDialogShowKey entry, and in this view
        // only the accept button writes that entry.
        return !PrefsStore.contains2(getContext(), nopassDialogShowKey);
    }

    /**
     * The view is hidden before onClose and onButtonClick are called, but onPaySuccess leaves
     * visibility unchanged, so the caller decides what happens to the panel after success.
     */
    public interface NopassCallback {
        void onClose();

        void onButtonClick(String code);

        void onPaySuccess();
    }

    public void setOnCallback(NopassCallback callback) {
        this.callback = callback;
    }

}
