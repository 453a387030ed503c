/*
 * Runs authentication through the system BiometricPrompt on Android P and later, and forwards
 * outcomes to a BiometricPromptManager.StateListener. The constructor builds the prompt once, with
 * a title, a description and a cancel button. authenticate2 stores the listener and a cancellation
 * signal, then starts the prompt with a fresh callback. The callbacks and the cancel button share
 * mCancellationSignal and cancel it once an outcome is reached. Failed attempts and help messages
 * are not passed on.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.utils.ErrorReporter;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

@RequiresApi(Build.VERSION_CODES.P)
public class BiometricPromptApi28 implements FingerprintAuthenticator{
    private static final String TAG = "BiometricPromptApi28---->";
    private BiometricPrompt mBiometricPrompt;
    private Activity mActivity;
    private CancellationSignal mCancellationSignal;
    private BiometricPromptManager.StateListener mManagerIdentifyCallback;

    @RequiresApi(Build.VERSION_CODES.P)
    public BiometricPromptApi28(Activity activity) {
        this.mActivity = activity;
        // The cancel button runs on the main executor and uses mCancellationSignal, which only
        // authenticate2 assigns, so the prompt must be started through authenticate2 before it is
        // clicked.
        this.mBiometricPrompt
                = new BiometricPrompt.Builder(mActivity)
                .setTitle(activity.getString(R.string.psdk_login_by_finger))
                .setDescription("Touch the fingerprint sensor").setSubtitle("")
                .setNegativeButton(activity.getString(R.string.psdk_phone_my_account_cancel),
                        activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (mManagerIdentifyCallback != null) {
                                    // The click is reported as onClickCancel before the signal is
                                    // cancelled.
                                    mManagerIdentifyCallback.onClickCancel();
                                }
                                mCancellationSignal.cancel();
                            }
                }).build();
    }

    private class BiometricPromptCallbackImpl extends BiometricPrompt.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // The signal is cancelled before the listener hears of the error.
            mCancellationSignal.cancel();
            // A user cancel maps to onCancel; every other code goes to onError with its text.
            if (errMsgId == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                if (mManagerIdentifyCallback != null) {
                    mManagerIdentifyCallback.onCancel();
                }
            } else {
                if (mManagerIdentifyCallback != null) {
                    mManagerIdentifyCallback.onError(errMsgId, String.valueOf(errString));
                }
            }
        }

        /**
         * Failed attempts are not forwarded; the listener hears only the final success or error.
         */
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);

        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (mManagerIdentifyCallback != null) {
                mManagerIdentifyCallback.onSucceeded();
            }
            // Cancelled after the listener is told of success.
            mCancellationSignal.cancel();
        }
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.P)
    @Override
    public void authenticate2(@Nullable CancellationSignal cancellationSignal, @NonNull BiometricPromptManager.StateListener identifyCallback) {
        this.mManagerIdentifyCallback = identifyCallback;
        this.mCancellationSignal = cancellationSignal;
        // A null argument is replaced by a new signal, so the callbacks and the cancel button
        // always have one to cancel.
        if (cancellationSignal == null) {
            this.mCancellationSignal = new CancellationSignal();
        }
        try {
            // Callbacks are delivered on the main executor to a new callback instance made for
            // this call.
            mBiometricPrompt.authenticate(mCancellationSignal, mActivity.getMainExecutor(), new BiometricPromptCallbackImpl());
        } catch (IllegalArgumentException | IllegalStateException e) {
            ErrorReporter.report(TAG, e);
            PassportLogger.log(TAG, "authenticate failed : " + e.getMessage());
            if (mActivity instanceof PassportFingerLoginActivity) { // 关闭登录页
                mActivity.finish();
            }
        }
    }
}
