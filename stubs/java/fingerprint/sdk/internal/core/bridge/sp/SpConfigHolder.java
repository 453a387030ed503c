/**
 * Stand-in for the fingerprint SDK core's preferences holder (the SDK core is in no file and not
 * served): the app's store given through FpConfigure.
 */
package fingerprint.sdk.internal.core.bridge.sp;

import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

public class SpConfigHolder {
    public static volatile IFingerPrintSp fingerPrintSp;
}
