/**
 * Stand-in for the fingerprint SDK core's device info holder (the SDK core is in no file and not
 * served): the app's device info, taken once per process.
 */
package fingerprint.sdk.internal.core.bridge.info;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

public class DeviceInfoHolder {
    public static volatile boolean initialized;
    public static volatile IFingerPrintInfo deviceInfo;
}
