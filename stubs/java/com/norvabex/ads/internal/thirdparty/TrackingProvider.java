/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.internal.thirdparty;

/** The third-party measurement services an ad may be tracked by. */
public enum TrackingProvider {
    ADMASTER, MIAOZHEN, NIELSEN, CTR
}
