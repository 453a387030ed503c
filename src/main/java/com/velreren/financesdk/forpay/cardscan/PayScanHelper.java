package com.velreren.financesdk.forpay.cardscan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.iqiyi.finance.bankcardscan.helper.ScanHelper;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PaySignUtils;

import java.util.Map;

/**
 * The pay SDK as the card scan library's host: the scanner stays portrait, toasts in the pay
 * SDK's toast, reports its page as a pay pingback, and signs its recognition request as the card
 * requests sign (sorted-field MD5 keyed with the user's auth cookie).
 */
final class PayScanHelper extends ScanHelper {

    @Override
    public void initActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showToast(Context context, int resId) {
        if (context != null) {
            ToastUtils2.showToast(context, context.getString(resId));
        }
    }

    @Override
    public void reportPage(String rpage) {
        PingbackEvent pe = PingbackTracker.create("t", "22");
        pe.add("rpage", rpage);
        pe.send();
    }

    @Override
    public String getAuthCookie() {
        return AuthCookieHelper.getAuthCookie();
    }

    @Override
    public String generateSign(Map<String, String> params, String key) {
        return PaySignUtils.buildSign(params, key);
    }
}
