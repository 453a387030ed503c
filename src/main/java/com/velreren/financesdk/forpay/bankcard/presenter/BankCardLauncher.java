/*
 * Starts the bank-card screens by explicit component name and hands them their inputs as intent
 * extras. The static callback is shared state: openControllerWithCallback and openCardPay store
 * the caller's PayResultCallback there, the payment presenter reads it on success, and
 * clearCallback drops it. startCardPayForResult opens the card list for a result, while the other
 * openers start screens without waiting for one.
 */
package com.velreren.financesdk.forpay.bankcard.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;

public class BankCardLauncher {


    /**
     * Only one callback is held at a time. Each openControllerWithCallback or openCardPay call
     * replaces the previous one, and it stays until clearCallback sets it to null.
     */
    public static PayResultCallback callback;
    private static final String controllerActivityName = WBankCardControllerActivity.class.getName();
    public static final String popListActivityName = WPopBankCardListActivity.class.getName();
    private static final String payActivityName = WBankCardPayActivity.class.getName();

    public static void clearCallback() {
        callback = null;
    }

    /**
     * The component uses the given package name rather than the fragment's own, and action becomes
     * the request code that comes back to the fragment's onActivityResult.
     */
    public static void startCardPayForResult(Fragment fragment, String pkgName, String fromPage, String cardId, String isSetPwd, String
            orderCode, String partner, int action) {
        Intent intent = new Intent();
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("cardId", cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("partner", partner);
        intent.setComponent(new ComponentName(pkgName, popListActivityName));
        fragment.startActivityForResult(intent, action);
    }

    /**
     * Action and origin go in a bundle under actionId and data. No callback is stored here, so one
     * stored earlier stays in place.
     */
    public static void openController(Activity activity, int action, String from) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), controllerActivityName));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", action);
        bundle.putString("data", from);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openControllerWithCallback(Context context, String from, PayResultCallback payResultCallback) {
        BankCardLauncher.callback = payResultCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), controllerActivityName));
        Bundle bundle = new Bundle();
        // The action id is fixed here instead of passed in by the caller.
        bundle.putInt("actionId", 1001);
        bundle.putString("data", from);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The values map to bundle keys as follows: the order code goes under data, the card id under
     * extraData, the request type under fpOpenStatus and the SMS key under from, with actionId
     * fixed.
     */
    public static void openCardPay(Context context, String orderCode, String cardId, String requestType, String smsKey, PayResultCallback payResultCallback) {
        BankCardLauncher.callback = payResultCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), payActivityName));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1000);
        bundle.putString("data", orderCode);
        bundle.putString("extraData", cardId);
        bundle.putString("fpOpenStatus", requestType);
        bundle.putString("from", smsKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
