/*
 * Drives the bank-card-number step of a payment flow, acting both as presenter for an
 * IVerifyBankCardNumContract view and as that view's click listener. Button clicks lead to
 * submitCardNum, which sends tracking events, signs the auth cookie, order, card number, channel,
 * user id and contract flag, and enqueues a verification request whose reply either advances the
 * view or shows an error. loadPromotionalInfo and queryBankCardInfo send their own signed requests
 * and push results back into the view. Three pieces of state link the calls: hasUserName set by
 * the promotional reply and read by tracking, the last verification reply reused by the credit
 * dialog, and the one dialog currently shown.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.bankcard.contracts.BankCardPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumContract;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WVerifyBankCardNumPresenter implements BankCardPresenter, View.OnClickListener{
    private Activity activity;
    private IVerifyBankCardNumContract.IView view;
    /**
     * Starts false and is only ever set to true, by a successful promotional reply with a
     * non-empty userName; nothing resets it.
     */
    private boolean hasUserName = false;
    /**
     * Holds the latest non-null verification reply, whether its code was success or not; it stays
     * null until the first reply arrives and is handed unchanged to toVerifyUserInfoPage by the
     * credit dialog.
     */
    private WVerifyBankCardNumModel cardNumModel;
    /**
     * At most one dialog is tracked; each show method dismisses the previous one before replacing
     * this reference.
     */
    private AlertDialogBuilder dialog;

    /**
     * Calling setPresenter here means the view is given this presenter as soon as construction
     * finishes.
     */
    public WVerifyBankCardNumPresenter(Activity activity, IVerifyBankCardNumContract.IView view){
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    // "authY" once the promotional info reported a user name, else "authN"
    private String getAuthState(){
        String stat = "authN";
        if(hasUserName){
            stat = "authY";
        }
        return stat;

    }

    /**
     * The null check covers the case where no dialog has been shown yet.
     */
    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * The scan-confirm path logs its confirm events and then runs the same submission as the
     * manual next button, so a scan confirm also produces the input_cardno events.
     */
    private void submitScanResult(){

        PingbackTracker.create("t", "20").add("rpage", "bankcard_confirm")
                .add("block","bank_card").add("rseat", "bank_card").send();

        Analytics.sendEvent("pay_bankcard_confirm", "bank_card","bank_card");

        submitCardNum();
    }

    private void submitCardNum(){

        // stat is read at click time, so it is "authN" while the promotional query is still
        // pending or returned no user name.
        PingbackTracker.create("t", "20").add("rpage", "input_cardno").add("rseat", "next").add("stat", getAuthState()).send();

        Map<String, String> params = Analytics.getCommonParams();
        params.put("stat", getAuthState());
        Analytics.trackWithParams("20", "pay_input_cardno", "input_cardno","next", params);

        // When offline, the error is shown before any loading state or request, so the callback
        // below never runs.
        if(!NetworkUtils2.isNetworkAvailable((Context) activity)){
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        // This map only feeds buildSign; the same six values are passed again one by one to the
        // request builder, so the two lists need to stay in step.
        Map<String, String> map = new HashMap<String, String>();

        String authcookie = UserInfo2.getAuthCookie();
        map.put("authcookie", authcookie);

        String order_code = view.getOrderCode();
        map.put("order_code", order_code);

        String card_num = view.getBankCardNum();
        map.put("card_num", card_num);

        String platform = PayChannelCodes.getChannelCode(activity);
        map.put("platform", platform);

        String uid = UserInfo2.getUserId();
        map.put("uid", uid);

        String is_contract = view.getContract();
        map.put("is_contract", is_contract);

        String sign = PaySignUtils.buildSign(map, authcookie);

        HttpRequest<WVerifyBankCardNumModel> verifyBankCardNum =
                WBankCardRequestBuilder.verifyBankCardNum(authcookie,order_code,card_num,platform,uid,is_contract,sign);
        // Loading is shown only once the request is built; each callback branch below ends in
        // either toNextPage or showDataError.
        view.showLoading();
        verifyBankCardNum.enqueue(new INetworkCallback<WVerifyBankCardNumModel>() {
            @Override
            public void onResponse(WVerifyBankCardNumModel response) {
                if(response != null){
                    // Stored before the code check, so a failed reply also replaces the model
                    // later used by the credit dialog.
                    cardNumModel = response;

                    // For example, code "A00000" moves on with the reply, while any other code
                    // shows the server's msg text.
                    if ("A00000".equals(response.code)){
                        view.toNextPage(response);
                    }else{
                        view.showDataError(response.msg);
                    }

                }else{
                    // A null body and a transport failure both show an empty message.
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
    public IVerifyBankCardNumContract.IView getView() {
        return view;
    }

    @Override
    public boolean isCardNumRequired() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four checked fall through and do nothing.
        int id = v.getId();
        if(id == R.id.phoneTopBack){
            view.onDoBack();
        }else if(id == R.id.p_w_close_or_scan_img){
            view.clearNum();
        }else if(id == R.id.p_w_bind_bank_card_next){
            submitCardNum();
        }else if(id == R.id.qy_w_bankcardscan_result_next){
            submitScanResult();
        }

    }

    /**
     * Unlike submitCardNum, this has no network check and no loading state; failures are only
     * logged, and non-success replies are dropped, leaving the view as it was.
     */
    @Override
    public void loadPromotionalInfo() {

        Map<String, String> map = new HashMap<String, String>();
        String authcookie = UserInfo2.getAuthCookie();
        map.put("authcookie", authcookie);

        String order_code =view.getOrderCode();
        map.put("order_code", order_code);

        String platform = PayChannelCodes.getChannelCode(activity);
        map.put("platform", platform);

        String user_id = UserInfo2.getUserId();
        map.put("user_id", user_id);

        String sign = PaySignUtils.buildSign(map, authcookie);

        HttpRequest<WPromotionalInfoModel> queryPromotionalInfo =
                WBankCardRequestBuilder.queryPromotionalInfo(authcookie,order_code,platform,user_id,sign);
        queryPromotionalInfo.enqueue(new INetworkCallback<WPromotionalInfoModel>() {
            @Override
            public void onResponse(WPromotionalInfoModel response) {
                if(response != null && "A00000".equals(response.code)){
                    // An empty or null userName leaves the flag as it was, but the view is still
                    // updated.
                    if(!TextUtils.isEmpty(response.userName)){
                        hasUserName = true;
                    }
                    view.updatePromotionalInfo(response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
            }
        });

    }

    @Override
    public void showBindPhoneDialog() {

        PingbackTracker.create("block","bind_phone").add("mcnt","2_1").send();

        Map<String, String> params = Analytics.getCommonParams();
        params.put("stat", "2_1");
        Analytics.trackWithParams("21", "pay_input_cardno", "bind_phone","", params);

        // The old dialog is dismissed before the field is overwritten, so it cannot stay on screen
        // without a reference.
        dismissDialog();
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_w_bind_tel_notice));
        // Continuing dismisses the dialog and starts phone binding; cancelling dismisses it and
        // backs out of the page.
        dialog.setPositiveButton(activity.getString(R.string.p_w_bind_tel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                PayBaseInfoUtils.bindPhone(activity);

                Analytics.sendEvent("pay_input_cardno","bind_phone", "continue");
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                view.onDoBack();

                Analytics.sendEvent("pay_input_cardno","bind_phone", "cancel");
            }
        });

        dialog.show();
    }

    @Override
    public void queryBankCardInfo(String cardNum) {

        // Offline, the error shows and no lookup is sent.
        if(!NetworkUtils2.isNetworkAvailable((Context) activity)){
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        String authcookie = UserInfo2.getAuthCookie();
        map.put("authcookie", authcookie);

        String card_num_first =view.getBankCardNum();
        map.put("card_num_first", card_num_first);

        // The lookup type is fixed to "0" and signed along with the card prefix.
        String type ="0";
        map.put("type", type);

        String cversion = DeviceInfoUtils.getCversion();
        map.put("cversion", cversion);

        String sign = PaySignUtils.buildSign(map, authcookie);

        HttpRequest<WBankCardInfoModel> queryBankCardInfo =
                WBankCardRequestBuilder.queryBankCardInfo(authcookie,card_num_first,type,sign);
        queryBankCardInfo.enqueue(new INetworkCallback<WBankCardInfoModel>() {
            @Override
            public void onResponse(WBankCardInfoModel response) {
                 // Only two codes reach the view: "A00000" updates the card info and "CARD00001"
                 // reports a card error; other codes, null bodies and failures leave the screen
                 // unchanged.
                 if(response != null){
                     if("A00000".equals(response.code)){
                         view.updateBankCardInfo(response);
                     }else if("CARD00001".equals(response.code)){
                         view.updateCardErrorInfo(response);
                     }
                 }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
            }
        });

    }

    /**
     * This dialog has a single button; continuing passes cardNumModel, which is null if no
     * verification reply has arrived yet.
     */
    @Override
    public void showCreditUnsupportedDialog() {
        dismissDialog();
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_w_not_support_credit_notice));
        dialog.setPositiveButton(activity.getString(R.string.p_w_bind_card_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                view.toVerifyUserInfoPage(cardNumModel);

            }
        });
        dialog.show();
    }

    /**
     * Returns the current dialog, or null before any dialog has been shown.
     */
    @Override
    public AlertDialogBuilder getDialog() {
        return dialog;
    }
}
