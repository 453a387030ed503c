/*
 * Static helpers that route fingerprint-payment actions to the IPassportApiV2 module, which
 * ModuleManager looks up under the name "passport" on every call. Registration and authentication
 * are asynchronous. Each outcome is logged and then handed to the caller's callback through
 * ThreadUtils.post, not invoked directly from the module's callback. The hardware support check is
 * synchronous and answers on the calling thread.
 */
package com.iqiyi.finance.fingerprintpay.api;

import com.iqiyi.finance.fingerprintpay.callback.FingerprintCallback;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintChallengeCallback;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintQueryCallback;
import com.iqiyi.finance.fingerprintpay.log.Logger2;
import com.iqiyi.finance.fingerprintpay.util.ThreadUtils;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 指纹支付工具，与指纹的绑定及指纹支付相关
 */
public class FingerprintPayPassportUtils {
    /**
     * 指纹支付注册，获取签名
     */
    public static void registerFingerprintPay(final FingerprintCallback callback) {
        // Only a numeric outcome reaches the caller, 1 for success and 0 for failure; the
        // signature returned on success is logged but not passed on.
        ModuleManager.getModule("passport", IPassportApiV2.class).regFingerForPay(new Callback<String>() {
            @Override
            public void onFail(Object failedResult) {
                super.onFail(failedResult);
                Logger2.log("FingerprintPayPassportUtils", "onFail:" + (failedResult == null ? "" : failedResult.toString()));
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0);
                    }
                });
            }

            @Override
            public void onSuccess(final String signature) {
                Logger2.log("FingerprintPayPassportUtils", "onSuccess:" + signature);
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
     * 检测硬件是否支持指纹
     */
    public static void checkFingerprintSupport(FingerprintQueryCallback callback) {
        boolean exists = ModuleManager.getModule("passport", IPassportApiV2.class).checkFingerSupportPay();
        // The second argument is always 1 here, whatever the module reports.
        callback.onQueryResult(exists, 1);
    }

    /**
     * 指纹支付鉴权，获取签名
     *
     * @param challenge 鉴权块
     */
    public static void authFingerprintPay(String challenge, final FingerprintChallengeCallback callback) {
        IPassportApiV2 iPassportApiV2 = ModuleManager.getModule("passport", IPassportApiV2.class);
        Logger2.log("FingerprintPayPassportUtils", "getFingerprintSignChallenge:" + challenge);
        iPassportApiV2.authFingerForPay(challenge, new Callback<String>() {
            @Override
            public void onFail(Object failedResult) {
                super.onFail(failedResult);
                Logger2.log("FingerprintPayPassportUtils", "onFail:" + (failedResult == null ? "" : failedResult.toString()));
                // Only a failure whose string form is exactly "cancel" counts as a user cancel;
                // any other failure, including null, is reported as fingerprintVerifyFiveError.
                if (failedResult != null && failedResult.toString().equals("cancel")) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fingerprintPayCancel();
                        }
                    });
                } else {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fingerprintVerifyFiveError();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String signature) {
                Logger2.log("FingerprintPayPassportUtils", "onSuccess:" + signature);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike registration, the signature from the module is passed through to
                        // the caller.
                        callback.onSuccess(signature);
                    }
                });
            }
        });
    }
}
