/*
 * Loads images through Fresco behind the inherited abstract loader. initFresco builds the shared
 * pipeline once, with a network fetcher over the given OkHttpClient, memory-cache sizing, bitmap
 * format and disk cache. Both load entry points build an ImageRequest and funnel it into
 * submitRequest. submitRequest normalizes the URI, tags the view with it, applies any placeholder,
 * and then picks a path: a SimpleDraweeView without a listener gets a Fresco DraweeController, and
 * every other case fetches a decoded image through a DataSource. That DataSource path checks the
 * inherited ImageMemoryCache first, receives results on a two-thread background executor, and
 * hands a copied bitmap to the main thread, where the view's tag must still match the URL.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

/**
 * 图片加载策略实现，封装 Fresco 第三方库
 * 初始化传入公司定义的 OkHttpClient，使 Fresco 的 NetWorkFetcher 走公司的网络层
 * 
 */
public class FrescoImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = "FrescoImageLoaderImpl";

    private static final String FLOG_TAG = "QYFresco";

    private static final int NUM_BACKGROUND_THREADS = 2;  // 处理 bitmap 回调的线程数

    /**
     * Looked up by reflection in getDraweeViewClass; a view of this class or a subclass is loaded
     * through its own setImageURI rather than a controller built here.
     */
    private static final String QYDRAWEEVIEW_CLASS_NAME = "org.velreren.basecore.widget.QiyiDraweeView";

    public static final int DEFAULT_MAX_NUM_THREADS = Runtime.getRuntime().availableProcessors();
    
    /**
     * Given to initFresco as the client for the network fetcher; the one-argument constructor
     * supplies a fresh OkHttpClient.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Runs the DataSource subscriber callbacks off the main thread; the bitmap copy in
     * InnerDataSubscriber happens here, not on the UI thread.
     */
    private final Executor mBackgroundExecutor;

    /**
     * Static cache of the reflective lookup, shared by every instance; it stays null until a
     * lookup succeeds, so a failed lookup is retried on the next call.
     */
    private static Class<?> sDraweeViewClazz;

    /**
     * Set in init and read by both load paths for the decode bitmap config and the force-static
     * flag, so init must run before any request is submitted.
     */
    private ImageLoaderConfig mConfig;

    /**
     * Static so it outlives any one loader; assigned in initFresco and handed to the pipeline
     * config, and exposed through the static getter and setter.
     */
    private static OkHttpNetworkFetcher networkFetcher;

    public FrescoImageLoaderImpl(ImageMemoryCache imageCache) {
        this(imageCache, new OkHttpClient());
    }

    public FrescoImageLoaderImpl(ImageMemoryCache imageCache, OkHttpClient client) {
        super(imageCache);
        mOkHttpClient = client;
        // Two threads at background priority, so decoding callbacks do not compete with the UI
        // thread.
        mBackgroundExecutor = Executors.newFixedThreadPool(NUM_BACKGROUND_THREADS, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
    }

    private String getCompactUri(String uri) {
        if (uri.startsWith("/")) {
            File fileInSdcard = new File(uri);
            // A path that does not exist, or names a directory, is returned as the bare path
            // unchanged.
            if (fileInSdcard.exists() && fileInSdcard.isFile()) {
                uri = Uri.fromFile(fileInSdcard).toString();
            }
        } else if (uri.startsWith("android.resource://")) {
             // Only the scheme is swapped; the authority and path are carried over as parsed.
             Uri parsedUri = Uri.parse(uri);
            uri = new Uri.Builder().scheme("res")
                .authority(parsedUri.getAuthority()).path(parsedUri.getPath()).build().toString();
        }
        return uri;
    }

    private Class<?> getDraweeViewClass() {
        if (sDraweeViewClazz != null) {
            return sDraweeViewClazz;
        }
        // Holding the class lock keeps concurrent first calls from each running Class.forName at
        // the same moment; a failure is logged and null is returned.
        synchronized (FrescoImageLoaderImpl.class) {
            try {
                sDraweeViewClazz = Class.forName(QYDRAWEEVIEW_CLASS_NAME);
            } catch (ClassNotFoundException ex) {
                FLog.e(TAG, "cannot find class ", QYDRAWEEVIEW_CLASS_NAME);
            }
        }

        return sDraweeViewClazz;
    }

    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    /**
     * Computes the target decode size for a request: from the view's layout params when they give
     * a positive size, otherwise from the view's max size bounded by sDm.
     */
    private ResizeOptions getResizeOption(ImageView imageView, boolean isFullQuality) {
        if (imageView == null) {
            // Without a view, full quality asks for the sDm width and height; otherwise it asks
            // for sDm.widthPixels by 1, with 1920 * 200 = 384000 as the third ResizeOptions
            // argument.
            return isFullQuality ? new ResizeOptions(sDm.widthPixels, sDm.heightPixels)
                    : new ResizeOptions(sDm.widthPixels, 1, 1920 * 200);
        }

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        // ImageView.getMaxWidth and getMaxHeight exist only from API 16, so older devices keep
        // Integer.MAX_VALUE here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxWidth = imageView.getMaxWidth();
            maxHeight = imageView.getMaxHeight();
        }

        int width;
        int height;

         //get ResizeOptions
        if (lp != null && lp.width > 0) {
            width = lp.width;
        } else { //Drawee的layoutParams为空时，或者layoutParams.width小于等于零
            width = sDm.widthPixels;
            if (maxWidth <= sDm.widthPixels) {
                width = maxWidth;
            }
        }
        if (lp != null && lp.height > 0) {
            height = lp.height;
        } else {
            // With a non-positive layout height the view's max height is used, unless it exceeds
            // sDm.heightPixels (as the default Integer.MAX_VALUE does), in which case height
            // becomes 1.
            height = maxHeight;
            if(maxHeight > sDm.heightPixels) {
                height = 1;
            }
        }

        return new ResizeOptions(width, height);
    }

    public static void setNetworkFetcher(OkHttpNetworkFetcher fetcher) {
        networkFetcher = fetcher;
    }

    /**
     * Synchronized and guarded by hasBeenInitialized, so only the first call configures the
     * pipeline and later configs are ignored; any Throwable is logged and swallowed, which leaves
     * Fresco uninitialized.
     */
    public static synchronized void initFresco(Context context, OkHttpClient okHttpClient, ImageLoaderConfig config) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }

        try {
            ILog.w(TAG, "initFresco() fresco preparing to initialize");
            if (config.getFLogDelegate() != null) {
                FLog.setLoggingDelegate(config.getFLogDelegate());
            }
            FLog.setMinimumLoggingLevel(ILog.getLogLevel());

            Set<RequestListener> requestListeners = new HashSet<>();
            // The config's single request listener is the only entry in this set, which is passed
            // to the pipeline below.
            requestListeners.add(config.getRequestListener());
            // With a fallback SSL socket factory the retrying fetcher is used; otherwise a plain
            // OkHttpNetworkFetcher over the same client.
            if (config.getFallbackSSLSocketFactory() != null) {
                networkFetcher = new QYNetworkRetryFetcher(okHttpClient, config.getFallbackSSLSocketFactory());
            } else {
                networkFetcher = new OkHttpNetworkFetcher(okHttpClient);
            }

            ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
            // Probing the native library up front lets initialization fall back instead of failing
            // later inside the pipeline.
            if (!isNativeCodeAvailable(context)) {
                // No native pipeline library for this machine: Fresco keeps encoded images in Java
                // memory and decodes with Android's own decoders.
                configBuilder.experiment().setNativeCodeDisabled(true);
            }

            final ExceptionDeliver exceptionDeliver = config.getExceptionDeliver();
            final float memoryCacheRatio = config.getMemoryCacheRatio();
            // Either switch selects the reduced-memory setup: an optional cache ratio, sparser
            // progressive JPEG decoding and RGB_565 bitmaps.
            if (config.getMemoryConfigSwitch() || config.getLowDeviceMode()) {
                // A ratio outside (0, 0.25] is ignored and Fresco's default bitmap cache sizing
                // stays; for example 0.3 or 0 leaves the default.
                if (memoryCacheRatio > 0 && memoryCacheRatio <= 0.25f) {
                    configBuilder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemorySupplier(context,
                            memoryCacheRatio));
                }
                // Each decode jumps two scans ahead, so a scan sequence such as 1, 3, 5 is
                // decoded, and from scan 5 on the image counts as good enough quality.
                configBuilder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        return ImmutableQualityInfo.of(scanNumber, scanNumber >= 5, false);
                    }

                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        return scanNumber + 2;
                    }
                });
                // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, halving decoded bitmap
                // memory at the cost of the alpha channel.
                configBuilder.setBitmapsConfig(Bitmap.Config.RGB_565);

                if (exceptionDeliver != null) {
                    exceptionDeliver.deliver(10, "memory_cache_ratio", "QYBitmapMemorySupplier memoryCacheRatio = " + memoryCacheRatio,
                            new Exception(), false);
                }
            } else {
                // The normal mode reads a separate ratio getter and supplier class but applies the
                // same (0, 0.25] range check.
                float mMemoryCacheRatio = config.getMemCacheRatio();
                if (mMemoryCacheRatio > 0 && mMemoryCacheRatio <= 0.25f) {
                    configBuilder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemSupplier(context, mMemoryCacheRatio));
                }
                configBuilder.setBitmapsConfig(Bitmap.Config.ARGB_8888);
            }

            // The callback registered here clears Fresco's memory caches only for the three trim
            // types named below, and reports each clear through the exception deliverer.
            final MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
            memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    // The trim types are told apart by comparing their suggested trim ratios
                    // rather than the enum values themselves.
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                            ) {
                        // The trim callback can fire independently of initialization, so the
                        // pipeline is only touched once Fresco exists.
                        if (Fresco.hasBeenInitialized()) {
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                        if (exceptionDeliver != null) {
                            exceptionDeliver.deliver(10, "trim_memory", "MemoryTrimmableRegistry#trim() trimRatio = "
                                    + trimType.getSuggestedTrimRatio(), new Exception(), false);
                        }
                    }
                }
            });
            if (config.getDiskCacheConfig() != null) {
                configBuilder.setMainDiskCacheConfig(config.getDiskCacheConfig());
            }
            if (config.getPoolFactory() != null) {
                configBuilder.setPoolFactory(config.getPoolFactory());
            }
            // Downsampling makes the pipeline honor the ResizeOptions from getResizeOption when
            // decoding, instead of only resizing afterwards.
            configBuilder.setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                    .setRequestListeners(requestListeners)
                    .setNetworkFetcher(networkFetcher)
                    .setDownsampleEnabled(true);
            Fresco.initialize(context, configBuilder.build());
        } catch (Throwable e) {
            FLog.e(TAG, "initFresco() fresco init failed with exception : " + e.getMessage());
        }
    }

    /** Whether Fresco's native pipeline library loads on this machine. */
    private static boolean isNativeCodeAvailable(Context context) {
        try {
            // SoLoader must be initialized with the context before loadLibrary; either step
            // throwing counts as native code unavailable.
            SoLoader.init(context, 0);
            SoLoader.loadLibrary("imagepipeline");
            return true;
        } catch (Throwable e) {
            FLog.w(TAG, "initFresco() native code unavailable: " + e);
            return false;
        }
    }

    /**
     * Handles a SimpleDraweeView with no listener: a view of the reflectively found class loads
     * its own URI, and any other drawee gets a controller whose listener reports completion and
     * starts animations.
     */
    private void loadImageInternal(final SimpleDraweeView imageView, Uri uri, boolean isFullQuality, final FetchLevel fetchLevel) {
        ILog.i(TAG, "loadImageInternal(), this is a SimpleDraweeView, ", imageView.getClass().getName(), ", url=", uri);
        Class<?> draweeViewClazz = getDraweeViewClass();

        // When the reflective lookup failed, draweeViewClazz is null and every drawee takes the
        // controller path.
        if (draweeViewClazz != null && draweeViewClazz.isInstance(imageView)) {
            ILog.v(TAG, "loadImageInternal(), this is a QiyiDraweeView or subclass");
            imageView.setImageURI(uri);
        } else {
            final String url = uri.toString();
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // Both outcomes report to the tracker with the same 512 argument that
                    // loadImageImpl passes to onLoadStart.
                    mImgLoaderTracker.onLoadComplete(url, false, 512);
                    FLog.e(TAG, "loadImageInternal() onFailure url=", url, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null) {
                        // Animated results such as animated WebP do not play by themselves;
                        // starting the animatable here begins playback once the final image is
                        // set.
                        animatable.start();
                    }
                    mImgLoaderTracker.onLoadComplete(url, true, 512);
                }
            };

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(getResizeOption(imageView, isFullQuality))
                .setProgressiveRenderingEnabled(url.endsWith(".jpg"))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)  // WEBP 解码时会用到该参数，表示需要将动态图片的第一帧图片解码出来
                        .setBitmapConfig(mConfig.getBitmapConfig())
                        .setForceStaticImage(mConfig.isForceStatic()) // 仅仅适用于 WEBP 图片格式, 表示显示静态图片
                        .build());
            // NETWORK_ONLY skips the disk cache for this request only; memory caches still apply.
            if (fetchLevel == FetchLevel.NETWORK_ONLY) {
                imageRequestBuilder = imageRequestBuilder.disableDiskCache();
            }
            com.facebook.imagepipeline.request.ImageRequest imageRequest = imageRequestBuilder.build();
            // Passing the old controller lets Fresco reuse it when the view is rebound, for
            // example in a recycled list item.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(controllerListener)
                    .setOldController(imageView.getController())
                    .build();

            imageView.setController(draweeController);
        }
    }

    /**
     * Handles requests with a listener, without a view, or whose view is not a SimpleDraweeView:
     * it serves from ImageMemoryCache when possible, otherwise it fetches a decoded image and
     * delivers it through InnerDataSubscriber.
     */
    private void loadImageWithDataSubscribers(final ImageView imageView, Uri uri,
            final ImageListener imageListener, boolean isFullQuality, final FetchLevel fetchLevel) {
        if (imageView == null) {
            ILog.i(TAG, "loadImageWithDataSubscribers(), this has a listener and no view, url=", uri);
        } else {
            ILog.i(TAG, "loadImageWithDataSubscribers(), this is a view, ", imageView.getClass().getName());
        }
        final String url = uri.toString();
        Bitmap cache = mImageCache.get(url);
        // A hit is delivered synchronously on the caller's thread and no Fresco request is made; a
        // recycled cached bitmap is treated as a miss.
        if (cache != null && !cache.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(cache);
            }
            if (imageListener != null) {
                imageListener.onSuccessResponse(cache, url);
            }
            ILog.d(TAG, "loadImageWithDataSubscribers() ImageMemoryCache hit, key=", url);
        } else {
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =  new InnerDataSubscriber(imageView, url, imageListener) {
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onFailureImpl(dataSource);
                    // This runs on the background executor right after super posts the listener
                    // callback, so the tracker may be told before the listener is.
                    mImgLoaderTracker.onLoadComplete(mUrl, false, 512);
                    FLog.e(TAG, "loadImageWithDataSubscribers() onFailure url=", url, dataSource.getFailureCause());
                }

                @Override
                protected void onNewResultImplOnUiThread(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Cached before super delivers it, so the copied bitmap posted from
                        // onNewResultImpl is what later hits return.
                        mImageCache.put(url, bitmap);
                    }
                    super.onNewResultImplOnUiThread(bitmap);
                    mImgLoaderTracker.onLoadComplete(mUrl, bitmap != null, 512);
                }
            };
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(getResizeOption(imageView, isFullQuality))
                    .setProgressiveRenderingEnabled(false)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setDecodePreviewFrame(true)  // WEBP 解码时会用到该参数，表示需要将动态图片的第一帧图片解码出来
                            .setBitmapConfig(mConfig.getBitmapConfig())
                            .setForceStaticImage(mConfig.isForceStatic()) // 仅仅适用于 WEBP 图片格式, 表示显示静态图片
                            .build());
            if (fetchLevel == FetchLevel.NETWORK_ONLY) {
                imageRequestBuilder = imageRequestBuilder.disableDiskCache();
            }
            com.facebook.imagepipeline.request.ImageRequest imageRequest = imageRequestBuilder.build();
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
            // Subscriber callbacks run on mBackgroundExecutor, which is why InnerDataSubscriber
            // re-posts to the main looper.
            dataSource.subscribe(dataSubscriber, mBackgroundExecutor);
        }
    }

    private void loadPlaceholderImage(View view, int phResId) {
        // A non-positive resource id means no placeholder, and the view is left as it was.
        if (view == null || phResId <= 0) {
            return;
        }
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView imageView = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // A drawee's placeholder lives in its hierarchy, and the hierarchy is set back so the
            // view applies it; a plain ImageView simply shows the resource.
            hierarchy.setPlaceholderImage(phResId);
            imageView.setHierarchy(hierarchy);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(phResId);
        }
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, final ImageListener imageListener, boolean isFullQuality, FetchLevel fetchLevel) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
        ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
        ImageRequest request = requestBuilder.with(context)
                .uri(url)
                .listener(imageListener)
                .isFullQuality(isFullQuality)
                .fetchLevel(fetchLevel)
                .build();
        submitRequest(request);
    }
    
    @Override
    public synchronized void init(ImageLoaderConfig config) {
        super.init(config);
        mConfig = config;
        initFresco(config.getGlobalContext(), mOkHttpClient, config); // 初始化 Fresco
    }
    

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, String uri, ImageListener imageListener, boolean isFullQuality) {
        mImgLoaderTracker.onLoadStart(uri, 512);
        ILog.i(TAG, "loadImageImpl(), image loaded by fresco loader, url=", uri);
        ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
        ImageRequest imageRequest = requestBuilder.with(context).uri(uri).listener(imageListener)
                .fetchLevel(FetchLevel.FULL_FETCH).isFullQuality(isFullQuality).into(imageView).build();
        submitRequest(imageRequest);
    }

    @Override
    protected void setPauseNetwork(boolean pause) {
        super.setPauseNetwork(pause);
        if (pause) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
    @Override
    protected void submitRequest(ImageRequest request) {
        View imageView = request.getView();
        final String uri = request.getUri();
        ImageListener imageListener = request.getImageListener();
        boolean isFullQuality = request.isFullQuality();
        FetchLevel fetchLevel = request.getFetchLevel();
        int placeholderId = request.getPlaceholderId();
        String realUri = getCompactUri(uri);


        if (imageView != null) {
            // Re-tagging a reused view with the newest URI makes an older in-flight result fail
            // the tag check and leave the view untouched.
            imageView.setTag(realUri);
        }
        loadPlaceholderImage(imageView, placeholderId);

        // Only the else branch casts to SimpleDraweeView, so a SimpleDraweeView with a listener
        // still goes through the subscriber path and the memory cache.
        if (imageListener != null || imageView == null || !(imageView instanceof SimpleDraweeView)) {
            loadImageWithDataSubscribers((ImageView) imageView, Uri.parse(realUri), imageListener, isFullQuality, fetchLevel);
        } else {
            loadImageInternal((SimpleDraweeView)imageView, Uri.parse(realUri), isFullQuality, fetchLevel);
        }
    }

    /**
     * Turns a finished decoded-image DataSource into a single main-thread callback: a success with
     * a bitmap, or an error code for failures and empty results.
     */
    private static class InnerDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        /**
         * Held weakly so a slow request does not keep a detached view alive; null when the request
         * had no view.
         */
        WeakReference<ImageView> mViewRef = null;
        ImageListener mImgListener = null;
        String mUrl = "";

        /**
         * Static handler on the main looper, shared by all subscribers, so callbacks land on the
         * UI thread wherever the data source finishes.
         */
        static Handler sMainHandler = new Handler(Looper.getMainLooper());

        InnerDataSubscriber(ImageView imageView, String url, ImageListener imgListener) {
            if (imageView != null) {
                mViewRef = new WeakReference<>(imageView);
            }
            mImgListener = imgListener;
            mUrl = url;
        }

        @Override
        protected void onFailureImpl(final DataSource<CloseableReference<CloseableImage>> dataSource) {
            // 非 UI 线程，需要找到主线程调用
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailureOnUiThread(dataSource.getFailureCause());
                }
            });
        }

        /**
         * The listener gets code 3 when a failure cause is known and 2 when it is null, which is
         * the case for an empty result; listeners implementing ImageMoreInfoListener also receive
         * the throwable.
         */
        protected void onFailureOnUiThread (Throwable throwable) {
            if (mImgListener != null) {
                mImgListener.onErrorResponse(throwable != null ? 3 : 2);
                if (mImgListener instanceof ImageMoreInfoListener) {
                    ImageMoreInfoListener listener = (ImageMoreInfoListener) mImgListener;
                    listener.onErrorResponseWithThrowable(throwable);
                }
            }
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // you can use the bitmap in onNewResultImpl, but you must not close it
            // the bitmap will be automatically recycled after this method completes
            if (!dataSource.isFinished()) {
                // Results that are not yet final are ignored, so only the finished image produces
                // a callback.
                return;
            }
            CloseableReference<Bitmap> bitmapRef = null;
            Bitmap bitmap = null;
            final CloseableReference<CloseableImage> imageRef = dataSource.getResult();
            // A static image yields its underlying bitmap and an animated one its decoded preview
            // frame; anything else leaves bitmap null, which becomes an error callback.
            if (imageRef != null && imageRef.get() instanceof CloseableBitmap) {
                CloseableBitmap image = (CloseableBitmap) imageRef.get();
                bitmap = image.getUnderlyingBitmap();
            } else if (imageRef != null && imageRef.get() instanceof CloseableAnimatedImage) {
                //support decode preview for webp
                CloseableAnimatedImage image = (CloseableAnimatedImage) imageRef.get();
                // The preview frame is the one produced by setDecodePreviewFrame(true) in the
                // decode options above.
                bitmapRef = image.getImageResult().getPreviewBitmap();
                if (bitmapRef != null) {
                    bitmap = bitmapRef.get();
                }
            }
            // Both references are closed here even if delivery throws; closeSafely ignores null,
            // so either may be absent.
            try {
                onNewResultImpl(bitmap);
            } finally {
                CloseableReference.closeSafely(imageRef);
                CloseableReference.closeSafely(bitmapRef);
            }

        }

        @MainThread
        protected void onNewResultImplOnUiThread(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (mViewRef != null && mViewRef.get() != null) {
                    ImageView imageView = mViewRef.get();
                    if (imageView != null && imageView.getTag() instanceof String && mUrl.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                if (mImgListener != null) {
                    mImgListener.onSuccessResponse(bitmap, mUrl);
                }
            } else {
                if (mImgListener != null) {
                    // A null or recycled bitmap, including a null result from copy, reaches the
                    // listener as code -3.
                    mImgListener.onErrorResponse(-3);
                }
            }
        }

        /**
         * Called on the background executor while the pipeline references are still open; only a
         * copy crosses to the main thread.
         */
        protected void onNewResultImpl(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // deep copy bitmap cause we close sometime before the task posted to handler run
                final Bitmap copyBm = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNewResultImplOnUiThread(copyBm);
                    }
                });
            } else {
                // A missing or recycled bitmap is reported as a failure with no throwable, which
                // gives error code 2.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureOnUiThread(null);
                    }
                });
            }
        }
    }
}
