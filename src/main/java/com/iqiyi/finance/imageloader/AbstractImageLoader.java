/*
 * Gives image loaders one entry point: load works out an application context and a URI, drops
 * requests that cannot be served, counts the accepted ones and hands them to the subclass's
 * doLoad. The three counters are static, so every loader instance adds to the same totals. Only
 * requestCount is updated here. The tracker and the memory cache are held for subclasses.
 */
package com.iqiyi.finance.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片加载库抽象类
 */
public abstract class AbstractImageLoader {

    /**
     * 图片类型
     */
    public enum ImageType {
        PNG, JPG, CIRCLE, GIF
    }

    /**
     * 图片读取级别
     */
    public enum FetchLevel {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE, NETWORK_ONLY, NETWORK_AND_CACHE
    }

    /**
     * 图片加载完成后的回调
     */
    public interface ImageLoadCallback {

        void onSuccessResponse(Bitmap bitmap, String resourceTag);

        void onErrorResponse(int reason);
    }

    protected static AtomicLong requestCount = new AtomicLong(0); //统计

    protected static AtomicLong cacheHitCount = new AtomicLong(0);

    protected static AtomicLong failureCount = new AtomicLong(0);

    protected ImageLoaderTracker tracker = null;

    protected ImageMemoryCache memoryCache;

    public AbstractImageLoader(ImageMemoryCache memoryCache) {
        tracker = new ImageLoaderTracker();
        this.memoryCache = memoryCache;
    }

    public void setTracker(ImageLoaderTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Uses the target view's context when no context is given, and a String tag on the view when
     * the URI is empty.
     */
    public void load(Context context, ImageView target, String uri, ImageType type, ImageLoadCallback callback, boolean ignorePixelLimit) {
        Context appContext = null;

        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            if (target != null && target.getContext() != null) {
                appContext = target.getContext().getApplicationContext();
            }
        }

        if (TextUtils.isEmpty(uri)) {
            if (target != null && target.getTag() instanceof String) {
                uri = (String) target.getTag();
            } else {
                uri = "";
            }
        }

        // Reports error code -4 when no context or URI could be found; without a callback the
        // request just ends.
        if (appContext == null || TextUtils.isEmpty(uri)) {
            if (callback != null) {
                callback.onErrorResponse(-4);
            }
            return;
        }

        // With neither a view to fill nor a callback the result would go nowhere, so the request
        // is dropped without an error and is not counted.
        if (target == null && callback == null) {
            return;
        }

        // Reached only after every check has passed, so rejected requests never add to
        // requestCount.
        requestCount.incrementAndGet();

        doLoad(appContext, target, uri, type, callback, ignorePixelLimit);
    }

    protected abstract void doLoad(Context appContext, ImageView target, String uri, ImageType type, ImageLoadCallback callback, boolean ignorePixelLimit);

}
