/*
 * Shows the order summary after payment: amount paid, VIP time bought, gift VIP time, expiry date
 * and auto-renew terms. setData stores the order and runs one updater per row; each updater shows
 * its row with text or hides it with GONE. setFloatLayerView attaches an optional popup: the gift
 * animation is visible only while a popup is set, and a click on it shows the popup. Both setters
 * rely on initView having found the views, which needs a non-null context.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;

public class PayResultOrderInfoView extends RelativeLayout {
    private TextView realFeeView;
    private ImageView successImageView;
    private TextView openVipMonthView;
    private TextView giftVipMonthView;
    private TextView vipDeadlineView;
    private TextView autoRenewView;
    private LottieAnimationView giftAnimationView;
    private Context context;
    /**
     * Left empty unless the constructor passes a tag; every pingback from this view sends it.
     */
    private String pageTag = "";
    private PayResultFloatPopup floatLayerView;
    private VipPayResultData.OrderInfo orderData;

    public PayResultOrderInfoView(Context context, String pageTag) {
        super(context);
        this.pageTag = pageTag;
        initView(context);
    }

    /**
     * The updaters read orderData, so it is stored before they run; a null argument changes
     * nothing on screen.
     */
    public void setData(VipPayResultData.OrderInfo modelItemData) {
        if (modelItemData != null) {
            orderData = modelItemData;
            updateRealFee();
            updateOpenVipText();
            updateGiftVipText();
            updateVipDeadline();
            updateAutoRenewInfo();
        }
    }

    /**
     * Passing null hides the gift animation. Each non-null popup sends a small-block pingback, so
     * setting it twice reports twice.
     */
    public void setFloatLayerView( PayResultFloatPopup layerView) {
        this.floatLayerView = layerView;
        if (floatLayerView != null) {
            giftAnimationView.setVisibility(VISIBLE);
            PayResultPingback.sendPopupSmallBlockPingback(pageTag);
        } else {
            giftAnimationView.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_result_product_introduce_layout, this);
        realFeeView = layout.findViewById(R.id.pay_real_fee);
        successImageView = layout.findViewById(R.id.pay_success_img);
        successImageView.setBackgroundResource(ResourceConfig.getInstance().getDimen("result_success"));
        openVipMonthView = layout.findViewById(R.id.pay_open_vip_month);
        giftVipMonthView = layout.findViewById(R.id.pay_gift_vip_month);
        vipDeadlineView = layout.findViewById(R.id.pay_vip_deadline);
        autoRenewView = layout.findViewById(R.id.pay_auto_renew_info);
        giftAnimationView = layout.findViewById(R.id.pay_gift_package);
        // A click does nothing until a popup has been set.
        giftAnimationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatLayerView != null) {
                    floatLayerView.show();
                    PayResultPingback.sendPopupSmallRseatPingback(pageTag);
                }
            }
        });
    }

    private void updateOpenVipText() {
        if (openVipMonthView != null) {
            if (!TextUtils.isEmpty(orderData.amount)) {
                String openVipString = orderData.amount + orderData.unit;
                String prefixString = context.getString(R.string.p_result_open_vip_month);
                // The text has three parts, each with its own colour. Example: a prefix of 5 chars
                // and amount plus unit of 3 chars give white over [0,5), the themed colour over
                // [5,8) and white again from 8 to the end.
                String openVipDescString = prefixString + openVipString + orderData.vipTypeName;
                SpannableString openVipSpannableString = new SpannableString(openVipDescString);
                openVipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ffffff)), 0, prefixString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                openVipSpannableString.setSpan(new ForegroundColorSpan(ResourceConfig.getInstance().getColor("result_product_text_color")), prefixString.length(), (prefixString + openVipString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                openVipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ffffff)), (prefixString + openVipString).length(), openVipDescString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                openVipMonthView.setText(openVipSpannableString);
                openVipMonthView.setVisibility(VISIBLE);
            } else {
                openVipMonthView.setVisibility(GONE);
            }
        }
    }

    private void updateGiftVipText() {
        if (giftVipMonthView != null) {
            // The row shows only when isHaveGift is true and giftAmount is non-empty.
            if (!orderData.isHaveGift) {
                giftVipMonthView.setVisibility(GONE);
                return;
            }
            if (!TextUtils.isEmpty(orderData.giftAmount)) {
                String giftVipString = orderData.giftAmount + orderData.giftUnit;
                String prefixString = context.getString(R.string.p_result_gift_vip_month);
                String giftVipDescString = prefixString + giftVipString + orderData.giftVipTypeName;
                SpannableString giftVipSpannableString = new SpannableString(giftVipDescString);
                giftVipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ffffff)), 0, prefixString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftVipSpannableString.setSpan(new ForegroundColorSpan(ResourceConfig.getInstance().getColor("result_product_text_color")), prefixString.length(), (prefixString + giftVipString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftVipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ffffff)), (prefixString + giftVipString).length(), giftVipDescString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftVipMonthView.setText(giftVipSpannableString);
                giftVipMonthView.setVisibility(VISIBLE);
            } else {
                giftVipMonthView.setVisibility(GONE);
            }
        }
    }

    private void updateVipDeadline() {
        if (vipDeadlineView != null) {
            if (!TextUtils.isEmpty(orderData.deadline)) {
                // The deadline is passed as a format argument to the string resource.
                String vipDeadlineString = context.getString(R.string.p_result_vip_deadline, orderData.deadline);
                vipDeadlineView.setText(vipDeadlineString);
                vipDeadlineView.setVisibility(VISIBLE);
            } else {
                vipDeadlineView.setVisibility(GONE);
            }
        }
    }

    /**
     * Like the other rows this one sets VISIBLE when shown and GONE otherwise.
     */
    private void updateAutoRenewInfo() {
        if (autoRenewView != null) {
            // Hidden whenever isAutoRenew is false, even if an amount is present. The prefix and
            // suffix use grey 999999, and only the amount gets the themed colour.
            if (!orderData.isAutoRenew) {
                autoRenewView.setVisibility(GONE);
                return;
            }
            if (!TextUtils.isEmpty(orderData.autoRenewAmount)) {
                String prefixString = context.getString(R.string.p_result_vip_auto_renew_info);
                String suffixString = context.getString(R.string.p_result_vip_auto_renew_info_2);
                String autoRenewDescString = prefixString + orderData.autoRenewAmount + suffixString;
                SpannableString autoRenewSpannableString = new SpannableString(autoRenewDescString);
                autoRenewSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)), 0, prefixString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                autoRenewSpannableString.setSpan(new ForegroundColorSpan(ResourceConfig.getInstance().getColor("result_product_text_color")), prefixString.length(), (prefixString + orderData.autoRenewAmount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                autoRenewSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)), (prefixString + orderData.autoRenewAmount).length(), autoRenewDescString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                autoRenewView.setText(autoRenewSpannableString);
                autoRenewView.setVisibility(VISIBLE);
            } else {
                autoRenewView.setVisibility(GONE);
            }
        }
    }

    private void updateRealFee() {
        if (realFeeView != null) {
            // A fee of exactly 0 hides the row; any other value is formatted to two decimals by
            // MoneyFormat and placed in the resource string.
            if (orderData.realFee != 0) {
                String realFeeString = context.getString(R.string.p_result_real_fee, MoneyFormat.formatAmountTwoDecimals(orderData.realFee));
                realFeeView.setText(realFeeString);
                realFeeView.setTextColor(ResourceConfig.getInstance().getColor("result_product_text_color"));
                realFeeView.setVisibility(VISIBLE);
            } else {
                realFeeView.setVisibility(GONE);
            }
        }
    }
}
