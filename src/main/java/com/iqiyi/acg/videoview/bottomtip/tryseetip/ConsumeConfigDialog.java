/*
 * Shows a confirmation dialog for paying for a trial video or spending a coupon, then reports the
 * choice to a TrySeeTipListener. The constructor builds the dialog once. Show rejects calls that
 * have no usable BuyData or that arrive while the dialog is open; otherwise it stores the data and
 * type and fills in the title, validity and price or coupon text. The confirm button closes the
 * dialog first and then dispatches on the stored type; cancel just closes.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TipContentType.ShowTrySeeTipType;
import com.iqiyi.video.qyplayersdk.view.masklayer.buyAux.BuyUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ConsumeConfigDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private TrySeeTipListener listener;
    private TextView titleView;
    private TextView validTimeView;
    private TextView consumeInfoView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Stored by the last accepted show and passed on for a VIP buy.
     */
    private BuyData buyData;
    /**
     * Type from the last accepted show; its default of 0 matches no branch in confirm.
     */
    private int buyType;

    public ConsumeConfigDialog(Activity activity, TrySeeTipListener listener) {
        this.activity = activity;
        this.listener = listener;
        createDialog();
    }

    /**
     * Returns early once the dialog exists, so views are inflated and listeners attached only
     * once.
     */
    private void createDialog(){
        if (dialog != null){
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(ContextHelper.getBaseContext(activity));
        View contentView = layoutInflater.inflate(PlayerResourceIds.getLayoutId("player_video_view_tryseetip_consume_config_dialog"), null);

        titleView = (TextView)contentView.findViewById(PlayerResourceIds.getId("buyinfo_title"));
        validTimeView = (TextView)contentView.findViewById(PlayerResourceIds.getId("buyinfo_validtime"));
        consumeInfoView = (TextView)contentView.findViewById(PlayerResourceIds.getId("consume_info"));
        cancelView = (TextView)contentView.findViewById(PlayerResourceIds.getId("buyinfo_cancel"));
        cancelView.setOnClickListener(this);

        confirmView = (TextView)contentView.findViewById(PlayerResourceIds.getId("buyinfo_confirm"));
        confirmView.setOnClickListener(this);

        dialog = new Dialog(activity, PlayerResourceIds.getStyleId("common_dialog"));
        // Content is laid out at the full width and height of the dialog window.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    /**
     * Acts for the two VIP types and the logged-in coupon type; any other buyType does nothing when confirmed.
     */
    private void confirm(){
        if (listener == null){
            return;
        }

        // Only the VIP buy type sends buyData; both coupon types call onUseCoupon.
        if (buyType == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO){
            listener.onBuyConfirmed(buyData);
        } else if (buyType == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON){
            // A short toast is shown before the coupon use is reported.
            ToastUtils.defaultToast(activity, "VIP\u7528\u6237\u4f7f\u7528\u70b9\u64ad\u5238", Toast.LENGTH_SHORT);
            listener.onUseCoupon();
        } else if (buyType == ShowTrySeeTipType.TYPE_SHOW_LOGIN_AND_USE_COUPON){
            listener.onUseCoupon();
        }
    }

    public void show(@ShowTrySeeTipType int type, String videoTitle, BuyInfo buyInfo){
        BuyData usableBuyData = BuyUtils.findBuyData(0, buyInfo);
        // Both guards return before any field changes, so a second show while the dialog is open
        // keeps the first type and data.
        if (usableBuyData == null || dialog.isShowing()){
            return;
        }

        // Only the VIP coupon type gets the watch title; every other type, including
        // LOGIN_AND_USE_COUPON, gets the buy title.
        if (type == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON){
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_watch_title"), videoTitle));
        } else{
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_buy_title"), videoTitle));
        }

        // Stored before the text is built, so confirm acts on this call's data and type.
        buyData = usableBuyData;
        buyType = type;

        String formatFutureTime = BuyUtils.formatFutureTime(usableBuyData.period, usableBuyData.periodUnit);
        validTimeView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_tip_valid"), formatFutureTime));

        // VIP buy: price 400 against originPrice 500 gives two-tone discount text, equal prices
        // give one plain price, and a price above originPrice leaves the earlier text.
        if (type == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO) {
            if (usableBuyData.price < usableBuyData.originPrice) {
                String yuanPrice = BuyUtils.toYuanString(usableBuyData.price);
                String yuanOriginPrice = BuyUtils.toYuanString(usableBuyData.originPrice);
                String discountPriceTip = activity.getString(PlayerResourceIds.getStringId("player_tryseetip_dialog_vip_consume_info"), yuanPrice, yuanOriginPrice);

                // The styled text is built with ContextUtils.getOriginalContext rather than the
                // activity.
                Context context = ContextUtils.getOriginalContext(activity);
                SpannableString priceSpannableString = BuyUtils.buildTwoToneText(context, discountPriceTip,
                        PlayerResourceIds.getStyleId("player_buyinfo_discountPrice1"),
                        PlayerResourceIds.getStyleId("player_buyinfo_originalPrice"));
                consumeInfoView.setText(priceSpannableString, TextView.BufferType.SPANNABLE);
            } else if (usableBuyData.price == usableBuyData.originPrice) {
                String priceString = activity.getString(PlayerResourceIds.getStringId("player_normal_buy_video"), BuyUtils.toYuanString(usableBuyData.price));
                consumeInfoView.setText(priceString);
            }

        } else if (type == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON ||
                type == ShowTrySeeTipType.TYPE_SHOW_LOGIN_AND_USE_COUPON){
            // LOGIN_AND_USE_COUPON also lands here.
            String tips = activity.getString(PlayerResourceIds.getStringId("player_tryseetip_dialog_vip_consume_coupon"), buyInfo.leftCoupon);
            // leftCoupon is formatted into the string resource and then parsed as HTML, so markup
            // in that resource is rendered.
            consumeInfoView.setText(Html.fromHtml(tips));
        }

        // Types other than the three handled above show only the refreshed title and validity.
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without notifying the listener.
        if(v == cancelView){
            dialog.dismiss();
        }else if(v == confirmView){
            // Dismissing first means listener callbacks run with the dialog already closed;
            // confirm itself never dismisses.
            dismiss();

            this.confirm();
        }
    }

    public void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
