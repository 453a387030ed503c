/*
 * Builds the portrait bottom bar config for play/pause, seek bar, current position, duration and
 * switch to landscape. Because the portrait type is 0, build() returns the bare bit set, and
 * getConfig() returns 0, meaning no components, until the first build().
 */
package com.iqiyi.acg.videoview.viewconfig;

public class PortraitBottomConfigBuilder extends ConfigBuilder {
    private long mFinalConfig;

    /**
     * DEFAULT is 2 + 8 + 512 + 1024 + 2048 = 3594; with type 0, the packed value equals that sum.
     */
    public static final long DEFAULT = new PortraitBottomConfigBuilder().enableAll().build();

    public PortraitBottomConfigBuilder() {
        mFinalConfig = 0;
    }

    public PortraitBottomConfigBuilder pauseOrStart(boolean enable) {
        toggleComponent(enable, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean enable) {
        toggleComponent(enable, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean enable) {
        toggleComponent(enable, 512L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean enable) {
        toggleComponent(enable, 1024L);
        return this;
    }

    public PortraitBottomConfigBuilder toLandscape(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public PortraitBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        currentPosition(true);
        seekBar(true);
        duration(true);
        toLandscape(true);
        return this;
    }

    /**
     * Clears only the working bits; getConfig() keeps the last built value until build() runs
     * again.
     */
    public PortraitBottomConfigBuilder disableAll() {
        this.mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }
}
