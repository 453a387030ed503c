/*
 * Declares the single authentication call that each fingerprint backend implements.
 */
package com.iqiyi.pui.login.finger;

import android.os.CancellationSignal;
import android.support.annotation.NonNull;

interface FingerprintAuthenticator {
    void authenticate2(@NonNull CancellationSignal signal, @NonNull BiometricPromptManager.StateListener callback);
}
