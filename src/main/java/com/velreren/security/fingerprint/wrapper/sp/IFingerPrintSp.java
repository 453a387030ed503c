package com.velreren.security.fingerprint.wrapper.sp;

import androidx.annotation.Keep;

/**
 * The app's preferences store, handed to the fingerprint SDK through FpConfigure (the SDK keeps it
 * in its holder; no code of this tree calls into it).
 */
@Keep
public interface IFingerPrintSp {
}
