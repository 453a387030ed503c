package com.velreren.animation.layer;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Holds the image loader that layer widgets load their urls with; the app may set its own. The
 * default one shows local files (a path or a file:// url) and leaves other urls to a set loader.
 */
public class ImageLoaderManager {
    public interface ImageLoader {
        void load(String url, ImageView imageView);
    }

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void load(String url, ImageView imageView) {
            if (url == null) {
                return;
            }
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            if (path.startsWith("/")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    };

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader loader) {
        if (loader != null) {
            imageLoader = loader;
        }
    }
}
