package com.velreren.share.config;

import com.velreren.share.ShareConfig;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.image.ImageWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

/**
 * Holds the configuration the app applied to the share SDK and installs its image loader, toaster
 * and logger into the SDK's wrappers; until a config is applied the SDK runs on its defaults.
 */
public class ShareConfigManager {
    private static final ShareConfigManager INSTANCE = new ShareConfigManager();

    private ShareConfig config;

    public static ShareConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void applyConfig(ShareConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        // the wrappers ignore a null, keeping their defaults for what the config leaves out
        ImageWrapper.setImageLoader(config.getItemClickListener());
        ToastWrapper.setToastImpl(config.getResultListener());
        DebugWrapper.setDebugImpl(config.getShareCallback());
    }

    public synchronized ShareConfig getConfig() {
        return config;
    }

    /** True while no configuration has been applied. */
    public synchronized boolean isDefaultConfig() {
        return config == null;
    }
}
