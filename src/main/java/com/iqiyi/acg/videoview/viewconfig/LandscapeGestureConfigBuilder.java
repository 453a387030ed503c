/*
 * Builds the landscape gesture config: brightness, volume, seek, single tap and double tap each
 * own one bit, and build() tags the bits with the landscape type.
 */
package com.iqiyi.acg.videoview.viewconfig;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {
    private long mFinalConfig;

    /**
     * DEFAULT enables all five gestures, 16 + 32 + 64 + 128 + 256 = 496, tagged as landscape.
     */
    public static final long DEFAULT = new LandscapeGestureConfigBuilder().enableAll().build();

    public LandscapeGestureConfigBuilder() {
        mFinalConfig = Long.MIN_VALUE;
    }

    public LandscapeGestureConfigBuilder brightness(boolean enable) {
        toggleComponent(enable, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean enable) {
        toggleComponent(enable, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean enable) {
        toggleComponent(enable, 256L);
        return this;
    }

    public LandscapeGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean enable) {
        toggleComponent(enable, 32L);
        return this;
    }

    public LandscapeGestureConfigBuilder singleTap(boolean enable) {
        toggleComponent(enable, 16L);
        return this;
    }

    /**
     * Resets the working bits to none; call build() again to get the matching spec.
     */
    public LandscapeGestureConfigBuilder disableAll() {
        this.mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }

}
