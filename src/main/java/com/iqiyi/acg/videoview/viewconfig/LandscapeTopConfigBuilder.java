/*
 * Builds the landscape top bar config for back, title, collection, more and share, one bit each,
 * with build() adding the landscape type; getConfig() returns Long.MIN_VALUE until the first
 * build().
 */
package com.iqiyi.acg.videoview.viewconfig;

public class LandscapeTopConfigBuilder extends ConfigBuilder {
    private long mFinalConfig;

    /**
     * DEFAULT sets all five bits, 1 + 4 + 32768 + 65536 + 16777216 = 16875525, under the landscape
     * type.
     */
    public static final long DEFAULT = new LandscapeTopConfigBuilder().enableAll().build();

    public LandscapeTopConfigBuilder() {
        mFinalConfig = Long.MIN_VALUE;
    }

    public LandscapeTopConfigBuilder back(boolean enable) {
        toggleComponent(enable, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean enable) {
        toggleComponent(enable, 4L);
        return this;
    }

    public LandscapeTopConfigBuilder collection(boolean enable) {
        toggleComponent(enable, 65536L);
        return this;
    }

    public LandscapeTopConfigBuilder optionMore(boolean enable) {
        toggleComponent(enable, 32768L);
        return this;
    }

    public LandscapeTopConfigBuilder share(boolean enable) {
        toggleComponent(enable, 16777216L);
        return this;
    }

    /**
     * Each toggle returns this, so the calls chain; their order does not matter since they only OR
     * bits in.
     */
    public LandscapeTopConfigBuilder enableAll() {
        return back(true)
                .title(true)
                .collection(true)
                .optionMore(true)
                .share(true);
    }

    public LandscapeTopConfigBuilder disableAll() {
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
