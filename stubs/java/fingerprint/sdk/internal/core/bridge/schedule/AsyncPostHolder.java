/**
 * Stand-in for the fingerprint SDK core's background poster holder (the SDK core is in no file and
 * not served): the app's poster given through FpConfigure.
 */
package fingerprint.sdk.internal.core.bridge.schedule;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

public class AsyncPostHolder {
    public static volatile IFingerPrintAsyncPost asyncPost;
}
