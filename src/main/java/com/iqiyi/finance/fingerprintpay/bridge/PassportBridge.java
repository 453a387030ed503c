/*
 * Passes fingerprint registration, support checks and authorization to the passport module that
 * ModuleManager looks up by the name "passport". It turns that module's string-based Callback
 * results into this library's callback interfaces. Asynchronous results are reposted through
 * ThreadUtils.post before the caller's callback runs, while the support check answers on the
 * calling thread before returning.
 */
package com.iqiyi.finance.fingerprintpay.bridge;

import com.iqiyi.finance.fingerprintpay.callback.AuthCallback;
import com.iqiyi.finance.fingerprintpay.callback.RegisterCallback;
import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.log.Logger2;
import com.iqiyi.finance.fingerprintpay.util.ThreadUtils;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportBridge {

    /**
     * The caller gets 1 on success and 0 on failure. The success string is only logged and is
     * never passed on.
     */
    public static void registerFingerprint(final RegisterCallback callback) {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        passportApi.regFingerForPay(new Callback<String>() {
            @Override
            public void onFail(Object data) {
                // The base onFail runs first, then the failure data is logged as an empty string
                // when it is null.
                super.onFail(data);
                Logger2.log("FingerprintPayPassportUtils", "onFail:" + (data == null ? "" : data.toString()));
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0);
                    }
                });
            }

            @Override
            public void onSuccess(String s) {
                Logger2.log("FingerprintPayPassportUtils", "onSuccess:" + s);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1);
                    }
                });
            }

        });
    }

    /**
     * This is synchronous: the callback fires before the method returns, and the platform argument
     * is always 1.
     */
    public static void checkFingerprintSupport(final SupportCallback callback) {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        boolean support = passportApi.checkFingerSupportPay();
        callback.onSupportResult(support, 1);
    }

    /**
     * cryIds goes to the passport module unchanged. On success the returned string reaches
     * onSuccess.
     */
    public static void authFingerprint(String cryIds, final AuthCallback callback) {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        Logger2.log("FingerprintPayPassportUtils", "getFingerprintSignChallenge:" + cryIds);
        passportApi.authFingerForPay(cryIds, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                super.onFail(data);
                Logger2.log("FingerprintPayPassportUtils", "onFail:" + (data == null ? "" : data.toString()));
                // Only failure data whose text is exactly "cancel" (case-sensitive) counts as a
                // user cancel. Null data and any other text go to onError.
                if (data != null && data.toString().equals("cancel")) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel();
                        }
                    });
                } else {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String s) {
                Logger2.log("FingerprintPayPassportUtils", "onSuccess:" + s);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(s);
                    }
                });
            }

        });
    }

}
