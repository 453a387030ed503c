/*
 * Renders each payment-method row for PayTypesView. onCreateViewHolder inflates the row and looks
 * up its views, and onUpdateView fills them from the holder's PayType in a fixed order: icon,
 * name, promotion, extra line, checked mark. The isVip value from the constructor picks the colour
 * set and the statistics path, and 3 selects the "single" colours and PasswordFreeHelper. The
 * extra line shows agreement text with a highlighted name and a link only for a selected row whose
 * pay type passes PayTypeHelper.isDutPayType. Otherwise it falls back to exPromotion or is hidden.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PasswordFreeHelper;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.util.CheckedImageUtils;
import com.iqiyi.vipcashier.util.PayTypeHelper;

public class VipPayTypeAdapter implements IPayTypeItemViewAdapter<VipPayTypeAdapter.PayTypeViewHolder> {
    /**
     * Only the value 3 changes behaviour. Any other value, including the default 1, takes the same
     * path.
     */
    private int isVip = 1;

    public VipPayTypeAdapter(int isresFinder) {
        isVip = isresFinder;
    }

    private void setCheckedImg(PayTypeViewHolder holder) {
        // The image follows the holder's selected flag, so it changes only when onUpdateView runs
        // again.
        CheckedImageUtils.setCheckedImage(holder.checkedIcon.getContext(), holder.checkedIcon, holder.selected);
    }

    private void setExPromotion(PayType payType, PayTypeViewHolder holder) {
        final String dutTips = payType.dutTips;
        holder.exPromotionView.setOnClickListener(null);
        // Passing null to setOnClickListener does not turn clickability off, so it is cleared here
        // too. Rows without a link then take no clicks.
        holder.exPromotionView.setClickable(false);

        // Agreement text needs all three conditions: the row is selected, dutTips is non-empty,
        // and the pay type passes isDutPayType. Otherwise a non-empty exPromotion is shown, or
        // else the line is hidden.
        if (holder.selected && !CommonUtils.isEmpty(dutTips) && PayTypeHelper.isDutPayType(payType.payType)) {
            String dutAgreementName = payType.dutAgreementName;
            final String agreementUrl = payType.dutAgreementUrl;

            holder.exPromotionView.setText(dutTips);
            holder.exPromotionView.setVisibility(View.VISIBLE);

            // setColor and AgreementTxt
            if(isVip == 3 ) {
                holder.exPromotionView.setTextColor(ThemeManager.getInstance().getColor("color_paytype_thirdtitle_single"));
            } else {
                holder.exPromotionView.setTextColor(ThemeManager.getInstance().getColor("color_paytype_thirdtitle"));
            }
            // Styled text is built only when a name or a URL exists. Otherwise the plain dutTips
            // text set above stays.
            if (!CommonUtils.isEmpty(dutAgreementName) || !CommonUtils.isEmpty(agreementUrl)) {
                Spannable agreementStyledText = new SpannableString(dutTips);
                if (!CommonUtils.isEmpty(agreementUrl)) {
                    final Context context = holder.getContext();
                    // Any earlier click listener is cleared at the start of each update, so only
                    // the current agreement link is kept.
                    if (context != null) {
                        holder.exPromotionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionParams webParams = new ActionParams();
                                webParams.url = agreementUrl;
                                ActionRouter.jump(context, 6, webParams);
                            }
                        });
                    }
                }

                if (!CommonUtils.isEmpty(dutAgreementName)) {
                    // Only the first occurrence of the name is coloured. For tips "Read Terms now"
                    // and name "Terms", indexes 5 to 10 are coloured. If the name is not in the
                    // tips, indexOf gives -1 and no span is added.
                    int colorSpanStart = dutTips.indexOf(dutAgreementName);
                    int colorSpanLen = dutAgreementName.length();

                    // ForegroundColorSpan不支持ColorStateList
                    if (colorSpanStart >= 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                ThemeManager.getInstance().getColor("color_paytype_thirdtitle_highlight"));
                        agreementStyledText.setSpan(colorSpan,
                                colorSpanStart, colorSpanStart + colorSpanLen,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

                // This replaces the plain text set above, even when no colour span was added.
                holder.exPromotionView.setText(agreementStyledText);
            }
        } else if (!CommonUtils.isEmpty(payType.exPromotion)) {
            holder.exPromotionView.setText(payType.exPromotion);
            holder.exPromotionView.setVisibility(View.VISIBLE);
            if(isVip == 3 ) {
                holder.exPromotionView.setTextColor(ThemeManager.getInstance().getColor("color_paytype_thirdtitle_single"));
            } else {
                holder.exPromotionView.setTextColor(ThemeManager.getInstance().getColor("color_paytype_thirdtitle"));
            }
        } else {
            holder.exPromotionView.setVisibility(View.GONE);
        }

        // For pay type "420" the password-free show event is sent on every update of that row,
        // selected or not. It goes through PasswordFreeHelper when isVip is 3 and through
        // StatisticsSender otherwise.
        if ("420".equals(payType.payType)) {
            if(isVip == 3) {
                com.iqiyi.vipcashier.pingback.PasswordFreeHelper.onPasswordFreeShown(payType.passwordFreeOpened);
            }else {
                StatisticsSender.sendPasswordFreeShow(payType.passwordFreeOpened);
            }
        }
    }

    private void setName(PayType payType, PayTypeViewHolder holder) {
        holder.nameView.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        holder.nameView.setText(payType.name);
    }

    private void setPromotion(PayType payType, PayTypeViewHolder holder) {
        // The promotion colour follows isVip, and empty promotion text hides the view so a reused
        // row shows none.
        if (!CommonUtils.isEmpty(payType.promotion)) {
            holder.promotionView.setText(payType.promotion);
            if(isVip == 3) {
                holder.promotionView.setTextColor(ThemeManager.getInstance().getColor("color_paytype_subtitle_single"));
            }else {
                holder.promotionView.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color3"));
            }
            holder.promotionView.setVisibility(View.VISIBLE);
        } else {
            holder.promotionView.setVisibility(View.GONE);
        }
    }

    @Override
    public PayTypeViewHolder onCreateViewHolder(Context context, PayType payType,
                                                int payPosition, PayTypesView payTypesView) {

        // The row is inflated with a null parent, so layout attributes on the XML root are not
        // applied at this point.
        final View layout = LayoutInflater.from(context).inflate(R.layout.p_vip_paytype, null);
        // The holder keeps the PayType and position that onUpdateView later reads back.
        PayTypeViewHolder holder = new PayTypeViewHolder(layout, payType, payPosition);
        holder.rootLayout = layout.findViewById(R.id.root_layout);
        holder.iconView = layout.findViewById(R.id.img_1);
        holder.nameView = layout.findViewById(R.id.txt_p1);
        holder.promotionView = layout.findViewById(R.id.txt_p2);
        holder.exPromotionView = layout.findViewById(R.id.txt_p_other);
        holder.checkedIcon = layout.findViewById(R.id.txt_p3);

        return holder;
    }

    @Override
    public void onUpdateView(PayTypeViewHolder holder, PayTypesView payTypesView) {
        PayType payType = holder.payType;

        // Background, icon and texts are set again on every update. The extra line reads
        // holder.selected, so a change in selection shows only after another update.
        holder.rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        holder.iconView.setTag(payType.iconUrl);
        ImageLoader.loadImage(holder.iconView);

        setName(payType, holder);
        setPromotion(payType, holder);
        setExPromotion(payType, holder);
        setCheckedImg(holder);
    }

    /**
     * The view fields are filled by onCreateViewHolder, not by this constructor, so they stay null
     * until that method returns.
     */
    class PayTypeViewHolder extends PayTypesView.ItemHolder {

        View rootLayout;
        ImageView iconView;
        TextView nameView;
        TextView promotionView;
        TextView exPromotionView;
        ImageView checkedIcon;

        public PayTypeViewHolder(View itemView, PayType pt, int position) {
            super(itemView, pt, position);
        }
    }
}
