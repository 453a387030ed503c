/*
 * Static entry point that sends every image load to one of up to three loader implementations held
 * in a shared selector. init() builds the selector, always registers the legacy loader, and
 * registers the Glide and Fresco loaders only when the config enables them; all of them share one
 * memory cache, one OkHttp client and one tracker. Load methods build an ImageRequest and ask the
 * selector for a loader. If init() was never called, they first create a selector from a default
 * config. If no loader is returned, the request is dropped without error. The cache methods work
 * on Fresco's pipeline directly, and the clear and trim methods report what they did through the
 * exception deliver taken from the config.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader.FetchLevel;
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageListener;
import org.velreren.basecore.imageloader.impl.fresco.FrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.glide.GlideImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;
import org.velreren.basecore.imageloader.impl.legacy.LegacyImageLoaderImpl;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

public class ImageLoader {
	private static final String TAG = "ImageLoader";

    /**
     * Replaced on every init(). The load and submit methods also create it lazily from a default
     * Fresco-enabled config; in that case this class never calls setLoader on it.
     */
    private static ImageLoaderSelector sLoaderSelector;

    /**
     * One tracker shared by every loader that init() registers, so the Fresco MD5-key setting
     * written to it in init() is seen by all of them.
     */
    public static final ImageLoaderTracker sImageLoaderTracker = new ImageLoaderTracker();

    /**
     * Holds the last value passed through setPauseWork, but only for calls made once a selector
     * existed.
     */
    private static boolean mPauseFlag;

    /**
     * Assigned only in init(), when Fresco is enabled and the config has a deliver. A later init()
     * without one keeps the earlier deliver.
     */
    private static ExceptionDeliver mExceptionDeliver;

    /**
     * Runs whatever hook ImageLoaderLazyInitializer holds; by default it does nothing. Almost
     * every public method calls this first, so a hook can set things up on first use.
     */
    private static void checkInit() {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
    }

    /**
     * 清除磁盘缓存和内存缓存
     */
    public static void clearAllCaches() {
        checkInit();
        // If Fresco was never initialized, the call does nothing at all, including the report.
        if (Fresco.hasBeenInitialized()) {
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.clearCaches();

            if (null != mExceptionDeliver) {
                // The new Exception() is never thrown; it only records the caller's stack trace
                // for the report.
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#clearAllCaches()",
                        new Exception(),
                        false);
            }
        }
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCaches() {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.clearMemoryCaches();

            if (null != mExceptionDeliver) {
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#clearMemoryCaches()",
                        new Exception(),
                        false);
            }
        }
    }

    /**
     * 清除磁盘缓存中的文件
     */
    public static void evictFromDiskCache(String path) {
        checkInit();
        ImagePipeline pipeline = Fresco.getImagePipeline();

        pipeline.evictFromDiskCache(Uri.parse(path));
    }

    /**
     * 清除内存缓存中的图片
     */
    public static void evictFromMemoryCache(String path) {
        checkInit();
        ImagePipeline pipeline = Fresco.getImagePipeline();

        pipeline.evictFromMemoryCache(Uri.parse(path));
    }

    /**
     * 拉取图片二进制数据, 默认从网络拉取
     *
     * @see #getBitmapRawData(Context, String, boolean, ImageListener, FetchLevel)
     */
    public static void getBitmapRawData(Context context, String path, boolean isUseCacheForH265, ImageListener listener) {
        checkInit();
        // The overload it calls runs checkInit again and then selects a loader exactly as that
        // method documents.
        getBitmapRawData(context, path, isUseCacheForH265, listener, FetchLevel.NETWORK_ONLY);
    }

    /**
     * @return int, 返回内存缓存的占用大小, 单位为byte
     */
    public static int getMemoryCacheSize() {
        checkInit();
        // Stays 0 when Fresco is not initialized or has no bitmap counting cache. Only that bitmap
        // cache is measured.
        int cacheSize = 0;
        if (Fresco.hasBeenInitialized()) {
            CountingMemoryCache<CacheKey, CloseableImage> bmpCache = ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
            if (null != bmpCache) {
                cacheSize = bmpCache.getSizeInBytes();
            }
        }
        return cacheSize;
    }

    /**
     * 获取OkHttpNetworkFetcher
     *
     * @return OkHttpNetworkFetcher
     */
    public static OkHttpNetworkFetcher getNetworkFetcher() {
        // This method does not run checkInit; it returns whatever the Fresco loader class holds
        // statically.
        return FrescoImageLoaderImpl.getNetworkFetcher();
    }

    public static boolean getPauseFlag() {
        return ImageLoader.mPauseFlag;
    }

    /**
     * 初始化函数
     *
     * @param config ImageLoader的配置
     */
    public static void init(ImageLoaderConfig config) {
        // The memory cache and OkHttp client created below are handed to each loader built in this
        // call. Legacy is registered first as the default, and Glide and Fresco are added only
        // when their config flags are set.
        sLoaderSelector = new ImageLoaderSelector(config);

        ImageMemoryCache imageMemoryCache = new ImageMemoryCache(5, true);
        OkHttpClient client = OkHttpClientFactory.createDefaultOkHttpClient(config);
        // legacy impl以及相关的实现方式做默认实现
        AbstractImageLoader loaderImpl = new LegacyImageLoaderImpl(imageMemoryCache, client);
        loaderImpl.setImageLoaderTracker(sImageLoaderTracker);
        loaderImpl.init(config);
        sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER, loaderImpl);

        ILog.sDebug = config.debug();

        if (config.glideEnable()) {
            GlideImageLoaderImpl glideLoaderImpl = new GlideImageLoaderImpl(imageMemoryCache, client);
            glideLoaderImpl.setImageLoaderTracker(sImageLoaderTracker);
            glideLoaderImpl.init(config);
            sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER, glideLoaderImpl);
        }

        if (config.frescoEnable()) {
            FrescoImageLoaderImpl frescoLoaderImpl = new FrescoImageLoaderImpl(imageMemoryCache, client);
            // Set on the shared tracker before the Fresco loader's init, and only when Fresco is
            // enabled; otherwise the tracker keeps its current setting.
            sImageLoaderTracker.setNeedMD5Key(config.isNeedMD5Key());
            frescoLoaderImpl.setImageLoaderTracker(sImageLoaderTracker);
            frescoLoaderImpl.init(config);

            // A config without a deliver leaves any deliver from an earlier init() in place.
            if (null != config.getExceptionDeliver()) {
                mExceptionDeliver = config.getExceptionDeliver();
            }
            sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.FRESCO_LOADER, frescoLoaderImpl);
        }
    }

    /**
     * 初始化Fresco
     *
     * @deprecated 使用ImageLoader.init代替
     */
    @Deprecated
    public static void initFresco(@NonNull Context context) {
        checkInit();
        // frescoEnable(true) means the check below always passes. This path sets up Fresco
        // directly and never creates or changes the selector.
        ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(true).build();

        if (config.frescoEnable()) {
            OkHttpClient client = OkHttpClientFactory.createDefaultOkHttpClient(config);
            FrescoImageLoaderImpl.initFresco(context, client, config);
        }
    }

    /**
     * 将{@link ImageView}的tag作为url来加载图片, 不设置默认图
     */
    public static void loadImage(ImageView imageView) {
        checkInit();
        // -1 means no placeholder, because the two-argument overload only sets a resource when the
        // id is greater than 0.
        ImageLoader.loadImage(imageView, -1);
    }

    public static void setFBLogDelegate(LoggingDelegate logDelegate) {
    }

    public static void setLogLevel(int level) {
        // Unlike most methods here, this one skips checkInit.
        ILog.setLogLevel(level);
    }

    /**
     * 暂停以及继续加载
     *
     * @param pauseFlag true：暂停图片加载
     *                  false：继续图片加载
     */
    public static void setPauseWork(boolean pauseFlag) {
        checkInit();
        FLog.d(TAG, "setPauseWork pauseFlag = " + (pauseFlag ? "true" : "false"));
        // The flag is stored before being passed on, so getPauseFlag() reflects the latest call.
        // Before init() or any load there is no selector, so the call is ignored and the flag kept.
        if (null != sLoaderSelector) {
            mPauseFlag = pauseFlag;
            sLoaderSelector.setPauseLoad(pauseFlag);
        }
    }

    public static void submitRequest(ImageRequest request) {
        checkInit();
        // Uses the request's context to build a default config when neither init() nor an earlier
        // load has created a selector.
        if (null == sLoaderSelector) {
            ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(request.getContext()).frescoEnable(true).build();
            sLoaderSelector = new ImageLoaderSelector(config);
        }
        // A null loader means the request is silently discarded.
        AbstractImageLoader loader = sLoaderSelector.selectLoader(request);
        if (null != loader) {
            loader.submitRequest(request);
        }
    }

    /**
     * 当在low memory发生时通过该函数来清除内存缓存
     */
    public static void trimMemoryCache(int mode) {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            // A mode below 1, such as 0 or -1, trims as OnCloseToDalvikHeapLimit. A mode of 1 or
            // more, such as 5, trims as OnSystemLowMemoryWhileAppInBackground.
            ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().trim(mode < 1 ? MemoryTrimType.OnCloseToDalvikHeapLimit :
                    MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);

            if (null != mExceptionDeliver) {
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#trimMemoryCache() level = " + mode,
                        new Exception(),
                        false);
            }
        }
    }

    /**
     * 拉取图片二进制数据
     *
     * @param level             拉取的级别
     */
    public static void getBitmapRawData(Context context, String path, boolean isUseCacheForH265, ImageListener listener, FetchLevel level) {
        checkInit();
        // This request exists only so the selector can choose a loader; the loader itself receives
        // the raw arguments and the fetch level, not the request.
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(path)
                .isFullQuality(isUseCacheForH265)
                .listener(listener)
                .build();

        if (null == sLoaderSelector) {
            ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(true).build();
            sLoaderSelector = new ImageLoaderSelector(config);
        }
        AbstractImageLoader loader = sLoaderSelector.selectLoader(request);
        if (null != loader) {
            loader.loadImage(context, path, listener, isUseCacheForH265, level);
        }
    }

    /**
     * 将{@link ImageView}的tag作为url来加载图片，并且不使用高分辨率图.
     * 如果想用高清图的话, 可以用{@link ImageLoader#loadImage(ImageView, ImageListener, boolean)}
     *
     * @param defaultResourceId 默认图的资源ID
     */
    public static void loadImage(ImageView imageView, int defaultResourceId) {
        checkInit();
        if (null == imageView) {
            return;
        }

        // The placeholder is applied right away, before the request is submitted. An id of 0 or -1
        // leaves the view's current image unchanged.
        if (defaultResourceId > 0) {
            imageView.setImageResource(defaultResourceId);
        }

        // A tag that is null or not a String gives an empty url, and the request is still
        // submitted.
        String url = imageView.getTag() instanceof String ?
                (String) imageView.getTag() : "";


        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(imageView.getContext())
                .uri(url)
                .listener(null)
                .isFullQuality(false)
                .placeholder(defaultResourceId)
                .into(imageView)
                .build();

        // Unlike the five-argument loadImage, this passes the full request, placeholder included,
        // to the selected loader's submitRequest.
        submitRequest(request);
    }

    /**
     * 将{@link ImageView}的tag作为url来加载图片，并且不使用高分辨率图.
     * 如果想用高清图的话, 可以用{@link ImageLoader#loadImage(ImageView, ImageListener, boolean)}
     *
     * @param listener  该字段用于获取加载后的Bitmap对象, 如果不需要，可以直接使用
     *                  {@link #loadImage(ImageView)}
     * @see ImageLoader#loadImage(ImageView)
     */
    public static void loadImage(ImageView imageView, ImageListener listener) {
        checkInit();
        loadImage(imageView, listener, false);
    }

    /**
     * 将{@link ImageView}的tag作为url来加载图片。
     *
     * @param listener  该字段用于获取加载后的Bitmap对象, 如果不需要，可以直接使用
     *                  {@link #loadImage(ImageView)}
     * @param highQ     是否高清图
     * @see ImageLoader#loadImage(ImageView)
     */
    public static void loadImage(ImageView imageView, ImageListener listener, boolean highQ) {
        checkInit();
        if (null == imageView) {
            return;
        }
        // The url comes from the view's tag, as in the placeholder variant, but the call goes
        // through the five-argument overload, which takes no placeholder.
        String url = imageView.getTag() instanceof String ? (String) imageView.getTag() : "";
        loadImage(imageView.getContext(), url, imageView, listener, highQ);
    }

    /**
     * 拉取图片, 不使用高分辨率图.
     * 如果想加载最高清的图的话, 可以使用{@link ImageLoader#loadImage(Context, String, ImageListener, boolean)}
     *
     * @param context 推荐ApplicationContext
     * @param url     {@link Uri}格式的url
     */

    public static void loadImage(Context context, String url, ImageListener listener) {
        checkInit();
        loadImage(context, url, listener, false);
    }

    /**
     * 拉取图片, 不加载到ImageView中
     *
     * @param url     {@link Uri}格式的url
     * @param highC   是否拉取最高清图
     */
    public static void loadImage(Context context, String url, ImageListener listener, boolean highC) {
        checkInit();
        // A null view means the image is only delivered to the listener and is not shown anywhere.
        ImageLoader.loadImage(context, url, null, listener, highC);
    }

    /**
     * 拉取图片
     *
     * @param url     {@link Uri}格式的url
     */
    public static void loadImage(Context context, String url, ImageView view, ImageListener listener, boolean highQ) {
        checkInit();
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(listener)
                .isFullQuality(highQ)
                .into(view)
                .build();

        // The same lazy default selector as in submitRequest, built from the given context instead
        // of from a request.
        if (null == sLoaderSelector) {
            ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).frescoEnable(true).build();
            sLoaderSelector = new ImageLoaderSelector(config);
        }
        AbstractImageLoader loader = sLoaderSelector.selectLoader(request);
        if (null != loader) {
            // The loader receives the separate arguments, not the request built above.
            loader.loadImage(context, view, url, listener, highQ);
        }
    }

}
