/*
 * Supplies the fingerprint payment bridge with environment values. Each method forwards to
 * PayBaseInfoUtils, ToastUtils2 or PaySignUtils, or returns a constant, and the class keeps no
 * state of its own.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;

import java.util.Map;

public class FingerprintPayInfoProvider implements PayEnvironment {

    @Override
    public void reportError(Context context, String msg) {
        // Errors are shown to the user as a toast in the given context.
        ToastUtils2.showToast(context,msg);
    }

    @Override
    public String getAuthCookie() {
        // The value reported as the auth cookie is the app id.
        return PayBaseInfoUtils.getAppId();
    }

    @Override
    public String getPlatform() {
        return PayBaseInfoUtils.getPlatform();
    }

    @Override
    public String getClientVersion() {
        return PayBaseInfoUtils.getClientVersion();
    }

    @Override
    public String getDfp() {
        return PayBaseInfoUtils.getDfp();
    }

    @Override
    public String getPtid() {
        return PayBaseInfoUtils.getPtid();
    }

    @Override
    public String getQiyiId() {
        return PayBaseInfoUtils.getQiyiId();
    }

    @Override
    public String getAgentType() {
        // The agent type is answered with the account id.
        return PayBaseInfoUtils.getAccountId();
    }

    @Override
    public String sign(Map<String, String> map, String secret) {
        // The map and secret are passed to the signing helper unchanged.
        return PaySignUtils.buildSign(map, secret);
    }

    @Override
    public String getVersion() {
        // A fixed string that does not follow getClientVersion.
        return "1.0.0";
    }
}
