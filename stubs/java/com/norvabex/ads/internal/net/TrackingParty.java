/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.internal.net;

/** Who a tracking URL reports to. */
public enum TrackingParty {
    CUPID, ADX, THIRD
}
