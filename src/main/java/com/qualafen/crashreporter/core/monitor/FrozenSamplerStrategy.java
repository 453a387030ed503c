/*
 * Decides once, in its constructor, whether frozen-frame sampling applies; FrozenFrameProvider
 * reads the result through isSampled. Thresholds come from the config string. If parsing throws,
 * frameThreshold keeps whatever was set (1 by default) and durationThreshold falls back to 10000.
 * sampled is true only when enabled and JsonFiller.shouldSample accepts the thresholds.
 */
package com.qualafen.crashreporter.core.monitor;

import com.qualafen.crashreporter.logAux.JsonFiller;

final class FrozenSamplerStrategy implements SamplerStrategy {
    private final boolean enabled;
    private final boolean sampled;

    FrozenSamplerStrategy(boolean samplingFlag, String samplingThresh) {
        enabled = samplingFlag;
        int frameThreshold = 1;
        int durationThreshold;

        try {
            int[] thresholds = JsonFiller.parseThresholds(samplingThresh);
            frameThreshold = thresholds[0];
            durationThreshold = thresholds[1];
        } catch (Throwable e) {
            e.printStackTrace();
            durationThreshold = 10000;
        }

        // Computed once here; later isSampled calls return this stored value.
        sampled = shouldSample(frameThreshold, durationThreshold);
    }

    private boolean shouldSample(int frameThreshold, int durationThreshold) {
        return isEnabled() && JsonFiller.shouldSample(frameThreshold, durationThreshold);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSampled() {
        return sampled;
    }
}
