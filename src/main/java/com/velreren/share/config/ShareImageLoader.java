package com.velreren.share.config;

import android.content.Context;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Loads the images that shares carry; the app installs its own through ShareConfigManager.
 */
public interface ShareImageLoader {
    void loadImage(Context context, String imageUrl, boolean canZoomin, IOnShareImageLoaderListener listener);
}
