/*
 * Presenter for the card-holder details step of the bank-card flow, registered with its
 * UserInfoPresenter view in the constructor. onClick routes the view's buttons: back, two protocol
 * pages opened in a web activity, and next, which sends the entered details to verifyUserInfo. A
 * success code passes the response model to view.showUserInfo; any other result shows an error.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract2.UserInfoBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.UserInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.webview.PayWebConfiguration;
import com.velreren.financesdk.forpay.webview.WebActivityLauncher;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UserInfoVerifyPresenter implements UserInfoBaseView, View.OnClickListener {

    private Activity activity;
    private UserInfoPresenter view;

    public UserInfoVerifyPresenter(Activity activity, UserInfoPresenter view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    private void requestVerifyUserInfo() {
        // Without a network nothing is sent and the view only shows an error.
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        // Each value is read from the named view getter, stored under its server key for signing,
        // and passed in the same variable to verifyUserInfo, so the signed map and the request
        // carry the same values.
        Map<String, String> params = new HashMap<>();
        String authCookie = AuthCookieHelper.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = view.getIssuer();
        params.put("order_code", orderCode);
        String uid = view.getUid();
        params.put("uid", uid);

        //持卡人姓名
        String userName = view.getUserName();
        params.put("user_name", userName);
        String cardNum = view.getIdCardNo();
        params.put("card_num", cardNum);
        String cardType = view.getCardType();
        params.put("card_type", cardType);
        String cardMobile = view.getIdType();
        params.put("card_mobile", cardMobile);
        //证件号码
        String certNum = view.getExpireDate();
        params.put("cert_num", certNum);

        String cardValidity = view.getRealName();
        params.put("card_validity", cardValidity);
        String cardCvv2 = view.getGender();
        params.put("card_cvv2", cardCvv2);
        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);
        String sign = PaySignUtils.buildSign(params, authCookie);
        HttpRequest<WVerifyUserInfoModel> request = BankCardRequests.verifyUserInfo(
                authCookie, orderCode, uid, cardNum, cardType,
                cardValidity, cardCvv2, cardMobile, certNum, platform, userName, sign);
        // Loading shows once the request is built. A null body or a transport error ends in an
        // empty error message, and a non-A00000 code ends in the server's msg.
        view.showLoading();
        request.enqueue(new Callback2<WVerifyUserInfoModel>() {
            @Override
            public void onResponse(WVerifyUserInfoModel wVerifyUserInfoModel) {
                if (wVerifyUserInfoModel != null) {
                    if ("A00000".equals(wVerifyUserInfoModel.code)) {
                        view.showUserInfo(wVerifyUserInfoModel);
                    } else {
                        view.showError(wVerifyUserInfoModel.msg);
                    }
                } else {
                    view.showError("");
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                view.showError("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.phoneTopBack) {
            view.onUserInfoStart();
        } else if (id == R.id.p_w_verify_user_info_protocol_tv) {
            PayWebConfiguration.Builder builder = new PayWebConfiguration.Builder();
            builder.setTitle(view.getNation());
            builder.setUrl(view.getValidDate());
            PayWebConfiguration configuration = builder.build();
            WebActivityLauncher.start(activity, configuration);
        } else if (id == R.id.p_w_bank_protocol_tv) {
            PayWebConfiguration.Builder builder = new PayWebConfiguration.Builder();
            builder.setTitle(view.getBankCardNo());
            builder.setUrl(view.getAddress());
            PayWebConfiguration configuration = builder.build();
            WebActivityLauncher.start(activity, configuration);
        } else if (id == R.id.p_w_verify_user_info_next) {
            // Only the next button sends the verify request; clicks with any other id do nothing.
            requestVerifyUserInfo();
        }
    }

}
