/*
 * Builds the portrait gesture config with the same five gesture bits as the landscape builder,
 * packed with the portrait type 0, so the built value is just the bit set.
 */
package com.iqiyi.acg.videoview.viewconfig;

public class PortraitGestureConfigBuilder extends ConfigBuilder {
    private long mFinalConfig;

    /**
     * DEFAULT enables all five gestures and equals 496.
     */
    public static final long DEFAULT = new PortraitGestureConfigBuilder().enableAll().build();

    public PortraitGestureConfigBuilder() {
        mFinalConfig = 0;
    }

    public PortraitGestureConfigBuilder brightness(boolean enable) {
        toggleComponent(enable, 64L);
        return this;
    }

    public PortraitGestureConfigBuilder volume(boolean enable) {
        toggleComponent(enable, 128L);
        return this;
    }

    public PortraitGestureConfigBuilder seek(boolean enable) {
        toggleComponent(enable, 256L);
        return this;
    }

    /**
     * enableAll only sets bits, so bits turned on earlier stay on and the call order has no
     * effect.
     */
    public PortraitGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public PortraitGestureConfigBuilder doubleTap(boolean enable) {
        toggleComponent(enable, 32L);
        return this;
    }

    public PortraitGestureConfigBuilder singleTap(boolean enable) {
        toggleComponent(enable, 16L);
        return this;
    }

    public PortraitGestureConfigBuilder disableAll() {
        this.mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }
}
