/*
 * Process-wide entry point for image loading: every loadImage overload passes its arguments
 * unchanged to one BaseImageLoader delegate. The delegate must be set through setDelegate before
 * any load, because each overload dereferences it directly and throws NullPointerException while
 * it is still null.
 */
package org.teldetix.video.image;

import org.teldetix.video.image.view.PlayerDraweView;

public class ImageManager {
    private BaseImageLoader delegate;

    /**
     * Replaces the loader for all later calls on the shared instance.
     */
    public void setDelegate(BaseImageLoader delegate) {
        this.delegate = delegate;
    }

    private ImageManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation keeps that creation to a single instance across threads.
     */
    private static class InstanceHolder {
        static ImageManager instance = new ImageManager();
    }

    public static ImageManager getInstance() {
        return ImageManager.InstanceHolder.instance;
    }

    public void loadImage(PlayerDraweView playerDraweView,
                          String url) {
        delegate.loadImage(playerDraweView,url);

    }

    public void loadImage(PlayerDraweView playerDraweView,
                                 String url, ImageListener imageListener) {
        delegate.loadImage(playerDraweView,url,imageListener);
    }

    public void loadImage(PlayerDraweView playerDraweView,
                                 String url,
                                 LoadOptions loadOptions) {
        delegate.loadImage(playerDraweView,url,loadOptions);
    }


    public void loadImage(PlayerDraweView playerDraweView,
                                 String url, ImageListener imageListener,
                                 LoadOptions loadOptions) {
        delegate.loadImage(playerDraweView,url,imageListener,loadOptions);

    }



}
