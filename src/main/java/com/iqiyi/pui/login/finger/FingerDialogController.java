/*
 * Runs one fingerprint check and turns its outcome into ResultCallback events. Mode 0 asks the
 * keystore helper for a public key and certificate chain after success; any other mode signs the
 * current user id and stores the signature in AuthManager. Cancels from the prompt map to
 * onCancel, and errors, blank key data or signing failures map to onFailed. create sets mode and
 * callback before show, and show may be called only from an Activity whose level supports
 * fingerprint.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.os.Build;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerKeystoreHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.logging.PBUtils;

public class FingerDialogController {
    private ResultCallback callback;
    private int mode; // 0：获取公钥和证书；其他：签名用户ID

    private void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void notifySuccess(ResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyCancel(ResultCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifySuccessWithCert(ResultCallback callback, String base64PublicKey, String base64Cert) {
        if (callback != null) {
            callback.onSuccessWithCert(base64PublicKey, base64Cert);
        }
    }

    private void notifyFailed(ResultCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * operationType becomes the mode checked in onSucceeded, so 0 selects the key-and-certificate
     * path.
     */
    public static FingerDialogController create(int operationType, ResultCallback callback) {
        FingerDialogController controller = new FingerDialogController();
        controller.setMode(operationType);
        controller.setCallback(callback);

        return controller;
    }

    public void show(Activity activity) {
        PassportLogger.log("PsdkIqiyiFingerDialog-->", "show");
        // Below API 23 nothing is shown and no callback fires at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        BiometricPromptManager manager = BiometricPromptManager.create(activity);
        manager.authenticate(new BiometricPromptManager.StateListener() {
            @Override
            public void onSucceeded() {
                PassportLogger.log("PsdkIqiyiFingerDialog-->", "onSucceeded");

                if (mode == 0) {
                    String base64PublicKey = FingerKeystoreHelper.getPublicKeyBase64();
                    String base64Cert = FingerKeystoreHelper.getKeyChainJson();

                    // Both the public key and the certificate JSON must be non-blank; if either is
                    // missing, the caller gets onFailed rather than a partial result.
                    if ((PBUtils.isBlank(base64PublicKey)) || (PBUtils.isBlank(base64Cert))) {
                        PassportLogger.log("PsdkIqiyiFingerDialog-->", "callbackForFailed, base64PublicKey is : "
                                + base64PublicKey + " base64Cert is : " + base64Cert);
                        notifyFailed(callback);
                    } else {
                        PassportLogger.log("PsdkIqiyiFingerDialog-->", "callbackForSuccess");
                        notifySuccessWithCert(callback, base64PublicKey, base64Cert);
                    }
                } else {
                    try {
                        String userId = PsdkUtils.getUserId();
                        if (!PBUtils.isBlank(userId)) {
                            String response = FingerKeystoreHelper.signData(userId);
                            // A blank signature still counts as success via onSuccess, which by
                            // default passes two nulls to onSuccessWithCert.
                            if (PBUtils.isBlank(response)) {
                                PassportLogger.log("PsdkIqiyiFingerDialog-->", "response is null");
                                notifySuccess(callback);
                            } else {
                                // The signature is kept in AuthManager and also passed as the
                                // first argument, with no certificate.
                                AuthManager.getInstance().setKeystoreId(response);
                                notifySuccessWithCert(callback, response, null);
                            }
                            // Returning here skips the default failure below, which is reached
                            // only when the user id is blank or signing threw.
                            return;
                        }
                    } catch (Exception e) {
                        PassportLogger.log("PsdkIqiyiFingerDialog-->", e.getMessage());
                    }
                    PassportLogger.log("PsdkIqiyiFingerDialog-->", "callbackForFailed default");
                    notifyFailed(callback);
                }
            }

            @Override
            public void onClickCancel() {
                PassportLogger.log("PsdkIqiyiFingerDialog-->", "onClickCancel");
                notifyCancel(callback);
            }

            @Override
            public void onCancel() {
                PassportLogger.log("PsdkIqiyiFingerDialog-->", "onCancel");
                notifyCancel(callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 错误码忽略
                PassportLogger.log("PsdkIqiyiFingerDialog-->", "onError ： reason : " + errorMessage);
                notifyFailed(callback);
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only onSuccessWithCert, onCancel and onFailed must be implemented; the two defaults funnel
     * into them.
     */
    public interface ResultCallback {
        /** Authenticated, but no signature came back: success without the id result. */
        default void onSuccess() {
            onSuccessWithCert(null, null);
        }
        void onSuccessWithCert(String base64PublicKey, String certJson);
        void onCancel();
        void onFailed();

        /** The enrolled fingers changed; this controller reports it as a failure. */
        default void onFingerInvalid() {
            onFailed();
        }
    }
}
