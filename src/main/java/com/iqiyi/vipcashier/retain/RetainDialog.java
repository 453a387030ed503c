/*
 * Fetches a retain offer for a VIP type and, when one is held, shows it as a dialog whose confirm
 * and decline buttons send a pingback and notify a RetainCallback. requestRetainData stores the
 * response in the single retainData field, but only when its code is "A00000". showRetainDialog
 * reads that field, so it must run after the response arrives; otherwise it calls onCancel at
 * once. Tapping either button clears the field, so each further show needs a new request. An
 * international layout is used for the Google channel when isTwMode holds.
 */
package com.iqiyi.vipcashier.retain;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.CashierRequests;
import com.iqiyi.vipcashier.model.RetainData;
import com.iqiyi.vipcashier.pingback.CashierPingback;
import com.velreren.net.adapter.Callback2;

public class RetainDialog {

    /**
     * 挽留弹窗回调
     */
    public interface RetainCallback {
        /**
         * Receives the cover's fc value from the offer, after the dialog is dismissed and the
         * stored data cleared.
         */
        void onConfirm(String productId);

        /**
         * Called when there is no usable offer to show, and also after the decline tap.
         */
        void onCancel();
    }

    /**
     * Holds the last successful response; null means there is nothing to show.
     */
    private RetainData retainData = null;

    /**
     * 清除数据
     */
    public void clearRetainData() {
        retainData = null;
    }

