/*
 * Builds the packed long configuration for the portrait top bar. Each fluent setter passes its
 * flag and a component bit to the inherited toggleComponent. build then combines the accumulated
 * mConfig with the portrait type through ComponentSpec.makeComponentSpec. The result is also kept
 * for getConfig, which returns 0 on an instance until build has run.
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.Components;
import com.iqiyi.acg.videoview.viewconfig.constants.PortraitComponents;

public class PortraitTopConfigBuilder extends ConfigBuilder {
    /**
     * Built once at class initialization with the five top-bar components enabled: title, back,
     * collection, more options and share.
     */
    public static final long DEFAULT = new PortraitTopConfigBuilder().enableAll().build();
    private long mFinalConfig = 0;

    public PortraitTopConfigBuilder back(boolean enable) {
        toggleComponent(enable, Components.COMPONENT_BACK);
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(PortraitComponents.TYPE_PORTRAIT, mConfig);
        return mFinalConfig;
    }

    public PortraitTopConfigBuilder collection(boolean enable) {
        toggleComponent(enable, Components.COMPONENT_COLLECTION);
        return this;
    }

    public PortraitTopConfigBuilder disableAll() {
        // Clears every component bit at once; mFinalConfig keeps the last built value until build
        // runs again.
        mConfig = 0;
        return this;
    }

    public PortraitTopConfigBuilder enableAll() {
        title(true);
        back(true);
        collection(true);
        optionMore(true);
        share(true);
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    public PortraitTopConfigBuilder optionMore(boolean enable) {
        toggleComponent(enable, PortraitComponents.COMPONENT_OPTION_MORE);
        return this;
    }

    public PortraitTopConfigBuilder share(boolean enable) {
        toggleComponent(enable, PortraitComponents.COMPONENT_SHARE);
        return this;
    }

    public PortraitTopConfigBuilder title(boolean enable) {
        toggleComponent(enable, Components.COMPONENT_TITLE);
        return this;
    }
}
