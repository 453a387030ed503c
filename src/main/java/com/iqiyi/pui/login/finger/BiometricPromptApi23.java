/*
 * Runs a fingerprint check through FingerprintManager behind its own BiometricPromptDialog and
 * forwards outcomes to a BiometricPromptManager.StateListener. authenticate2 shows the dialog and
 * stores the caller's signal. The dialog's resume callback starts listening, and its pause and
 * dismiss callbacks cancel the signal. The inner callback turns system events into dialog state
 * updates and listener calls. isSelfCancel is shared by the cancel paths and the error callback,
 * so that cancels made here are not reported as failures.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;

@RequiresApi(Build.VERSION_CODES.M)
public class BiometricPromptApi23 implements FingerprintAuthenticator {
    private static final String TAG = "BiometricPromptApi23";
    /**
     * Set true whenever this class cancels the signal and reset in startListening;
     * onAuthenticationError reads it to drop the error that such a cancel produces.
     */
    private boolean isSelfCancel;
    private Activity mActivity;
    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private BiometricPromptManager.StateListener mManagerIdentifyCallback;
    /**
     * One instance serves every startListening call, so its hint field carries over between scans.
     */
    private FingerprintManager.AuthenticationCallback mFmAuthCallback = new FingerprintAuthCallback();
    private BiometricPromptDialog mDialog;

    public BiometricPromptApi23(Activity activity) {
        this.mActivity = activity;
        this.mFingerprintManager = getFingerprintManager(activity);
    }

    private class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback{

        /**
         * Text for the next failure: help events may fill it, and each failure shows it and then
         * clears it.
         */
        private String hint;

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Only errors not caused by this class's own cancel update the dialog and reach the
            // listener, with the system error code and text.
            if (!isSelfCancel) {
                mDialog.updateState(3, mActivity.getString(R.string.psdk_auth_finger_failed));
                mManagerIdentifyCallback.onError(errMsgId, String.valueOf(errString));
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // An empty hint falls back to the generic retry text. After a too-fast help event the
            // next failure shows the system's help text, and any later failure shows the generic
            // one.
            if (StringUtils2.isEmpty(hint)) {
                hint = mActivity.getString(R.string.psdk_finger_auth_failed_once_again);
            }
            mDialog.updateState(2, hint);
            hint = "";
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Each help event clears the hint first, so a help code other than
            // FINGERPRINT_ACQUIRED_TOO_FAST leaves nothing behind.
            hint = "";
            // keep the system hint so the next failure shows it
            if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST) {
                hint = String.valueOf(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            mDialog.updateState(4, mActivity.getString(R.string.psdk_finger_auth_success));
            mManagerIdentifyCallback.onSucceeded();
        }
    }

    /**
     * The constructor calls this before the field is assigned, so the first call fetches the
     * system service and later calls return the cached one.
     */
    private FingerprintManager getFingerprintManager(Context context) {
        if (mFingerprintManager == null) {
            mFingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        return mFingerprintManager;
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        isSelfCancel = false;
        // A new signal is made only when none is held. stopListening nulls it, so resuming after a
        // pause gets a fresh one, while the first scan uses the signal passed to authenticate2.
        if (mCancellationSignal == null) {
            mCancellationSignal = new CancellationSignal();
        }
        try {
            // Authenticates without a crypto object, with flags 0 and no handler; results arrive
            // in mFmAuthCallback.
            getFingerprintManager(mActivity).authenticate(null, mCancellationSignal, 0, mFmAuthCallback, null);
        } catch (IllegalArgumentException | IllegalStateException e) {
            ErrorReporter.report(TAG, e);
            if (mActivity instanceof PassportFingerLoginActivity) { // 关闭登录页
                mActivity.finish();
            }
        }
    }

    private void stopListening() {
        // Only a live signal is cancelled, so repeated pauses do nothing after the first.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancel = true;
        }
    }

    @Override
    public void authenticate2(@Nullable CancellationSignal cancellationSignal, @NonNull BiometricPromptManager.StateListener identifyCallback) {
        this.mManagerIdentifyCallback = identifyCallback;

        // Each call builds a new dialog and replaces mDialog, which the auth callback updates.
        mDialog = BiometricPromptDialog.newInstance();
        mDialog.setCallback(new BiometricPromptDialog.DialogCallback() {
            @Override
            public void onPaused() {
                stopListening();
            }

            @Override
            public void onDismissed() {
                // The signal is kept rather than nulled here; isSelfCancel is set, so the error
                // that follows this cancel is not reported as a failure.
                if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
                    isSelfCancel = true;
                    mCancellationSignal.cancel();
                }
            }

            @Override
            public void onResumed() {
                startListening();
            }

            @Override
            public void onCancel() {
                if (mManagerIdentifyCallback != null) {
                    mManagerIdentifyCallback.onCancel();
                }
            }
        });
        mDialog.show(mActivity.getFragmentManager(), TAG);

        // Stored after show(), which only queues the dialog; startListening runs later from
        // onResumed and uses this signal, or creates one when it is null.
        this.mCancellationSignal = cancellationSignal;
    }
}
