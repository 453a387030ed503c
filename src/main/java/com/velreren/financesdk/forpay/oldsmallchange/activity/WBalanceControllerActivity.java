/*
 * Hosts the balance-payment screen. onCreate reads the integer extra "actionId", and only when it
 * equals 1003 does it parse the JSON string extra "data" and show a WBalancePayState fragment
 * paired with a PayPwdPresenter. Any other action id leaves the activity with no fragment. On
 * destroy the bank-card launcher callback is cleared.
 */
package com.velreren.financesdk.forpay.oldsmallchange.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velreren.financesdk.forpay.paypwd.presenter.PayPwdPresenter;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.oldsmallchange.fragment.WBalancePayState;
import com.velreren.financesdk.forpay.util.JsonUtil;

import org.json.JSONObject;

public class WBalanceControllerActivity extends WBaseActivity {

    /**
     * Set once in onCreate from the intent. It is -1 when the extra is absent, which falls through
     * to the default branch and shows nothing.
     */
    private int actionId;

    private void registerFinishReceiver() {
        switch (actionId) {
            case 1003:
                openPayState();
                break;
            default:
                break;
        }
    }

    private void openPayState() {
        // If the JSON string is malformed, the constructor below throws, the catch only logs it,
        // and the activity stays without a fragment.
        String strPayData = getIntent().getStringExtra("data");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strPayData);
            String price = JsonUtil.readString(jsonObject, "price");
            String subject = JsonUtil.readString(jsonObject, "subject");
            WBalancePayState WBalancePayState = new WBalancePayState();
            // The new presenter is not assigned to anything in this activity.
            new PayPwdPresenter(this, WBalancePayState);
            Bundle bundle = new Bundle();
            // The whole raw JSON string is passed along, so the fragment can return it from
            // getHint.
            bundle.putString("payData", strPayData);
            bundle.putString("", price);
            bundle.putString("subject", subject);
            WBalancePayState.setArguments(bundle);
            showFragment(WBalancePayState, true, false);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        actionId = intent.getIntExtra("actionId", -1);
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BankCardLauncher.clearCallback();
    }
}
