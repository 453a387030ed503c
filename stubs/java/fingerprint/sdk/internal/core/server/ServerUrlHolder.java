/**
 * Stand-in for the fingerprint SDK core's server holder (the SDK core is in no file and not
 * served): which fingerprint server the SDK asks.
 */
package fingerprint.sdk.internal.core.server;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

public class ServerUrlHolder {
    public static volatile DfpServerUrlEnum serverUrl;
}
