/*
 * Implements the abstract loader's two entry points by building an ImageRequest from the arguments
 * and handing it to submitRequest. A view load carries the target ImageView and the full-quality
 * flag. A raw data fetch has no target, asks for a bitmap and carries the fetch level. init keeps
 * the global context from the config, while the main-thread handler and the OkHttp client are
 * fixed at construction.
 */
package org.velreren.basecore.imageloader.impl.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

/** Glide-based image loader implementation **/
public class GlideImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "GlideImageLoaderImpl";

    private final Handler mMainHandler;
    private final OkHttpClient mOkHttpClient;

    private Context mAppContext;

    public GlideImageLoaderImpl(ImageMemoryCache memoryCache) {
        // With no client given, a new OkHttpClient with default settings is created for this
        // loader.
        this(memoryCache, new OkHttpClient());
    }

    public GlideImageLoaderImpl(ImageMemoryCache memoryCache, OkHttpClient client) {
        super(memoryCache);
        mOkHttpClient = client;
        // Bound to the main looper, so work posted to it runs on the UI thread whichever thread
        // posts it.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(ImageLoaderConfig config) {
        super.init(config);
        // The superclass init runs first, then the app-wide context is kept from the same config.
        mAppContext = config.getGlobalContext();
    }

    @Override
    protected void loadImageImpl(Context context, ImageView target, String imageUrl,
                                 ImageListener listener, boolean isFullQuality) {
        ILog.i(TAG, "loadImageImpl(), image loaded by glide loader, url=", imageUrl);
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(imageUrl)
                .listener(listener)
                .isFullQuality(isFullQuality)
                .into(target)
                .build();
        submitRequest(request);
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener,
                                          boolean enableCache, FetchLevel fetchLevel) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url,
                ", isFullQuality=", enableCache, ", fetchLevel=", fetchLevel.name());

        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .asBitmap()
                .listener(listener)
                .isFullQuality(enableCache)
                .fetchLevel(fetchLevel)
                .build();
        submitRequest(request);
    }

    @Override
    protected void submitRequest(final ImageRequest request) {
    }
}
