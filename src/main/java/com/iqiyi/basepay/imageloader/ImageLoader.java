package com.iqiyi.basepay.imageloader;

import android.widget.ImageView;

/**
 * Short entry to the pay image loader: loads the url that a view carries in its tag.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view) {
        ImageLoaderManager.load(view);
    }

    public static void loadImage(ImageView view) {
        ImageLoaderManager.load(view);
    }
}
