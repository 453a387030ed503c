/*
 * Full-screen, animated form of the fingerprint-payment recommendation page, which reports its
 * outcome through PayCallbackHolder.commonCallback. A system back press reports -199 and goes back
 * one step. A fingerprint result is passed on unchanged and finishes the whole activity.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.bankcard.fragment.BaseFingerprintPayRecommandState;

public class PlusFingerprintPayRecommandState extends BaseFingerprintPayRecommandState {

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        final String tag = "PlusFingerprintPayRecommandState";
        ErrorLogger.log(tag, "onSupportKeyBack:" + "resultCode:" + -199);

        ResultCallback callback = PayCallbackHolder.commonCallback;
        if (callback != null) {
            callback.onResult(-199, "");
        }

        doback();
    }

    @Override
    public void onFingerprintResult(int resultCode) {
        final String tag = "PlusFingerprintPayRecommandState";
        ErrorLogger.log(tag, "finishPage:" + "resultCode:" + resultCode);

        ResultCallback callback = PayCallbackHolder.commonCallback;
        if (callback != null) {
            callback.onResult(resultCode, "");
        }
        // Finishes the activity, not just this page, and requires getActivity() to be non-null at
        // this point.
        getActivity().finish();
    }
}
