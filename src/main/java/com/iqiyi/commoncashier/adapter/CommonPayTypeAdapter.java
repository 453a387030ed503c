/*
 * Binds payment-method rows for PayTypesView. onCreateViewHolder inflates a row and caches its
 * child views in a holder. onUpdateView refreshes the icon, name, balance line, promotion text and
 * check mark from the holder's PayType and selection state. A channel flagged lackOfBanlance has
 * its visible views dimmed to 40% alpha and its check mark hidden. The colours given to initColor
 * are shared by all rows; until it is called, both are 0, which is a fully transparent colour.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;

public class CommonPayTypeAdapter implements IPayTypeItemViewAdapter<CommonPayTypeAdapter.PayTypeViewHolder> {

    private int checkColor;
    private int promotionColor;

    /**
     * The cast requires the check icon's background to be a GradientDrawable; a selected row gets
     * the check image and that background tinted with checkColor.
     */
    private void setCheckImage(PayType channel, boolean selected, ImageView checkIcon) {
        if (checkIcon != null) {
            if (selected) {
                SkinUtils.setImageSkin(checkIcon,"pic_common_pay_type_check");
                GradientDrawable gradientDrawable = (GradientDrawable) checkIcon.getBackground();
                gradientDrawable.setColor(checkColor);
            } else {
                SkinUtils.setImageSkin(checkIcon,"pic_common_pay_type_uncheck");
            }
            // Visibility is decided after the image, so a channel with insufficient balance shows
            // no check mark even when selected.
            if (channel.lackOfBanlance) {
                checkIcon.setVisibility(View.GONE);
            } else {
                checkIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateIcon(PayType channel, PayTypeViewHolder holder) {
        ImageView iconView = holder.iconView;
        // The icon URL travels in the view tag, which ImageLoader reads.
        iconView.setTag(channel.iconUrl);
        ImageLoader.load(iconView);
        // Both branches set alpha, so a dimmed state from an earlier update of the same holder
        // does not linger.
        if (channel.lackOfBanlance) {
            holder.iconView.setAlpha(0.4f);
        } else {
            holder.iconView.setAlpha(1f);
        }
    }

    private void updateName(PayType channel, PayTypeViewHolder holder) {
        holder.nameText.setText(channel.name);
        SkinUtils.setTextColorSkin(holder.nameText, "color_ff040f26_dbffffff");
        if (channel.lackOfBanlance) {
            holder.nameText.setAlpha(0.4f);
        } else {
            holder.nameText.setAlpha(1f);
        }
    }

    private void updatePromotion(PayType channel, PayTypeViewHolder holder) {
        // A card payment without a card id always shows the promotion line. For example, an empty
        // promotion shows the default string in the skin colour, while "Save 5" shows in
        // promotionColor.
        if ("CARDPAY".equals(channel.payType) && CommonUtils.isEmpty(channel.cardId)) {
            if (TextUtils.isEmpty(channel.promotion)) {
                SkinUtils.setTextColorSkin(holder.promotionText,"color_ff8e939e_75ffffff");
                holder.promotionText.setText(holder.getContext().getString(R.string.p_w_default_promotion));
            } else {
                holder.promotionText.setText(channel.promotion);
                holder.promotionText.setTextColor(promotionColor);
            }
            holder.promotionText.setVisibility(View.VISIBLE);
            if (channel.lackOfBanlance) {
                holder.promotionText.setAlpha(0.4f);
            } else {
                holder.promotionText.setAlpha(1f);
            }
        } else {
            // Other channels show the promotion only when it is non-empty and otherwise hide it
            // with GONE, which removes its space.
            if (!CommonUtils.isEmpty(channel.promotion)) {
                holder.promotionText.setText(channel.promotion);
                holder.promotionText.setVisibility(View.VISIBLE);
                holder.promotionText.setTextColor(promotionColor);
                if (channel.lackOfBanlance) {
                    holder.promotionText.setAlpha(0.4f);
                } else {
                    holder.promotionText.setAlpha(1f);
                }
            } else {
                holder.promotionText.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubName(PayType channel, PayTypeViewHolder holder) {
        // The balance line appears only for MONEY_PLUS_PAY with a balance of 0 or more; a negative
        // balance hides it.
        if (channel.balance >= 0 && "MONEY_PLUS_PAY".equals(channel.payType)) {
            String textString = holder.getContext().getString(R.string.p_w_pay_balance, "¥" + MoneyFormat.formatLongAmount(channel.balance));
            SkinUtils.setTextColorSkin(holder.subNameText, "color_ff040f26_dbffffff");
            // The formatted resource string is parsed as HTML before it is shown.
            holder.subNameText.setText(Html.fromHtml(textString));
            holder.subNameText.setVisibility(View.VISIBLE);
            if (channel.lackOfBanlance) {
                holder.subNameText.setAlpha(0.4f);
            } else {
                holder.subNameText.setAlpha(1f);
            }
        } else {
            // INVISIBLE keeps the line's space, so rows stay the same height whether or not a
            // balance is shown.
            holder.subNameText.setVisibility(View.INVISIBLE);
        }
    }

    public void initColor(int checkColor, int promotionColor) {
        this.checkColor = checkColor;
        this.promotionColor = promotionColor;
    }

    @Override
    public PayTypeViewHolder onCreateViewHolder(Context context, PayType payType, int position, PayTypesView container) {
        // Inflated with a null root; the row's own layout params come from the PayTypesView that
        // adds it.
        RelativeLayout itemView = (RelativeLayout) View.inflate(context, R.layout.p_common_paytype, null);
        PayTypeViewHolder holder = new PayTypeViewHolder(itemView, payType, position);
        holder.iconView = (ImageView) itemView.findViewById(R.id.img_1);
        holder.checkIcon = (ImageView) itemView.findViewById(R.id.img_2);
        holder.promotionText = (TextView) itemView.findViewById(R.id.txt_p_other);
        holder.nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        holder.subNameText = (TextView) itemView.findViewById(R.id.txt_p2);
        return holder;
    }

    @Override
    public void onUpdateView(PayTypeViewHolder h, PayTypesView container) {
        // Each update rebuilds every part of the row from the PayType, so one call fully refreshes
        // a holder.
        PayType payType = h.payType;
        updateIcon(payType, h);
        updateName(payType, h);
        updateSubName(payType, h);
        updatePromotion(payType, h);
        setCheckImage(payType, h.selected, h.checkIcon);
    }


    /**
     * A non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class PayTypeViewHolder extends PayTypesView.ItemHolder {

        ImageView iconView;
        ImageView checkIcon;
        TextView nameText;
        TextView subNameText;
        TextView promotionText;


        PayTypeViewHolder(View itemView, PayType payType, int indexInUi) {
            super(itemView, payType, indexInUi);
        }
    }
}
