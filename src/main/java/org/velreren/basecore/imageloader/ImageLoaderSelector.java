/*
 * Picks one of up to three registered image loaders for each request, from the target view's type
 * and the config's Fresco switch. Loaders are registered through setLoader before selectLoader is
 * used, and setPauseLoad passes a pause flag on to them. Both Glide checks return false, so every
 * Glide branch falls through to the next choice.
 */
package org.velreren.basecore.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ImageLoaderSelector {
    private AbstractImageLoader mFrescoLoader;
    private AbstractImageLoader mGlideLoader;
    private AbstractImageLoader mLegacyLoader;

    private ImageLoaderConfig mLoaderConfig;
    private boolean mGlideExist = false;

    private static boolean isGlideExist() {
        return false;
    }

    private boolean frescoEnable() {
        // Needs a non-null config from the constructor; Fresco also counts as off until a Fresco
        // loader has been registered.
        return mLoaderConfig.frescoEnable() && mFrescoLoader != null;
    }

    private boolean glideEnable(View view) {
        return false;
    }

    public ImageLoaderSelector(ImageLoaderConfig loaderConfig) {
        mLoaderConfig = loaderConfig;
        mGlideExist = isGlideExist();
    }

    /**
     * May return null when the chosen slot was never filled by setLoader, e.g. a plain ImageView
     * with Fresco off and no legacy loader registered.
     */
    public AbstractImageLoader selectLoader(ImageRequest request) {
        AbstractImageLoader loader = null;
        final View view = request.getView();

        if (view != null) {
            if (view instanceof SimpleDraweeView) {
                if (frescoEnable()) {
                    loader = mFrescoLoader;
                } else if (glideEnable(view)) {
                    loader =  mGlideLoader;
                } else {
                    loader =  mLegacyLoader;
                }
            } else if (view instanceof ImageView) {
                if (glideEnable(view)) {
                    loader = mGlideLoader;
                } else if (frescoEnable()) {
                    loader = mFrescoLoader;
                } else {
                    loader = mLegacyLoader;
                }
            } else {
                if (glideEnable(view)) {
                    loader = mGlideLoader;
                } else {
                    // A view that is neither a SimpleDraweeView nor an ImageView always lands
                    // here, as glideEnable returns false.
                    throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
                }
            }
        } else {
            if (glideEnable(null)) {
                loader = mGlideLoader;
            } else if (frescoEnable()) {
                loader = mFrescoLoader;
            } else {
                loader = mLegacyLoader;
            }
        }

        return loader;
    }

    public void setLoader(AbstractImageLoader.ImageLoaderType type, AbstractImageLoader loader) {
        switch (type) {
            case LEGACY_LOADER:
                mLegacyLoader = loader;
                break;
            case FRESCO_LOADER:
                mFrescoLoader = loader;
                break;
            case GLIDE_LOADER:
                mGlideLoader = loader;
                break;
        }
    }

    public void setPauseLoad(boolean pause) {
        // The legacy loader is paused whenever it is registered, whatever the config says.
        if (mLegacyLoader != null) {
            mLegacyLoader.setPauseNetwork(pause);
        }

        if (frescoEnable() && mFrescoLoader != null) {
            mFrescoLoader.setPauseNetwork(pause);
        }

        if (glideEnable(null) && mGlideLoader != null) {
            mGlideLoader.setPauseNetwork(pause);
        }
    }
}
