/*
 * Runs the card-holder details step: it gathers name, card, phone, ID, validity and security-code
 * fields from an IVerifyUserInfoContract view, signs them with the auth cookie, and submits a
 * verification whose success moves the view to the message-code page. As the view's click
 * listener, it also opens the two protocol pages in a web activity, using the title and URL the
 * view supplies. Submission starts only from the next button, after that button's tracking events
 * are sent.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.webview.PayWebConfiguration;
import com.velreren.financesdk.forpay.webview.WebActivityLauncher;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WVerifyUserInfoPresenter implements IVerifyUserInfoPresenter, View.OnClickListener{

    private Activity activity;
    private IVerifyUserInfoContract.IView view;

    public WVerifyUserInfoPresenter(Activity activity, IVerifyUserInfoContract.IView view){
        this.activity = activity;
        this.view = view;
        // Registers with the view at construction, so the view holds its presenter as soon as this
        // constructor returns.
        this.view.setPresenter(this);
    }

    private void submitUserInfo(){
        // When offline, the error is shown before any loading state or request, so the callback
        // never runs.
        if(!NetworkUtils2.isNetworkAvailable((Context) activity)){
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        // This map only feeds buildSign; the request builder below takes the same values again in
        // its own argument order, so both lists need to stay in step.
        Map<String, String> map = new HashMap<String, String>();
        String authcookie = UserInfo2.getAuthCookie();
        map.put("authcookie", authcookie);

        String order_code = view.getOrderCode();
        map.put("order_code", order_code);

        String uid = view.getUid();
        map.put("uid", uid);

        String user_name =  view.getUserName();
        map.put("user_name", user_name);

        String card_num = view.getBankCardNum();
        map.put("card_num", card_num);

        String card_type = view.getCardType();
        map.put("card_type", card_type);

        String card_mobile = view.getTelNum();
        map.put("card_mobile", card_mobile);

        String cert_num = view.getIdCard();
        map.put("cert_num", cert_num);

        String card_validity = view.getValidity();
        map.put("card_validity", card_validity);

        String card_cvv2 = view.getSecurityCode();
        map.put("card_cvv2", card_cvv2);

        String platform = PayChannelCodes.getChannelCode(activity);
        map.put("platform", platform);

        String dfp = DeviceInfoUtils.getDfp();
        map.put("dfp", dfp);

        String sign = PaySignUtils.buildSign(map, authcookie);

        HttpRequest<WVerifyUserInfoModel> verifyUserInfo =
          WBankCardRequestBuilder.verifyUserInfo(authcookie,order_code,uid,card_num,card_type,card_validity,card_cvv2,card_mobile,
                cert_num,platform,user_name,dfp,sign);
        // Loading is shown after the request is built; each callback branch below ends in either
        // toVerifyMsgCodePage or showDataError.
        view.showLoading();
        verifyUserInfo.enqueue(new INetworkCallback<WVerifyUserInfoModel>() {
            @Override
            public void onResponse(WVerifyUserInfoModel response) {
                // For example, code "A00000" moves to the message-code page, any other code shows
                // the server's msg, and a null body or transport failure shows an empty message.
                if(response != null){

                    if("A00000".equals(response.code)){
                        view.toVerifyMsgCodePage(response);
                    }else{
                        view.showDataError(response.msg);
                    }
                }else{
                    view.showDataError("");
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showDataError("");
            }
        });


    }

    @Override
    public boolean isCardNumRequired() {
        // This presenter always answers false.
        return false;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four checked do nothing.
        int i = v.getId();
        if(i == R.id.phoneTopBack){
            view.onDoBack();
        }else if(i == R.id.p_w_verify_user_info_protocol_tv){
            // Both protocol links build a fresh configuration from the view's current title and
            // URL on each click.
            PayWebConfiguration.Builder protocolWebCfg = new PayWebConfiguration.Builder();
            protocolWebCfg.setTitle(view.getProtocolName());
            protocolWebCfg.setUrl(view.getProtocolUrl());
            PayWebConfiguration webConfiguration = protocolWebCfg.build();
            WebActivityLauncher.start(activity, webConfiguration);
        }else if(i == R.id.p_w_bank_protocol_tv){
            PayWebConfiguration.Builder moreProtocolWebCfg = new PayWebConfiguration.Builder();
            moreProtocolWebCfg.setTitle(view.getAdditionProtocolName());
            moreProtocolWebCfg.setUrl(view.getAdditionProtocolUrl());
            PayWebConfiguration webConfiguration1 = moreProtocolWebCfg.build();
            WebActivityLauncher.start(activity, webConfiguration1);
        }else if(i == R.id.p_w_verify_user_info_next){
            // Both events read the view's block string at click time, before the submission
            // starts.
            Analytics.track("20", "input_cardinfo", view.getBlockStr(), "next");
            Analytics.sendEvent("pay_input_cardinfo", view.getBlockStr(), "next");
            submitUserInfo();
        }


    }

}
