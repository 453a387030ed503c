/*
 * Chooses a fingerprint backend by platform level and hands each authentication request to it. On
 * API 28 and above the system BiometricPrompt wrapper is used; on 23 to 27 a FingerprintManager
 * wrapper with its own dialog is used. Results come back through StateListener.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.iqiyi.passportsdk.utils.PassportLogger;

@RequiresApi(api = 23)
public class BiometricPromptManager {

    private FingerprintAuthenticator authenticator;

    /**
     * Level 28 is checked first so newer devices get the system prompt; the second branch covers
     * 23 to 27.
     */
    private BiometricPromptManager(Activity activity) {
        if (supportsBiometricPrompt()) {
            PassportLogger.log("BiometricPromptManager-->", "show BiometricPromptApi28");
            authenticator = new FingerprintApi28Auth(activity);
        } else if (supportsFingerprintManager()) {
            PassportLogger.log("BiometricPromptManager-->", "show BiometricPromptApi23");
            authenticator = new FingerprintApi23Auth(activity);
        }
    }

    public static BiometricPromptManager create(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    private boolean supportsBiometricPrompt() {
        return Build.VERSION.SDK_INT >= 28;
    }

    private boolean supportsFingerprintManager() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Each call without a signal gets a fresh CancellationSignal, since a cancelled one cannot
     * start a new session.
     */
    public void authenticate(@NonNull StateListener callback) {
        authenticate(new CancellationSignal(), callback);
    }

    public void authenticate(@NonNull CancellationSignal signal, @NonNull StateListener callback) {
        authenticator.authenticate2(signal, callback);
    }

    public interface StateListener {
        void onSucceeded();
        void onError(int errorCode, String errorMessage);
        void onClickCancel();
        void onCancel();
    }
}