    /**
     * 请求挽留数据
     */
    public void requestRetainData(String vipType) {
        // Cleared before the request, so a show during the wait or after a failure falls back to
        // onCancel instead of showing an older offer.
        retainData = null;
        CashierRequests.createRetainRequest(vipType)
                .enqueue(new Callback2<RetainData>() {
                    @Override
                    public void onResponse(RetainData retainData) {
                        // Only a response with code "A00000" is kept; a null or other-coded
                        // response leaves the field null.
                        if (retainData != null && "A00000".equals(retainData.code)) {
                            RetainDialog.this.retainData = retainData;
                        } else {
                            RetainDialog.this.retainData = null;
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // Inside the anonymous callback this name resolves to the outer field, so
                        // a failed request also leaves nothing to show.
                        retainData = null;
                    }
                });
    }

    /**
     * 显示挽留弹窗，无挽留数据时直接回调取消
     *
     * @param activity 当前页面
     */
    public void showRetainDialog(Activity activity,
                                 final String vipType,
                                 final String sourceTag,
                                 final String entry,
                                 final RetainCallback callback) {

        final View view;
        // Both the Google channel and isTwMode must hold for the international layout; either one
        // alone gives the default layout.
        if (BaseInfoUtils.isGoogleChannel()
                && VipInfoUtils.isTwMode()) {
            view = View.inflate(activity, R.layout.p_vip_international_retain_dialog, null);
        } else {
            view = View.inflate(activity, R.layout.p_vip_retain_dialog, null);
        }
        // Each level of the response, from the top object down to the cover detail, is checked in
        // turn. The first null ends with onCancel and no dialog, so a partial response is never
        // shown.
        if (retainData == null) {
            callback.onCancel();
            return;
        }
        RetainData.DataItem content = retainData.mData;
        if (content == null) {
            callback.onCancel();
            return;
        }

        RetainData.InterfaceData section = content.interfaceData;
        if (section == null) {
            callback.onCancel();
            return;
        }

        RetainData.RespData item = section.respData;
        if (item == null) {
            callback.onCancel();
            return;
        }

        RetainData.Cover group = item.cover;
        if (group == null) {
            callback.onCancel();
            return;
        }

        RetainData.Detail detail = group.detail;
        if (detail == null) {
            callback.onCancel();
            return;
        }

        // pic1 is set as the icon's tag and the view is passed to ImageLoaderManager.load; an
        // empty pic1 keeps the layout's own image.
        ImageView iconView = view.findViewById(R.id.xiaolu_icon);
        if (iconView != null && !StringUtils2.isEmpty(detail.pic1)) {
            iconView.setTag(detail.pic1);
            ImageLoaderManager.load(iconView);
        }

        String channelName = group.fc;
        if (VipInfoUtils.isTwMode()) {
            channelName = group.fc;
        }

        // Block and rseat keys join interfaceCode, strategyCode and the cover code with
        // underscores. For example, "I1", "S2" and "C3" give "I1_S2_C3_block" and
        // "I1_S2_C3_rseat"; a null part prints as "null".
        final String block = content.interfaceCode + "_"
                + item.strategyCode + "_"
                + group.code + "_"
                + "block";
        final String rseat = content.interfaceCode + "_"
                + item.strategyCode + "_"
                + group.code + "_"
                + "rseat";

        // Created before the buttons so that their listeners can dismiss this same dialog.
        final PayAlertDialog dialog = PayAlertDialog.createCustomDialog(activity, view);

        final String channel = channelName;
        TextView okButton = view.findViewById(R.id.ok_button);
        if (okButton != null) {
            okButton.setText(detail.txt4);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    CashierPingback.sendPersuadeBuyPingback(
                            vipType,
                            channel,
                            sourceTag,
                            block,
                            rseat
                    );

                    // A logged-out user is sent to the login page, but onConfirm still runs right
                    // after, without waiting for the login.
                    if (!UserInfoHelper.isLogin()) {
                        LoginPageHelper.openLoginPageAuto(activity);
                    }
                    // Cleared before the callback, so a show triggered from onConfirm finds no old
                    // offer and cancels.
                    clearRetainData();
                    callback.onConfirm(channel);
                }
            });
        }

        TextView noButton = view.findViewById(R.id.no_button);
        if (noButton != null) {
            noButton.setText(detail.txt5);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Decline reports through a different pingback method than confirm, with the
                    // same arguments.
                    CashierPingback.sendTwBlockPingback(
                            vipType,
                            channel,
                            sourceTag,
                            block,
                            rseat
                    );

                    clearRetainData();
                    callback.onCancel();
                }
            });
        }

        // All three titles follow one rule: text comes from txtN and color from othersN, and the
        // view is hidden when the text is empty.
        TextView title1 = view.findViewById(R.id.content_title1);
        if (title1 != null) {
            if (!StringUtils2.isEmpty(detail.txt1)) {
                title1.setText(detail.txt1);
                int colorInt = ValueParser.parseColor(detail.others1);
                // parseColor gives -1 for an empty or unparsable color; that value is ignored,
                // leaving the layout's color.
                if (colorInt != -1) {
                    title1.setTextColor(colorInt);
                }
                title1.setVisibility(View.VISIBLE);
            } else {
                title1.setVisibility(View.GONE);
            }
        }

        TextView title2 = view.findViewById(R.id.content_title2);
        if (title2 != null) {
            if (!StringUtils2.isEmpty(detail.txt2)) {
                title2.setText(detail.txt2);
                int colorInt = ValueParser.parseColor(detail.others2);
                if (colorInt != -1) {
                    title2.setTextColor(colorInt);
                }
                title2.setVisibility(View.VISIBLE);
            } else {
                title2.setVisibility(View.GONE);
            }
        }

        TextView title3 = view.findViewById(R.id.content_title3);
        if (title3 != null) {
            if (!StringUtils2.isEmpty(detail.txt3)) {
                title3.setText(detail.txt3);
                int colorInt = ValueParser.parseColor(detail.others3);
                if (colorInt != -1) {
                    title3.setTextColor(colorInt);
                }
                title3.setVisibility(View.VISIBLE);
            } else {
                title3.setVisibility(View.GONE);
            }
        }

        // Sent just before the dialog shows, with entry in the place where the button pingbacks
        // pass the channel.
        CashierPingback.sendQiyueInteractPingback(
                vipType,
                entry,
                sourceTag,
                block
        );

        // Cancel is turned off, so the dismiss and callback calls come from the button handlers.
        dialog.setCancelable(false);
        dialog.show();
    }
}
