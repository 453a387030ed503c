/*
 * Decides once, in its constructor, whether block sampling applies. Thresholds are parsed from the
 * config string, and sampled is true only when the flag is enabled and JsonFiller.shouldSample
 * accepts them.
 */
package com.qualafen.crashreporter.core.monitor;

import com.qualafen.crashreporter.logAux.JsonFiller;
import com.qualafen.crashreporter.logAux.Logger2;

public class BlockSamplerStrategy implements SamplerStrategy {
    private final boolean enabled;
    private int frameThreshold = 1;
    private int durationThreshold = 10000;
    private final boolean sampled;

    public BlockSamplerStrategy(boolean samplingFlag, String samplingThresh) {
        enabled = samplingFlag;

        try {
            // On any Throwable the defaults 1 and 10000 stay; if only the second element is
            // missing, frameThreshold already holds the parsed value.
            int[] thresholds = JsonFiller.parseThresholds(samplingThresh);
            frameThreshold = thresholds[0];
            durationThreshold = thresholds[1];
        } catch (Throwable e) {
            e.printStackTrace();
        }

        sampled = isEnabled() && JsonFiller.shouldSample(frameThreshold, durationThreshold);

        Logger2.debug("BlockSamplerStrategy", "IsNeedSampler = " + sampled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
