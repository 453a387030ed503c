/*
 * Starts the pay-password flows. onCreate stores the intent's actionId in PayConfigHolder and
 * then, if the network is up, asks the server whether the user has a bound bank card. If cards
 * exist and the action is not 1001, the bank-card verification page is shown. Otherwise the action
 * id picks the page: 1000 and 1002 show phone verification, and 1001 shows the old-password reset.
 * No network, a null or non-matching response, a request error or an unknown action id each show a
 * toast and finish the activity.
 */
package com.velreren.financesdk.forpay.pwd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.bindphone.presenter.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bindphone.presenter.BindPhonePresenter;
import com.velreren.financesdk.forpay.paypwd.presenter.ResetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.fragment.WResetPwdState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyBankCardState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyPhoneState;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

public class WPayPwdControllerActivity extends WBaseActivity {
    /**
     * Holds the request built in registerFinishReceiver.
     */
    private HttpRequest<WVerifyHasBindBankCardModel> verifyRequest;
    /**
     * Set only from a non-null server response. onCardInfoLoaded and showVerifyBankCardState read
     * hasCards and hasPwd from it, and they run only after it is set.
     */
    private WVerifyHasBindBankCardModel bindCardModel;

    private void registerFinishReceiver() {
        // Without a network the activity closes at once and no request is built.
        if (!PayCommonUtils.isNetworkAvailable((Context) this)) {
            ToastUtils2.showToast((Context) this, getString(R.string.p_network_error));
            finish();
            return;
        }
        // The user's auth cookie, user id and account id are taken from helper classes. This only
        // builds the request; enqueue below sends it.
        verifyRequest = SecureRequestApi.verifyHasBindBankCard(AuthCookieHelper.getAuthCookie(), AuthCookieHelper.getUserId(), PayBaseInfoUtils.getQiyiId(), "");
        // The dialog opened here is dismissed first in both callbacks, before any other branch
        // runs.
        showLoadingDialog();
        verifyRequest.enqueue(new Callback2<WVerifyHasBindBankCardModel>() {
            @Override
            public void onResponse(WVerifyHasBindBankCardModel result) {
                loadingDialog.dismiss();
                if (null != result) {
                    bindCardModel = result;
                    // Only a code equal to this value leads on to a page. Any other code shows the
                    // server's msg and closes the activity.
                    if ("".equals(bindCardModel.code)) {
                        onCardInfoLoaded();
                    } else {
                        ToastUtils2.showToast(WPayPwdControllerActivity.this, bindCardModel.msg);
                        finish();
                    }

                } else {
                    ToastUtils2.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                    finish();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                loadingDialog.dismiss();
                Logger.logError(e);
                ToastUtils2.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                finish();
            }
        });
    }

    private void dispatchVerifyAction() {
        // Reads the action id saved in onCreate. For example, 1001 shows the reset page, while -1
        // (no extra) reaches the default branch and closes.
        switch (PayConfigHolder.getValue()) {
            case 1000:
                showVerifyPhoneWithFrom();
                break;
            case 1001:
                showResetPwdState();
                break;
            case 1002:
                showVerifyPhoneState();
                break;
            default:

                ToastUtils2.showToast(WPayPwdControllerActivity.this, getString(R.string.p_w_req_param_error));
                finish();
                break;
        }
    }

    private void showVerifyPhoneState() {
        WVerifyPhoneState outPhoneState = new WVerifyPhoneState();
        Bundle bundle = new Bundle();
        // Unlike showVerifyPhoneWithFrom, this page always gets arguments, and they carry no
        // "from" entry.
        bundle.putInt("", 2000);
        outPhoneState.setArguments(bundle);
        new BindPhonePresenter(this, outPhoneState);
        showFragment(outPhoneState, true, false);
    }


    private void onCardInfoLoaded() {
        Intent intent = getIntent();
        int fromForTitle = intent.getIntExtra("from_for_title", -1);
        // Example: cards bound with action 1000 opens bank-card verification, while cards bound
        // with action 1001 goes to dispatchVerifyAction and then to the reset page.
        if (bindCardModel.hasCards && PayConfigHolder.getValue() != 1001) {
            showVerifyBankCardState(fromForTitle);
        } else {
            dispatchVerifyAction();
        }
    }

    private void showResetPwdState() {
        WResetPwdState resetPwdState = new WResetPwdState();
        new ResetPwdPresenter(WPayPwdControllerActivity.this, resetPwdState);
        showFragment(resetPwdState, true, false);
    }

    private void showVerifyPhoneWithFrom() {
        WVerifyPhoneState bindPhoneState = new WVerifyPhoneState();
        Intent i = getIntent();
        // When "from" is empty or missing, the fragment gets no arguments at all, not even the
        // integer entry.
        if (!TextUtils.isEmpty(i.getStringExtra("from"))) {
            Bundle bundle = new Bundle();
            bundle.putString("from", i.getStringExtra("from"));
            bundle.putInt("", 2000);
            bindPhoneState.setArguments(bundle);
        }
        new BindPhonePresenter(this, bindPhoneState);
        showFragment(bindPhoneState, true, false);
    }

    private void showVerifyBankCardState(int fromForTitle) {
        WVerifyBankCardState bankCardState = new WVerifyBankCardState();
        new BankCardVerifyPresenter(WPayPwdControllerActivity.this, bankCardState);

        Bundle bundle = new Bundle();
        // The card page receives hasPwd from the server response and the from_for_title extra,
        // which is -1 when absent.
        bundle.putBoolean("", bindCardModel.hasPwd);
        bundle.putInt("from_for_title", fromForTitle);
        bankCardState.setArguments(bundle);
        showFragment(bankCardState, true, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Stored before the request starts, because dispatchVerifyAction, onCardInfoLoaded and the
        // later fragments read it back from PayConfigHolder.
        PayConfigHolder.setValue(intent.getIntExtra("actionId", -1));
        registerFinishReceiver();
    }
}
