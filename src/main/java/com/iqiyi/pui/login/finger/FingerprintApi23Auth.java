/*
 * Implements fingerprint authentication for API 23 to 27 with FingerprintManager and the app's own
 * BiometricPromptDialog. authenticate2 shows the dialog and stores the signal, and the dialog's
 * resume event actually starts the sensor, while pause and dismiss cancel it. The cancelled flag
 * marks cancels made here so the error the platform then reports is not treated as a failed login.
 * Sensor results update the dialog through updateState and reach the StateListener as success or
 * error.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

@RequiresApi(23)
public class FingerprintApi23Auth implements FingerprintAuthenticator {

    private Activity activity;
    private FingerprintManager fingerprintManager;
    private BiometricPromptDialog promptDialog;

    private CancellationSignal cancelSignal;
    private BiometricPromptManager.StateListener callback;
    /**
     * Set true whenever this class cancels the sensor; onAuthenticationError ignores errors while
     * it is true.
     */
    private boolean cancelled;

    public FingerprintApi23Auth(Activity context) {
        this.activity = context;
        this.fingerprintManager = getFingerprintManager(context);
    }

    /**
     * The signal is dropped after cancelling so the next startListening builds a new one, because
     * a cancelled CancellationSignal cannot be reused.
     */
    private void cancelAuthentication() {
        if (cancelSignal != null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
            cancelSignal = null;
            cancelled = true;
        }
    }

    @Override
    public void authenticate2(@Nullable CancellationSignal signal,
                             @NonNull BiometricPromptManager.StateListener listener) {
        this.callback = listener;
        promptDialog = BiometricPromptDialog.newInstance();
        promptDialog.setCallback(new BiometricPromptDialog.DialogCallback() {
            @Override
            public void onDismissed() {
                // Cancels the sensor and sets cancelled, so the error from this cancel is not
                // shown as a failure.
                if (cancelSignal != null && !cancelSignal.isCanceled()) {
                    cancelled = true;
                    cancelSignal.cancel();
                }
            }

            @Override
            public void onPaused() {
                cancelAuthentication();
            }

            @Override
            public void onResumed() {
                startListening();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // show commits a fragment transaction that runs later, so the signal below is already
        // stored when onResumed calls startListening.
        promptDialog.show(activity.getFragmentManager(), "BiometricPromptApi23");
        cancelSignal = signal;
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        // Cleared before each new session so errors from this session are reported again.
        cancelled = false;

        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }

        try {
            // No crypto object, no flags and no handler are passed, so this is a plain fingerprint
            // match with callbacks on the main thread.
            getFingerprintManager(activity).authenticate(null, cancelSignal, 0, authCallback, null);
        } catch (IllegalArgumentException | IllegalStateException e) {
            ExceptionHelper.printExceptionWithMessage("BiometricPromptApi23", e);
            // Only the dedicated fingerprint login activity is closed when the sensor cannot
            // start; other hosts are left open.
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }
    }

    private FingerprintManager.AuthenticationCallback authCallback = new Api23AuthCallback();

    private class Api23AuthCallback extends FingerprintManager.AuthenticationCallback {

        /**
         * Holds the text from the last help event with id 5 so the next failed attempt can show it
         * instead of the default message.
         */
        private String helpMessage;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            // Errors caused by this class's own cancel are skipped; any other error closes the
            // dialog with the failure text (action 3) and reports onError.
            if (!cancelled) {
                promptDialog.updateState(3,
                        activity.getString(R.string.psdk_auth_finger_failed));
                callback.onError(errorCode, String.valueOf(errString));
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            // A failed match shows a temporary red message (action 2); the stored help text is
            // used once and then cleared.
            if (PBUtils.isBlank(helpMessage)) {
                helpMessage = activity.getString(R.string.psdk_finger_auth_failed_once_again);
            }
            promptDialog.updateState(2, helpMessage);
            helpMessage = "";
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Any other help id clears the stored text, so only the most recent id 5 message
            // survives to the next failure.
            helpMessage = "";
            if (helpMsgId == 5) {
                helpMessage = String.valueOf(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // Action 4 dismisses the dialog, whose onDismissed then cancels the still-open signal
            // and sets cancelled.
            promptDialog.updateState(4, activity.getString(R.string.psdk_finger_auth_success));
            callback.onSucceeded();
        }
    }

    /**
     * The manager is looked up once and cached in the field.
     */
    private FingerprintManager getFingerprintManager(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        }

        return fingerprintManager;
    }
}
