/*
 * Validates image load requests and hands them to a subclass. The ImageView-based loadImage
 * resolves an application context and a URL, counts the load in the static loadCount shared by
 * every loader, and calls displayImage. Network-level requests go straight to fetchFromNetwork
 * instead. When the first path fails, it reports error code -4 to the listener if one is given;
 * the network path only logs and returns without a callback. Results come back through
 * ImageLoadListener, and ImageType tells the disk cache which format to write and whether to crop
 * to a circle.
 */
package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.iqiyi.basepay.util.StringUtils2;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractImageLoader {
    /**
     * Static, so the count covers loads from every loader instance in the process; only the
     * ImageView path increments it.
     */
    protected static AtomicLong loadCount = new AtomicLong(0);
    protected static AtomicLong requestCount = new AtomicLong(0);
    protected static AtomicLong failureCount = new AtomicLong(0);
    protected ImageLoaderTracker tracker = null;
    protected ImageCache config;

    /**
     * Each loader starts with its own tracker; setTracker can replace it with another instance.
     */
    public AbstractImageLoader(ImageCache ts) {
        tracker = new ImageLoaderTracker();
        this.config = ts;
    }

    public void setTracker(ImageLoaderTracker tracker) {
        this.tracker = tracker;
    }

    public void loadImage(Context context, String url, ImageType imagetype,
                          ImageLoadListener imgListener, boolean display) {
        loadImage(context, null, url, imagetype, imgListener, display);
    }

    /**
     * @param imgListener  加载监听
     * @param level        描述图片从网络加载时的加载级别
     */
    public void loadImage(Context context, String url, ImageType imagetype,
                          ImageLoadListener imgListener, boolean display, FetchLevel level) {
        // Only the two network levels bypass the cache path. Every other level, including null,
        // falls through to the plain overload, and the level is then ignored.
        if (level == AbstractImageLoader.FetchLevel.NETWORK_ONLY || level == AbstractImageLoader.FetchLevel.NETWORK_AND_CACHE) {
            if (context == null || StringUtils2.isEmpty(url) || imgListener == null) {
                ImageLogger.error("AbstractImageLoader", "param context==null or url==null or imgListener==null");
                return;
            }
            fetchFromNetwork(context.getApplicationContext(), url, imgListener, display, level);
        } else {
            loadImage(context, null, url, imagetype, imgListener, display);
        }
    }


    public void loadImage(Context context, ImageView imageView, String url, ImageType imageType, ImageLoadListener imgListener, boolean display) {
        // The explicit context wins; otherwise the view's context is used. Either way the
        // application context is kept, so nothing down the line holds a short-lived Activity
        // context.
        Context mContext = (context != null) ? context.getApplicationContext()
                : (imageView != null && imageView.getContext() != null) ? imageView.getContext().getApplicationContext() : null;

        if (StringUtils2.isEmpty(url)) {
            // A String tag on the view serves as the URL when none is passed, for example a list
            // cell tagged with its image address.
            url = (imageView != null && imageView.getTag() instanceof String) ? (String) imageView.getTag() : "";
        }

        if (mContext == null || StringUtils2.isEmpty(url)) {
            ImageLogger.error("AbstractImageLoader", "param context==null or url==null");
            //入参context 或 url为空时回调
            if (imgListener != null) {
                imgListener.onErrorResponse(-4);
            }
            return;
        }

        // With neither a view to fill nor a listener to tell, the result would go nowhere, so the
        // request is dropped silently and not counted.
        if (imageView == null && imgListener == null) {
            ImageLogger.error("AbstractImageLoader", "param imageView==null and imgListener==null, abort this request");
            return;
        }
        loadCount.incrementAndGet();
        ImageLogger.verbose("AbstractImageLoader", "total load image count=", loadCount);
        displayImage(mContext, imageView, url, imageType, imgListener, display);
    }

    protected abstract void fetchFromNetwork(Context context, String url, ImageLoadListener imgListener, boolean display, FetchLevel level);

    protected abstract void displayImage(Context context, ImageView imageview, String url, ImageType imagetype, ImageLoadListener imgListener,
                                         boolean display);

    /**
     * 描述图片从网路加载时的级别
     */
    public enum FetchLevel {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE,
        /**
         * 加载网络图片到内存
         */
        NETWORK_ONLY,

        NETWORK_AND_CACHE
    }

    public static enum ImageType {
        PNG, JPG, CIRCLE, GIF
    }

    /**
     * 图片加载成功或失败时的回调
     */
    public static interface ImageLoadListener {
        void onSuccessResponse(Bitmap bitmap, String saveKey);

        void onErrorResponse(int errCode);
    }

    /**
     * 不需要对图片加载结果做任何处理时可以使用此空回调
     */
    public static class EmptyImageListener implements ImageLoadListener {
        @Override
        public void onSuccessResponse(Bitmap bitmap, String saveKey) {
        }

        @Override
        public void onErrorResponse(int errCode) {
        }
    }
}
