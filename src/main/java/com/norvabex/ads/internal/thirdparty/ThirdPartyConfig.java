/*
 * Holds on/off switches for the four third-party tracking providers in the public providerEnabled
 * map, which callers read directly. Each constructor first enables all four, then optionally
 * disables some based on a string-keyed config map or an integer bit mask.
 */
package com.norvabex.ads.internal.thirdparty;

import java.util.HashMap;
import java.util.Map;

/**
 * The third party tracking configuration.
 */
public class ThirdPartyConfig {

    /** The enable map for all Providers. @see TrackingProvider */
    public Map<TrackingProvider, Boolean> providerEnabled;

    /** Constructor, use the default enable set */
    public ThirdPartyConfig() {
        initDefaults();
    }

    /** Init enable set with default value */
    private void initDefaults() {
        // Starting with every provider set to true means the two filtering constructors only ever
        // have to switch providers off.
        providerEnabled = new HashMap<TrackingProvider, Boolean>() {
            {
                put(TrackingProvider.ADMASTER, true);
                put(TrackingProvider.MIAOZHEN, true);
                put(TrackingProvider.NIELSEN, true);
                put(TrackingProvider.CTR, true);
            }
        };
    }

    /** Constructor, use the enable set {@param adEventConfig} */
    public ThirdPartyConfig(final Map<String, Object> adEventConfig) {
        initDefaults();

        // Concatenating with "" turns a missing key into "null". An Integer 1 gives "1" and stays
        // enabled, while Boolean true gives "true" and disables the provider.
        if (!"1".equals("" + adEventConfig.get("enableMmaAdMaster"))) {
            providerEnabled.put(TrackingProvider.ADMASTER, false);
        }
        if (!"1".equals("" + adEventConfig.get("enableMmaMiaozhen"))) {
            providerEnabled.put(TrackingProvider.MIAOZHEN, false);
        }
        if (!"1".equals("" + adEventConfig.get("enableMmaNielsen"))) {
            providerEnabled.put(TrackingProvider.NIELSEN, false);
        }
        if (!"1".equals("" + adEventConfig.get("enableMmaCtr"))) {
            providerEnabled.put(TrackingProvider.CTR, false);
        }
    }

    /** Constructor, use the enable set {@param adEventFlags} */
    public ThirdPartyConfig(int adEventFlags) {
        initDefaults();

        // Bits 0 to 3 map to ADMASTER, MIAOZHEN, NIELSEN and CTR; higher bits are ignored. For
        // example, flags 5 (binary 0101) keep ADMASTER and NIELSEN but disable MIAOZHEN and CTR.
        if ((adEventFlags & (1 << 0)) == 0) {
            providerEnabled.put(TrackingProvider.ADMASTER, false);
        }
        if ((adEventFlags & (1 << 1)) == 0) {
            providerEnabled.put(TrackingProvider.MIAOZHEN, false);
        }
        if ((adEventFlags & (1 << 2)) == 0) {
            providerEnabled.put(TrackingProvider.NIELSEN, false);
        }
        if ((adEventFlags & (1 << 3)) == 0) {
            providerEnabled.put(TrackingProvider.CTR, false);
        }
    }
}
