/**
 * Stand-in for the fingerprint SDK core's application context holder (the SDK core is in no file
 * and not served): where FingerPrintDelegate puts the app's context.
 */
package fingerprint.sdk.internal.core;

import android.content.Context;

public class AppContextHolder {
    public static volatile Context appContext;
}
