package com.velreren.financesdk.forpay.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.financesdk.forpay.log.Logger;

import org.json.JSONObject;

/**
 * Entries of the card pay flow that the card list opens.
 */
public class CardPayHelper {

    /** The bank card controller screen, started by name as the SDK's launcher does. */
    static final String CONTROLLER_ACTIVITY = "com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity";

    private CardPayHelper() {
    }

    /**
     * Opens the add-card (card verification) step of the bank card controller, action 1001, with
     * the page that asked for it and the business type and extra info it was given.
     */
    public static void openAddCard(Activity activity, String bizType, String fromPage, String extraInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("fromPage", fromPage);
            data.put("biz_type", bizType);
            data.put("extra_info", extraInfo);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), CONTROLLER_ACTIVITY));
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 1001);
            bundle.putString("data", data.toString());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
