/*
 * Builds and fills one row per payment type for PayTypesView: createViewHolder inflates the row
 * layout and caches its icon, check mark, name, balance and promotion views in a ViewHolder, and
 * bindViewHolder then fills them from the holder's PayType and selected flag. The check mark and
 * promotion colors come from setColors and are kept in fields shared by every row, so they apply
 * only to rows bound after the call. A type flagged lackOfBanlance has its name faded to 0.1
 * alpha, along with its balance and card icon or promotion where those branches run, and its check
 * mark hidden.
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

import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypeItemAdapter;
import com.iqiyi.paywidget.paytype.view.PayTypesView;

public class PayTypeAdapter implements PayTypeItemAdapter<PayTypeAdapter.ViewHolder> {

    /**
     * Color string for the checked mark's fill, parsed with ValueParser.parseColor at bind time;
     * stays null until setColors is called.
     */
    private String checkedColor;
    /**
     * Promotion text color; when it is empty, the promotion view keeps whatever text color it
     * already has.
     */
    private String promotionColor;

    @Override
    public ViewHolder createViewHolder(Context context, PayType payType, int orientation, PayTypesView parent) {
        // Inflated with a null parent; the cast requires the layout's root to be a RelativeLayout,
        // or it throws ClassCastException.
        View view = (RelativeLayout) View.inflate(context, R.layout.p_common_paytype, null);
        ViewHolder viewHolder = new ViewHolder(view, payType, orientation);
        viewHolder.iconView = view.findViewById(R.id.img_1);
        viewHolder.checkView = view.findViewById(R.id.img_2);
        viewHolder.promotionView = view.findViewById(R.id.txt_p_other);
        viewHolder.nameView = view.findViewById(R.id.txt_p1);
        viewHolder.balanceView = view.findViewById(R.id.txt_p2);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, PayTypesView parent) {
        PayType payType = viewHolder.payType;
        // Only bank-card types that have an icon URL load a remote image, with the URL set as the
        // view's tag before the view is handed to ImageLoaderManager.load; every other type gets a
        // built-in icon chosen by its payType name.
        if("CARDPAY".equals(payType.payType) && !StringUtils2.isEmpty(payType.iconUrl)) {
            viewHolder.iconView.setTag(payType.iconUrl);
            ImageLoaderManager.load(viewHolder.iconView);
            //设置透明度
            if (payType.lackOfBanlance) {
                viewHolder.iconView.setAlpha(0.1f);
            } else {
                viewHolder.iconView.setAlpha(1.0f);
            }
        } else {
            PayChannelUtil.setIconByName(payType.payType, viewHolder.iconView);
        }
        bindName(payType, viewHolder);
        bindBalance(payType, viewHolder);
        bindPromotion(payType, viewHolder);
        // The check mark follows the holder's selected flag, not any field of PayType.
        bindCheckState(payType, viewHolder.selected, viewHolder.checkView);
    }

    //设置选中图标的颜色和优惠文案的颜色
    public void setColors(String checkedColor, String promotionColor) {
        this.checkedColor = checkedColor;
        this.promotionColor = promotionColor;
    }

    private void bindName(PayType payType, ViewHolder viewHolder) {
        viewHolder.nameView.setText(payType.name);
        //设置透明度
        if (payType.lackOfBanlance) {
            viewHolder.nameView.setAlpha(0.1f);
        } else {
            viewHolder.nameView.setAlpha(1.0f);
        }
    }

    private void bindBalance(PayType payType, ViewHolder viewHolder) {
        if (!StringUtils2.isEmpty(payType.wallet_balance)) {
            // The balance is parsed as a double, with 0 if unparseable, then truncated to a long
            // before MoneyFormat.formatLongAmount; for example "1234.9" becomes 1234 before
            // formatting.
            String balance = MoneyFormat.formatLongAmount((long) ValueParser.parseDouble(payType.wallet_balance, 0));
            // The formatted amount fills the p_w_pay_balance resource string, which is rendered
            // through Html.fromHtml so markup in that string is styled.
            String balance_text = viewHolder.getContext2().getString(R.string.p_w_pay_balance, balance);
            viewHolder.balanceView.setText(Html.fromHtml(balance_text));
            viewHolder.balanceView.setVisibility(View.VISIBLE);
            //设置透明度
            if (payType.lackOfBanlance) {
                viewHolder.balanceView.setAlpha(0.1f);
            } else {
                viewHolder.balanceView.setAlpha(1.0f);
            }
        } else {
            // INVISIBLE still takes part in layout while GONE does not, so the space the balance
            // would occupy is kept.
            viewHolder.balanceView.setVisibility(View.INVISIBLE);//不要gone
        }
    }

    private void bindPromotion(PayType payType, ViewHolder viewHolder) {
        // A bank-card type without a cardId always shows the promotion line, falling back to a
        // default text in gray when promotion is empty; all other types show it only when
        // promotion is non-empty and hide it with GONE otherwise.
        if ("CARDPAY".equals(payType.payType) && StringUtils2.isEmpty(payType.cardId)) {
            //绑卡优惠展示规则特殊:为空时显示默认优惠文案
            if (TextUtils.isEmpty(payType.promotion)) {
                viewHolder.promotionView.setTextColor(viewHolder.getResources2().getColor(R.color.p_color_999999));
                viewHolder.promotionView.setText(viewHolder.getContext2().getString(R.string.p_w_default_promotion));
            } else {
                viewHolder.promotionView.setText(payType.promotion);
                if (!StringUtils2.isEmpty(promotionColor)) {
                    viewHolder.promotionView.setTextColor(ValueParser.parseColor(promotionColor));
                }
            }
            viewHolder.promotionView.setVisibility(View.VISIBLE);
            //设置透明度
            if (payType.lackOfBanlance) {
                viewHolder.promotionView.setAlpha(0.1f);
            } else {
                viewHolder.promotionView.setAlpha(1.0f);
            }
        } else {
            if (!StringUtils2.isEmpty(payType.promotion)) {
                viewHolder.promotionView.setText(payType.promotion);
                viewHolder.promotionView.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(promotionColor)) {
                    viewHolder.promotionView.setTextColor(ValueParser.parseColor(promotionColor));
                }
            } else {
                viewHolder.promotionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the check mark background between the checked and unchecked drawables; when checked,
     * the background is cast to GradientDrawable and filled with checkedColor, so
     * p_draw_check_paytype must inflate to a GradientDrawable. A null checkView is skipped
     * entirely.
     */
    private void bindCheckState(PayType payType, boolean checked, ImageView checkView) {
        if (checkView != null) {
            if (checked) {
                checkView.setBackgroundDrawable(checkView.getResources().getDrawable(R.drawable.p_draw_check_paytype));
                GradientDrawable gradientDrawable = (GradientDrawable) checkView.getBackground();
                gradientDrawable.setColor(ValueParser.parseColor(checkedColor));
            } else {
                checkView.setBackgroundDrawable(checkView.getResources().getDrawable(R.drawable.p_draw_uncheck_paytype));
            }
            if (payType.lackOfBanlance) {
                checkView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the row views found in createViewHolder; as a non-static inner class, each holder
     * keeps a reference to its adapter.
     */
    public class ViewHolder extends PayTypesView.PayTypeItem {
        ImageView iconView;
        ImageView checkView;
        TextView promotionView;
        TextView nameView;
        TextView balanceView;

        ViewHolder(View itemView, PayType payType, int position) {
            super(itemView, payType, position);
        }
    }
}
