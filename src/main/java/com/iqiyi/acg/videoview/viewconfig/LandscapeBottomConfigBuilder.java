/*
 * Builds the landscape bottom bar config by toggling one bit per control, then packing the bits
 * with the landscape type in build(). Until build() runs, mFinalConfig is Long.MIN_VALUE, a
 * landscape spec with no components; getConfig() returns that or the last build result.
 */
package com.iqiyi.acg.videoview.viewconfig;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {
    private long mFinalConfig;

    /**
     * DEFAULT turns on all nine controls, whose bits sum to 8420874, under the landscape type.
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder().enableAll().build();

    public LandscapeBottomConfigBuilder() {
        mFinalConfig = Long.MIN_VALUE;
    }

    public LandscapeBottomConfigBuilder pauseOrStart(boolean enable) {
        toggleComponent(enable, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean enable) {
        toggleComponent(enable, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder positionAndDuration(boolean enable) {
        toggleComponent(enable, 512L);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean enable) {
        toggleComponent(enable, 1024L);
        return this;
    }

    public LandscapeBottomConfigBuilder dolby(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public LandscapeBottomConfigBuilder subtitle(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    public LandscapeBottomConfigBuilder audioTrack(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean enable) {
        toggleComponent(enable, 16384L);
        return this;
    }

    public LandscapeBottomConfigBuilder capture(boolean enable) {
        toggleComponent(enable, 8388608L);
        return this;
    }

    public LandscapeBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        seekBar(true);
        next(true);
        positionAndDuration(true);
        bitStream(true);
        dolby(true);
        subtitle(true);
        audioTrack(true);
        capture(true);
        return this;
    }

    /**
     * Clears only the working bits; the result stored by an earlier build() stays until build() is
     * called again.
     */
    public LandscapeBottomConfigBuilder disableAll() {
        this.mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }
}
