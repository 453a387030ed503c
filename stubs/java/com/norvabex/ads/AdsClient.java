/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads;

import com.norvabex.ads.internal.common.Logger;

/**
 * The ad service's client. Here only the app-download reports the store jump hands on: the ad's
 * tunnel data when its app starts downloading and when it is installed. No ad service runs on this
 * machine, so the reports are logged and go no further.
 */
public class AdsClient {

    public static void onAppDownloadStart(String tunnelData) {
        Logger.debug("onAppDownloadStart: " + tunnelData);
    }

    public static void onAppInstallFinished(String tunnelData) {
        Logger.debug("onAppInstallFinished: " + tunnelData);
    }
}
