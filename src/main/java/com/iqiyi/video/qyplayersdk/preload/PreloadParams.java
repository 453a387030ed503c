/*
 * Immutable on/off switch and lead time for preloading, created through Builder.
 */
package com.iqiyi.video.qyplayersdk.preload;

public final class PreloadParams
{
    private final boolean enabled;
    /**
     * Seconds before the end at which a preload starts. With 0, the run is posted for the end
     * itself.
     */
    private final int delaySeconds;

    PreloadParams(boolean enabled, int delaySeconds) {
        this.enabled = enabled;
        this.delaySeconds = delaySeconds;
    }

    int getDelaySeconds() {
        return delaySeconds;
    }

    boolean isEnabled() {
        return enabled;
    }

    /**
     * Fields left unset build disabled params with no lead time.
     */
    public static final class Builder {
        private boolean enabled;
        private int delaySeconds;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDelaySeconds(int delaySeconds) {
            this.delaySeconds = delaySeconds;
            return this;
        }

        public PreloadParams build() {
            return new PreloadParams(enabled, delaySeconds);
        }
    }
}
