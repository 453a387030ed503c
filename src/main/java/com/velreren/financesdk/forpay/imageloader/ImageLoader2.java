/*
 * Loads images into ImageView instances through one lazily created AbstractImageLoader that every
 * static method shares. The first load builds the singleton, which wires a NormalImageLoaderImpl
 * to an ImageMemoryCache2 and to the shared static tracker. The overloads that take only an
 * ImageView read the URL from the view's tag. They pass through loadWithPlaceholder,
 * loadWithCallback and loadWithTag, then reach loadImage, which logs the URL and hands the request
 * to the loader.
 */
package com.velreren.financesdk.forpay.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.velreren.financesdk.forpay.imageloader.impl.NormalImageLoaderImpl;

public class ImageLoader2 {
    private final AbstractImageLoader loader;
    /**
     * Shared by every load, because the constructor attaches it to the single loader instance.
     */
    public static final ImageLoaderTracker tracker = new ImageLoaderTracker();
    private static ImageLoader2 instance;

    private static Callback2 callback;

    private static final Object lock = new Object();

    private ImageLoader2() {
        // The arguments 5 and true make the cache size itself from free heap divided by 5, clamped
        // inside ImageMemoryCache2.
        ImageMemoryCache2 cache = new ImageMemoryCache2(5, true);
        loader = new NormalImageLoaderImpl(cache);
        loader.setTracker(tracker);
    }

    public static Callback2 getCallback() {
        return callback;
    }



    private static ImageLoader2 getInstance() {
        // Creation happens under the lock, so concurrent first calls still build only one
        // instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageLoader2();
            }
        }
        return instance;
    }


    public static void load(ImageView imageView) {
        // -1 means no placeholder, since only positive resource ids are applied.
        loadWithPlaceholder(imageView, -1);
    }

    public static void loadWithPlaceholder(ImageView imageView, int placeholderResId) {
        if (imageView != null) {
            // A resource id of 0 or below skips the placeholder and leaves the view's current
            // drawable in place.
            if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId);
            }
            loadWithCallback(imageView, null, false);
        }
    }

    /**
     * 加载图片，从ImageView的Tag标签获取URL
     *
     * @param imageView 显示图片的ImageView
     * @param type      图片类型
     * @param callback  加载后用于回调的Callback
     * @param needGif   是否需要下载GIF动图
     */
    public static void loadWithTag(ImageView imageView, AbstractImageLoader.ImageType type, AbstractImageLoader.ImageListener callback, boolean needGif) {
        if (imageView != null) {
            String url = "";

            // A missing or non-String tag leaves the URL empty, and the empty string is still
            // passed to loadImage.
            if (imageView.getTag() instanceof String) {
                url = (String) imageView.getTag();
            }
            loadImage(imageView.getContext(), url, type, imageView, callback, needGif);
        }
    }

    /**
     * 加载图片，从ImageView的Tag标签获取URL
     *
     * @param imageView 显示图片的ImageView
     * @param callback  加载后用于回调的Callback
     * @param needGif   是否需要下载GIF动图
     */
    public static void loadWithCallback(ImageView imageView, AbstractImageLoader.ImageListener callback, boolean needGif) {
        // Passes a null ImageType.
        loadWithTag(imageView, null, callback, needGif);
    }



    /**
     * 加载图片并显示到ImageView
     *
     * @param context AndroidContext
     * @param picKey  图片的URL
     */
    public static void loadImage(Context context, String picKey, AbstractImageLoader.ImageType type, ImageView imageView, AbstractImageLoader.ImageListener callback, boolean needGif) {
        ImageLoaderLog.verbose("ImageLoader", "ImageLoader.loadImage called, url=", picKey);

        getInstance().loader.loadImage(context, imageView, picKey, type, callback, needGif);
    }

    public interface Callback2 {

        void onComplete();
    }
}
