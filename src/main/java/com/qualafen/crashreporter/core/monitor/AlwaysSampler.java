/*
 * SamplerStrategy whose isEnabled always returns true, so constructing it always calls
 * JsonFiller.shouldSample(1, 10000) and discards the result.
 */
package com.qualafen.crashreporter.core.monitor;

import com.qualafen.crashreporter.logAux.JsonFiller;

public final class AlwaysSampler implements SamplerStrategy {

    AlwaysSampler() {
            int frameThreshold  = 1;
            int durationThreshold = 10000;

            if (isEnabled()) {
                JsonFiller.shouldSample(frameThreshold, durationThreshold);
            }
        }

    public boolean isEnabled() {
        return true;
    }

}
