/*
 * Declares the four loadImage overloads that ImageManager forwards to. Every body here is empty,
 * so an instance of this base type loads nothing; a subclass passed to ImageManager.setDelegate
 * supplies the real loading.
 */
package org.teldetix.video.image;

import org.teldetix.video.image.view.PlayerDraweView;

public class BaseImageLoader {

    public void loadImage(PlayerDraweView playerDraweView, String url) {

    }

    public void loadImage(PlayerDraweView playerDraweView,
                                 String url, ImageListener imageListener) {

    }

    public void loadImage(PlayerDraweView playerDraweView,
                                 String url, ImageListener imageListener,
                                 LoadOptions loadOptions) {

    }

    public void loadImage(PlayerDraweView playerDraweView,
                                 String url, LoadOptions loadOptions) {

    }
}
