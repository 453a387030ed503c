/*
 * Fills and shows a modal dialog offering to buy a trial video, and turns its three buttons into
 * TrySeeTipListener calls. The constructor builds the dialog and binds every view once. Each show
 * asks BuyUtils.findBuyData for usable BuyData, keeps it, and sets the title, validity and button
 * texts by the ShowTrySeeTipType. The normal button goes through confirm, the VIP button reports
 * onDismiss, and cancel only closes. Confirm passes the BuyData kept by the last successful show,
 * so it is null until one has run.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TipContentType.ShowTrySeeTipType;
import com.iqiyi.video.qyplayersdk.view.masklayer.buyAux.BuyUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyInfoDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private TrySeeTipListener listener;
    private TextView titleView;
    private TextView couponInfoView;
    private TextView validTimeView;
    private TextView normalOperationView;
    private TextView vipOperationView;
    private TextView cancelView;
    /**
     * Replaced only when show finds usable data; a failed show keeps the previous value.
     */
    private BuyData buyData;

    /**
     * Building here lets show, onClick and dismiss use the views and the dialog without null
     * checks.
     */
    public BuyInfoDialog(Activity activity, TrySeeTipListener listener) {
        this.activity = activity;
        this.listener = listener;
        createDialog();
    }

    private void createDialog() {
        if (dialog != null) {
            return;
        }

        // Inflates through ContextHelper's base context, while the Dialog below is created on the
        // activity itself.
        LayoutInflater layoutInflater = LayoutInflater.from(ContextHelper.getBaseContext(activity));
        View contentView = layoutInflater.inflate(PlayerResourceIds.getLayoutId("player_dialog_tryseetip_buy_info"), null);

        titleView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_title"));
        couponInfoView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_coupon_info"));
        validTimeView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_validtime"));
        normalOperationView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_normal_operation"));
        normalOperationView.setOnClickListener(this);
        vipOperationView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_vip_operation"));
        vipOperationView.setOnClickListener(this);
        cancelView = (TextView) contentView.findViewById(PlayerResourceIds.getId("buyinfo_cancel"));
        cancelView.setOnClickListener(this);

        dialog = new Dialog(activity, PlayerResourceIds.getStyleId("common_dialog"));
        dialog.setContentView(contentView);
        // A semi-transparent black window background dims the screen behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    /**
     * Without a listener it returns before dismissing, so the dialog stays open. A logged-out user
     * is routed to onContinueWatch instead of buying; a logged-in one gets onBuyConfirmed with the
     * stored buyData.
     */
    private void confirm(){
        if (listener == null){
            return;
        }

        if (!UserInfoHelper.isLogin()){
            listener.onContinueWatch();
        }else{
            listener.onBuyConfirmed(buyData);
        }
        this.dismiss();
    }

    public void show(@ShowTrySeeTipType int type, String videoTitle, BuyInfo buyInfo){
        titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_buy_title"), videoTitle));
        // The title is already set above. When no usable data is found, the method returns before
        // dialog.show, so nothing appears and buyData keeps its earlier value.
        BuyData usableBuyData = BuyUtils.findBuyData(0, buyInfo);
        if (usableBuyData == null) {
            return;
        }
        buyData = usableBuyData;

        // The validity text comes from the data's period and periodUnit, formatted by BuyUtils.
        String formatFutureTime = BuyUtils.formatFutureTime(usableBuyData.period, usableBuyData.periodUnit);
        validTimeView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_tip_valid"), formatFutureTime));
        vipOperationView.setVisibility(View.VISIBLE);

        // Both buy-video types price the normal button with price and offer VIP only at a saving:
        // price 600 with vipPrice 300 labels the VIP button with 300, while equal prices hide it.
        if (type == ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO
            || type == ShowTrySeeTipType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO){
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_buy_title"), videoTitle));
            normalOperationView.setText(activity.getString(PlayerResourceIds.getStringId("player_normal_buy_video"), BuyUtils.toYuanString(usableBuyData.price)));
            // The VIP button is hidden here when it offers no saving; each show makes it visible
            // again before this point.
            if (usableBuyData.price > usableBuyData.vipPrice){
                vipOperationView.setText(activity.getString(PlayerResourceIds.getStringId("player_tryseetip_dialog_vip_buy_video"), BuyUtils.toYuanString(usableBuyData.vipPrice)));
            } else if(usableBuyData.price <= usableBuyData.vipPrice){
                vipOperationView.setVisibility(View.GONE);
            }
            couponInfoView.setVisibility(View.GONE);

        } else if (type == ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON){
            // The VIP coupon case switches to the watch title. With price below originPrice, the
            // normal button shows both prices in two tones; equal prices show one price; a higher
            // price leaves the button's earlier text.
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_watch_title"), videoTitle));

            if (usableBuyData.price < usableBuyData.originPrice){
                String yuanPrice = BuyUtils.toYuanString(usableBuyData.price);
                String yuanOriginPrice = BuyUtils.toYuanString(usableBuyData.originPrice);
                String discountPriceTip = activity.getString(PlayerResourceIds.getStringId("player_tryseetip_dialog_vip_consume_info"), yuanPrice, yuanOriginPrice);
                SpannableString priceSpannableString = BuyUtils.buildTwoToneText(activity, discountPriceTip,
                        PlayerResourceIds.getStyleId("player_buyinfo_discountPrice2"),
                        PlayerResourceIds.getStyleId("player_buyinfo_originalPrice"));
                normalOperationView.setText(priceSpannableString, TextView.BufferType.SPANNABLE);
            }else if (usableBuyData.price == usableBuyData.originPrice){
                String priceString = activity.getString(PlayerResourceIds.getStringId("player_normal_buy_video"), BuyUtils.toYuanString(usableBuyData.price));
                normalOperationView.setText(priceString);
            }
            // Only made visible here; its text is not set by this class.
            couponInfoView.setVisibility(View.VISIBLE);
            // The count is compared as text, so only the exact string "0" selects the no-coupon
            // wording; any other value is formatted into the message.
            if(buyInfo.vodCouponCount.equals("0")){
                // Passing the int id uses TextView's resource overload, which looks up the string
                // itself.
                vipOperationView.setText(PlayerResourceIds.getStringId("player_continue_bue_vip_get_no_coupoun"));
            } else {
                String string = activity.getString(PlayerResourceIds.getStringId("player_continue_bue_vip_get_coupoun"), buyInfo.vodCouponCount);
                vipOperationView.setText(string);
            }
        } else if (type == ShowTrySeeTipType.TYPE_SHOW_LOGIN_AND_USE_COUPON){
            // Logged-in coupon case: the normal button quotes originPrice rather than price.
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_watch_title"), videoTitle));

            normalOperationView.setText(activity.getString(PlayerResourceIds.getStringId("player_normal_buy_video"), BuyUtils.toYuanString(usableBuyData.originPrice)));

            if (buyInfo.vodCouponCount.equals("0")){
                vipOperationView.setText(PlayerResourceIds.getStringId("player_buy_vip_get_no_coupoun"));
            }else{
                String string = activity.getString(PlayerResourceIds.getStringId("player_buy_vip_get_coupoun"), buyInfo.vodCouponCount);
                vipOperationView.setText(string);
            }
        } else if (type == ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON){
            // Logged-out coupon case: the VIP button gets fixed wording with no coupon count.
            titleView.setText(activity.getString(PlayerResourceIds.getStringId("player_buyinfo_dialog_watch_title"), videoTitle));

            normalOperationView.setText(activity.getString(PlayerResourceIds.getStringId("player_normal_buy_video"), BuyUtils.toYuanString(usableBuyData.originPrice)));
            vipOperationView.setText(PlayerResourceIds.getStringId("tw_player_tryseetip_buy_vip_dialog"));
        }

        // Every type reaches here; types with no branch above show the refreshed title and
        // validity, with button texts as last set.
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without any listener callback, unlike the other two buttons.
        if(v == cancelView){
            dialog.dismiss();
        }else if(v == normalOperationView){
            confirm();
        }else if(v == vipOperationView){
            // The VIP button reports onDismiss, not a purchase, and then closes.
            if (listener != null){
                listener.onDismiss();
            }
            dismiss();
        }
    }

    public void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
