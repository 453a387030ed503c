/*
 * Shows a full-page state for a cancelled payment, a payment still processing, or a failed query,
 * chosen by a result code. Every constructor calls init, which inflates the layout into this view,
 * applies the skin for the current dark-mode state, picks the matching animation and wires the
 * subtitle tap. setResultCode must then be called to store the code and listener and fill the
 * texts through refreshViews. For code "Q00301" the subtitle acts as a refresh button: a tap calls
 * onRefresh and disables it until the next setResultCode.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;
import com.iqiyi.vipcashier.util.CashierUtils;

/**
 * 订单取消或者查询失败
 */

public class ResultCancelView extends FrameLayout {

    private TextView mainTitle;
    private TextView subTitle;
    /**
     * May be null; every use checks it first.
     */
    private VipResultAdapter.ResultListener resultListener;
    /**
     * Stays null until setResultCode is called.
     */
    private String resultCode;

    public ResultCancelView(@NonNull Context context) {
        super(context);

        init();
    }

    public ResultCancelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ResultCancelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ResultCancelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * The code must be non-null because refreshViews switches on it. The listener is stored before
     * refreshViews so onTitleChanged reaches the new listener.
     */
    public void setResultCode(String code, VipResultAdapter.ResultListener listener) {
        resultListener = listener;
        this.resultCode = code;
        refreshViews();
    }

    private void init() {
        // Clears any children before inflating; attachToRoot true makes the inflated layout a
        // child of this view, so the findViewById calls below search it.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.p_result_cancel_page, this, true);

        boolean isDarkMod = SkinUtils.isDarkMode(getContext());
        VipSkinHelper.applySkin(getContext(), isDarkMod);
        setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));

        LottieAnimationView payImage = (LottieAnimationView) findViewById(R.id.pay_img);
        if (isDarkMod) {
            payImage.setAnimation("p_payment_processing_dark.json");
        } else {
            payImage.setAnimation("p_payment_processing_light.json");
        }

        mainTitle =(TextView) findViewById(R.id.pay_main_title_tv);
        mainTitle.setTextColor(ThemeManager.getInstance().getColor("empty_title_color"));
        subTitle = (TextView) findViewById(R.id.pay_sub_title_tv);
        subTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only act for "Q00301". Disabling the subtitle blocks repeated refresh
                // requests until refreshViews enables it again.
                if (TextUtils.equals(resultCode, "Q00301")) {
                    if (resultListener != null) {
                        resultListener.onRefresh();
                    }
                    subTitle.setEnabled(false);
                }
            }
        });
    }

    private void refreshViews() {
        // Resets what an earlier code may have changed, because each branch below only sets the
        // views it needs.
        subTitle.setEnabled(true);
        mainTitle.setVisibility(View.VISIBLE);
        subTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));

        switch (resultCode) {
            case "Q00300":
                //支付取消
                if (resultListener != null) {
                    resultListener.onTitleChanged(getContext().getString(R.string.p_result_pay_cancel));
                }
                CashierUtils.setText(mainTitle, getContext().getString(R.string.p_cancel_pay));
                CashierUtils.setText(subTitle, getContext().getString(R.string.p_notice_cancel_info));
                // Clears the rounded background that a previous "Q00301" call may have set on this
                // same view.
                subTitle.setBackgroundDrawable(null);
                break;
            case "Q00301":
                if (resultListener != null) {
                    resultListener.onTitleChanged(getContext().getString(R.string.p_result_pay_processing));
                }
                CashierUtils.setText(mainTitle, getContext().getString(R.string.p_result_pay_processing) + "...");
                CashierUtils.setText(subTitle, getContext().getString(R.string.p_result_pay_refresh));
                // Only this branch gives the subtitle a button look, matching the only code whose
                // tap does anything.
                ViewStyleUtils.setRoundBackground(subTitle, ThemeManager.getInstance().getColor("empty_btn_bg"), 3.0f);
                break;
            default:
                // The default branch hides the main title; refreshViews shows it again when a
                // later code arrives.
                mainTitle.setVisibility(View.GONE);
                CashierUtils.setText(subTitle, getContext().getString(R.string.p_result_pay_data_error));
                subTitle.setBackgroundDrawable(null);
                break;

        }
    }
}
