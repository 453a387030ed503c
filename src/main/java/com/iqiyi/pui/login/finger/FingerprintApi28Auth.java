/*
 * Implements fingerprint authentication on API 28 and above with the system BiometricPrompt. The
 * prompt is built once in the constructor with a title, description and a cancel button, and
 * authenticate2 starts it with a signature from the keystore helper wrapped as a CryptoObject.
 * Results arrive on the main executor and go to the StateListener; on success, error or
 * cancel-button tap the signal is cancelled to end the session.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerKeystoreHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

@RequiresApi(28)
public class FingerprintApi28Auth implements FingerprintAuthenticator {

    private Activity activity;
    private BiometricPromptManager.StateListener listener;
    private BiometricPrompt biometricPrompt;
    private CancellationSignal cancelSignal;

    @RequiresApi(28)
    public FingerprintApi28Auth(Activity activity) {
        this.activity = activity;
        // The negative button reports onClickCancel and then cancels the signal; it uses the
        // signal stored by authenticate2, so the prompt must be started before it can be tapped.
        biometricPrompt = new BiometricPrompt.Builder(activity)
                .setTitle(this.activity.getString(R.string.psdk_login_by_finger))
                .setDescription("Touch the fingerprint sensor")
                .setSubtitle("")
                .setNegativeButton(this.activity.getString(R.string.psdk_phone_my_account_cancel), activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickCancel();
                        }
                        cancelSignal.cancel();
                    }
                }).build();
    }

    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(28)
    public void authenticate2(@Nullable CancellationSignal signal, @NonNull BiometricPromptManager.StateListener listener) {
        this.listener = listener;
        // A null signal is replaced with a new one, so callers may pass null despite the interface
        // annotation.
        this.cancelSignal = signal;

        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }

        try {
            // Tying the signature to the prompt means the signature object is tied to this
            // fingerprint check.
            biometricPrompt.authenticate(
                    new BiometricPrompt.CryptoObject(FingerKeystoreHelper.createSignature())
                    , cancelSignal, activity.getMainExecutor(), new Api28AuthCallback());
        } catch (IllegalArgumentException | IllegalStateException e) {
            ExceptionHelper.printExceptionWithMessage("BiometricPromptApi28---->", e);
            PassportLogger.log("BiometricPromptApi28---->", "authenticate failed : " + e.getMessage());

            // As on the older path, only the fingerprint login activity is finished when the
            // prompt cannot start.
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }
    }

    @RequiresApi(28)
    private class Api28AuthCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            cancelSignal.cancel();

            // A user cancel is reported as onCancel; every other error code is passed through
            // unchanged to onError.
            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                if (listener != null) {
                    listener.onError(errorCode, String.valueOf(errString));
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Failed attempts and help messages add nothing beyond the base class; only success
            // and error reach the listener.
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // The listener hears of success before the signal is cancelled.
            if (listener != null) {
                listener.onSucceeded();
            }
            cancelSignal.cancel();
        }
    }
}
