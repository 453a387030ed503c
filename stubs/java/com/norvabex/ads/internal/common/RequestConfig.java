/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.internal.common;

/** How an ad response is read: online or cached, tracking on or off, which checks apply. */
public class RequestConfig {
    private final boolean onlineRequest;
    private final boolean trackingEnabled;
    private final boolean priceCheckEnabled;
    private final boolean cancelSensitiveCheckEnabled;
    private final String trackingKeyPrefix;

    public RequestConfig(boolean onlineRequest, boolean trackingEnabled, boolean priceCheckEnabled,
                         boolean cancelSensitiveCheckEnabled, String trackingKeyPrefix) {
        this.onlineRequest = onlineRequest;
        this.trackingEnabled = trackingEnabled;
        this.priceCheckEnabled = priceCheckEnabled;
        this.cancelSensitiveCheckEnabled = cancelSensitiveCheckEnabled;
        this.trackingKeyPrefix = trackingKeyPrefix == null ? "" : trackingKeyPrefix;
    }

    public boolean isOnlineRequest() {
        return onlineRequest;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isPriceCheckEnabled() {
        return priceCheckEnabled;
    }

    public boolean isCancelSensitiveCheckEnabled() {
        return cancelSensitiveCheckEnabled;
    }

    public String getTrackingKeyPrefix() {
        return trackingKeyPrefix;
    }
}
