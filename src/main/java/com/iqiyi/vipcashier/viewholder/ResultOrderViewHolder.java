/*
 * Renders the order summary card on the pay result list. bind takes the first entry of the view
 * model as the order and runs a fixed series of show steps. Each step either fills one child view
 * or hides it with GONE when its data is absent, so a recycled holder never keeps a line from an
 * earlier order. Several lines are spannable strings whose middle segment, the amount, gets a
 * fixed highlight color while the text around it is white. The order and the cashier type are kept
 * in fields, so later click handlers and the float statistic read the most recently bound values.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.FeeFormatter;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.util.CashierUtils;

public class ResultOrderViewHolder extends VipResultAdapter.BaseViewHolder {


    private TextView realFeeText;
    private ImageView successImage;
    private TextView openVipMonthText;
    private TextView giftVipMonthText;
    private TextView deadlineText;
    private TextView moreDetailText;
    private TextView autoRenewText;
    private LottieAnimationView giftPackageAnimation;
    private ImageView privilegeImage;

    /**
     * Replaced on each bind. The anonymous click listeners read this field when tapped, so they
     * act on the order bound most recently rather than the one bound when the listener was
     * created.
     */
    private VipPayResultData.OrderInfo orderInfo;
    /**
     * Starts as an empty string, so a setFloatVisible call made before any bind still reports a
     * non-null type.
     */
    private String vipType = "";//收银台类型

    /**
     * Looks up every child view once. The success image background and the gift animation's click
     * handler are fixed here because they do not depend on the bound order; all text is filled in
     * bind.
     */
    public ResultOrderViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);
        realFeeText = itemView.findViewById(R.id.pay_real_fee);
        successImage = itemView.findViewById(R.id.pay_success_img);
        successImage.setBackgroundResource(R.drawable.p_result_page_success);
        openVipMonthText = itemView.findViewById(R.id.pay_open_vip_month);
        giftVipMonthText = itemView.findViewById(R.id.pay_gift_vip_month);
        deadlineText = itemView.findViewById(R.id.pay_vip_deadline);
        moreDetailText = itemView.findViewById(R.id.pay_vip_more_detail);
        autoRenewText = itemView.findViewById(R.id.pay_auto_renew_info);
        giftPackageAnimation = itemView.findViewById(R.id.pay_gift_package);
        giftPackageAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });
        privilegeImage = itemView.findViewById(R.id.pay_order_privilege);
    }


    /**
     * Precondition: mo.baseDataList must hold at least one item, and its first item must be an
     * OrderInfo, or the get or the cast throws. Only that first item is used.
     */
    @Override
    protected void bind(int position, VipResultViewModel mo) {
        // Set before setFloatVisible runs, because the float exposure statistic reports this type.
        vipType = mo.mViptype;
        // Must be assigned before the show steps, since each of them reads orderInfo.
        orderInfo = (VipPayResultData.OrderInfo) mo.baseDataList.get(0);
        showRealFee();
        showOpenVipMonth();
        showGiftVipMonth();
        showDeadline();
        showMoreDetail();
        showAutoRenewInfo();
        showPrivilegeIcon();
        setFloatVisible(orderInfo.isShowFloat);
    }

    /**
     * 显示实际支付金额
     */
    private void showRealFee() {
        if (realFeeText != null) {
            // Any non-zero fee is shown, including a negative one; a fee of exactly zero hides the
            // line.
            if (orderInfo.realFee != 0) {
                String str = context.getString(R.string.p_result_real_fee,
                        FeeFormatter.format(orderInfo.realFee));
                realFeeText.setText(str);
                realFeeText.setVisibility(View.VISIBLE);
            } else {
                realFeeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示开通商品
     */
    private void showOpenVipMonth() {
        if (openVipMonthText != null) {
            if (!TextUtils.isEmpty(orderInfo.amount)) {
                String vipNumber = orderInfo.amount + orderInfo.unit;
                String vipOpen;
                // One particular product code swaps in the alternative opening prefix, and every
                // other code takes the default. Calling equals on the literal makes a null
                // productCode a plain mismatch.
                if ("94f865839c851009".equals(orderInfo.productCode)) {
                    vipOpen = context.getString(R.string.p_result_open_vip_month2);
                } else {
                    vipOpen = context.getString(R.string.p_result_open_vip_month);
                }
                // Example: a 7-char prefix with amount "12" and unit "M" gives a vipNumber of
                // length 3. The spans below then cover [0,7) in white, [7,10) in the highlight
                // color and [10,end) in white for the type name.
                String str = vipOpen + vipNumber + orderInfo.vipTypeName;

                // The span bounds are computed from the same strings concatenated into str, so
                // they line up with it exactly.
                Spannable builder = new SpannableString(str);
                builder.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.p_color_ffffff)),
                        0, vipOpen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFC8A06A),
                        vipOpen.length(), (vipOpen + vipNumber).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.p_color_ffffff)),
                        (vipOpen + vipNumber).length(), str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                openVipMonthText.setText(builder);
                openVipMonthText.setVisibility(View.VISIBLE);
            } else {
                openVipMonthText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 赠送的会员和时长
     */
    private void showGiftVipMonth() {
        if (giftVipMonthText != null) {
            // Two gates apply: the order must carry the gift flag and a non-empty gift amount, and
            // failing either hides the line.
            if (!orderInfo.isHaveGift) {
                giftVipMonthText.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(orderInfo.giftAmount)) {
                String vipNumber = orderInfo.giftAmount + orderInfo.giftUnit;
                String vipOpen = context.getString(R.string.p_result_gift_vip_month);
                // Uses the same three-segment coloring as the opened product line, with the gift
                // amount and unit highlighted.
                String str = vipOpen + vipNumber + orderInfo.giftVipTypeName;

                Spannable builder = new SpannableString(str);
                builder.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.p_color_ffffff)),
                        0, vipOpen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFC8A06A),
                        vipOpen.length(), (vipOpen + vipNumber).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.p_color_ffffff)),
                        (vipOpen + vipNumber).length(), str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftVipMonthText.setText(builder);
                giftVipMonthText.setVisibility(View.VISIBLE);
            } else {
                giftVipMonthText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 过期时间
     */
    private void showDeadline() {
        if (deadlineText != null) {
            // The deadline string is inserted unchanged into the formatted resource; no date
            // parsing happens here.
            if (!TextUtils.isEmpty(orderInfo.deadline)) {
                String str = context.getString(R.string.p_result_vip_deadline, orderInfo.deadline);
                deadlineText.setText(str);
                deadlineText.setVisibility(View.VISIBLE);
            } else {
                deadlineText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更多权益
     */
    private void showMoreDetail() {
        if (moreDetailText != null) {
            if (!TextUtils.isEmpty(orderInfo.rightsEntranceText)) {
                moreDetailText.setText(orderInfo.rightsEntranceText);
                moreDetailText.setVisibility(View.VISIBLE);
                // The listener is attached again on every bind that has entry text. A tap passes
                // the order's param type and param to CashierUtils.handleAction, read from
                // orderInfo at tap time.
                moreDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CashierUtils.handleAction(context, orderInfo.rightsEntranceParamType, orderInfo.rightsEntranceParam);
                    }
                });
            } else {
                moreDetailText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 自动续费信息
     */
    private void showAutoRenewInfo() {
        if (autoRenewText != null) {
            // Like the gift line, this needs both the auto-renew flag and a non-empty amount.
            if (!orderInfo.isAutoRenew) {
                autoRenewText.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(orderInfo.autoRenewAmount)) {
                String vipOpen = context.getString(R.string.p_result_vip_auto_renew_info);
                // For the same product code that picks the alternative opening prefix, only the
                // prefix is shown and the amount is left out.
                if ("94f865839c851009".equals(orderInfo.productCode)) {
                    // VISIBLE is set after both branches, so the line shows even on a recycled
                    // holder that hid it on an earlier bind.
                    autoRenewText.setText(vipOpen);
                } else {
                    String fee = orderInfo.autoRenewAmount;
                    String vipOpen2 = context.getString(R.string.p_result_vip_auto_renew_info_2);
                    // Example: a 5-char prefix and amount "15" give a highlight span of [5,7), and
                    // the suffix from index 7 is white. The spans measure
                    // orderInfo.autoRenewAmount, the same string as fee.
                    String str = vipOpen + fee + vipOpen2;

                    Spannable builder = new SpannableString(str);
                    builder.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.p_color_ffffff)),
                            0, vipOpen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This highlight color differs from the one used in the opened and gift lines.
                    builder.setSpan(new ForegroundColorSpan(0xFFDAB176),
                            vipOpen.length(), (vipOpen + orderInfo.autoRenewAmount).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.p_color_ffffff)),
                            (vipOpen + orderInfo.autoRenewAmount).length(), str.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    autoRenewText.setText(builder);
                }
                autoRenewText.setVisibility(View.VISIBLE);
            } else {
                autoRenewText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param visible float是否可见
     */
    public void setFloatVisible(boolean visible) {
        if (visible) {
            giftPackageAnimation.setVisibility(View.VISIBLE);
            CashierStatistics.sendFloatShow(vipType);
        } else {
            giftPackageAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部权益图标
     */
    private void showPrivilegeIcon() {
        // The icon is shown only when orderInfo, its bottomRightsPicture and that picture's icon
        // are all present. Every other path ends with the image GONE.
        if (privilegeImage != null) {
            if (orderInfo != null) {
                Location location = orderInfo.bottomRightsPicture;
                if (location != null) {
                    if (!CommonUtils.isEmpty(location.icon)) {
                        privilegeImage.setVisibility(View.VISIBLE);
                        // The URL is stored as the view's tag just before loadImage, which
                        // receives only the view.
                        privilegeImage.setTag(orderInfo.bottomRightsPicture.icon);
                        ImageLoader.loadImage(privilegeImage);
                        privilegeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // bottomRightsPicture is read from the orderInfo field at tap
                                // time, not captured when the listener was set.
                                CashierUtils.handleAction(context,
                                        orderInfo.bottomRightsPicture.urlType,
                                        orderInfo.bottomRightsPicture.url);
                            }
                        });
                        return;
                    } else {
                        privilegeImage.setVisibility(View.GONE);
                        return;
                    }
                }
            }
        }
        // Reached only when orderInfo or its picture is null; both icon cases have already
        // returned above.
        if (privilegeImage != null) {
            privilegeImage.setVisibility(View.GONE);
        }
    }
}
