/*
 * Builds and fills one payment-channel row for PayTypesView. createViewHolder inflates the row
 * layout and stores its icon, name, promotion, extra-promotion and check views in a
 * PayTypeViewHolder. bindViewHolder first decides whether the row is drawn disabled, then has four
 * helpers restyle each part from the PayType and the holder's selected flag. PayTypesView binds a
 * row again each time the selection changes, so every bind sets all texts, colors and visibilities
 * itself instead of relying on what an earlier bind left behind.
 */
package com.iqiyi.paywidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypeItemAdapter;
import com.iqiyi.paywidget.paytype.view.PayTypesView;

public class PayTypeAdapter implements PayTypeItemAdapter<PayTypeAdapter.PayTypeViewHolder> {

    /**
     * Null or empty keeps every channel enabled; any non-empty value turns on the disabled checks
     * in bindViewHolder. It only affects rows bound after it is set.
     */
    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public PayTypeViewHolder createViewHolder(Context context, PayType payType, int index, PayTypesView container) {
        // Inflated with no parent because PayTypesView.addItems adds the returned itemView to its
        // own container.
        RelativeLayout payTypeItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_vip_paytype, null);
        PayTypeViewHolder item = new PayTypeViewHolder(payTypeItem, payType, index);
        item.iconView = (ImageView) payTypeItem.findViewById(R.id.img_1);
        item.nameView = (TextView) payTypeItem.findViewById(R.id.txt_p1);
        item.promotionView = (TextView) payTypeItem.findViewById(R.id.txt_p2);
        item.exPromotionView = (TextView) payTypeItem.findViewById(R.id.txt_p_other);
        item.checkView = (ImageView) payTypeItem.findViewById(R.id.txt_p3);
        return item;
    }

    @Override
    public void bindViewHolder(PayTypeViewHolder item, PayTypesView container) {
        PayType payType = item.payType;
        boolean disabled = false;
        // A row counts as disabled only when countryCode is non-empty: code "302" with
        // supportPurchase false, or code "326" or "327" whatever supportPurchase is.
        if ("302".equals(payType.payType) && !payType.supportPurchase && !StringUtils2.isEmpty(countryCode)) {
            item.iconView.setImageResource(R.drawable.p_pay_tw_convenience_store_unenable_new);
            disabled = true;
        } else if (("326".equals(payType.payType) || "327".equals(payType.payType)) && !StringUtils2.isEmpty(countryCode)) {
            item.iconView.setImageResource(R.drawable.p_pay_google_icon_gray_new);
            disabled = true;
        } else {
            // Enabled rows take their icon from PayChannelUtil by channel code.
            PayChannelUtil.setNewIconByCode(payType.payType, item.iconView);
        }

        // bindPromotion must run before bindExPromotion, because when promotion is empty
        // bindExPromotion takes over promotionView and replaces the text and color set here.
        bindName(payType, disabled, item);
        bindPromotion(payType, disabled, item);
        bindExPromotion(payType, item);
        bindCheckIcon(payType, disabled, item);
    }

    /**
     * Disabled rows get the lighter cccccc name color and enabled rows get 333333; the text is set
     * either way.
     */
    private void bindName(PayType payType, boolean disabled, PayTypeViewHolder item) {
        if (disabled) {
            item.nameView.setTextColor(item.getResources2().getColor(R.color.p_color_cccccc));
        } else {
            item.nameView.setTextColor(item.getResources2().getColor(R.color.p_color_333333));
        }
        item.nameView.setText(payType.name);
    }

    /**
     * Wraps the promotion in parentheses, so "10% off" shows as "(10% off)". Its color comes from
     * ResourceConfig's "paytype_promotion_color" unless the row is disabled.
     */
    private void bindPromotion(PayType payType, boolean disabled, PayTypeViewHolder item) {
        if (!StringUtils2.isEmpty(payType.promotion)) {
            item.promotionView.setText("(" + payType.promotion + ")");
            if (disabled) {
                item.promotionView.setTextColor(item.getResources2().getColor(R.color.p_color_cccccc));
            } else {
                item.promotionView.setTextColor(ResourceConfig.getInstance().getColor("paytype_promotion_color"));
            }
            item.promotionView.setVisibility(View.VISIBLE);
        } else {
            item.promotionView.setVisibility(View.GONE);
        }
    }

    /**
     * With promotion "P" and exPromotion "X", promotionView keeps "(P)" and exPromotionView shows
     * "X". With promotion "" and exPromotion "X", "X" moves into promotionView in b2b2b2 even on a
     * disabled row, and exPromotionView is hidden. With exPromotion "", only exPromotionView is
     * hidden.
     */
    private void bindExPromotion(PayType payType, PayTypeViewHolder item) {
        if (!StringUtils2.isEmpty(payType.exPromotion)) {
            if (!StringUtils2.isEmpty(payType.promotion)) {
                if (!StringUtils2.isEmpty(payType.exPromotion)) {
                    item.exPromotionView.setText(payType.exPromotion);
                    item.exPromotionView.setVisibility(View.VISIBLE);
                } else {
                    item.exPromotionView.setVisibility(View.GONE);
                }
            } else {
                item.promotionView.setText(payType.exPromotion);
                item.promotionView.setTextColor(item.getResources2().getColor(R.color.p_color_b2b2b2));
                item.promotionView.setVisibility(View.VISIBLE);
                item.exPromotionView.setVisibility(View.GONE);
            }
        } else {
            item.exPromotionView.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled row always shows the unchecked image, even when selected is true. A selected row
     * uses the resource id that ResourceConfig returns for "paytype_check_pic".
     */
    private void bindCheckIcon(PayType payType, boolean disabled, PayTypeViewHolder item) {
        if (disabled) {
            item.checkView.setBackgroundResource(R.drawable.p_payment_unchecked);
        } else if (item.selected) {
            item.checkView.setBackgroundResource(ResourceConfig.getInstance().getDimen("paytype_check_pic"));
        } else {
            item.checkView.setBackgroundResource(R.drawable.p_payment_unchecked);
        }
    }

    /**
     * The view fields are filled once in createViewHolder and only read during binds.
     */
    class PayTypeViewHolder extends PayTypesView.PayTypeItem {

        ImageView iconView;
        TextView nameView;
        TextView promotionView;
        TextView exPromotionView;
        ImageView checkView;

        public PayTypeViewHolder(View itemView, PayType payType, int index) {
            super(itemView, payType, index);
        }
    }
}
