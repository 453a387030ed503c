/*
 * Loads images without Fresco. Each request is first looked up in the shared memory cache under a
 * key made of the url and the target size. Otherwise it is held back while network loading is
 * paused, or read and decoded on a pool of three threads. Decoding samples the image down by
 * powers of two toward the target size. Results are posted to the main thread, where they are
 * cached, reported to the tracker and handed to the view and the listener. Each view is tagged
 * with its newest url, and only a result whose url still matches that tag is drawn into it.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageLoaderTracker;
import org.velreren.basecore.imageloader.ImageRequest;

/**
 * The loader used when Fresco is not enabled: it reads the image bytes itself (OkHttp for http(s),
 * files, content and resource uris), decodes them with Android's BitmapFactory, sampled down to the
 * size the target needs, keeps the bitmap in the shared memory cache and delivers it on the main
 * thread, to the view (if it still shows that url) and to the listener.
 */
public class LegacyImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = "LegacyImageLoaderImpl";

    /** Error codes handed to ImageListener.onErrorResponse. */
    public static final int ERROR_IO = -2;
    /**
     * Used when nothing threw but no bitmap came out, for example from unreadable image data or a
     * processor that returned null. HTTP failures report their status code instead, and other read
     * failures report ERROR_IO.
     */
    public static final int ERROR_DECODE = -3;

    /**
     * At most three reads and decodes run at once; later requests wait in the executor's queue.
     */
    private static final int NUM_THREADS = 3;

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(NUM_THREADS);
    /**
     * Network requests held back while loading is paused; every access to it is synchronized on
     * the list itself.
     */
    private final List<ImageRequest> mPendingRequests = new ArrayList<>();
    /**
     * Fallback for requests built without a context; it is set by init, so it is null until init
     * runs.
     */
    private Context mAppContext;

    public LegacyImageLoaderImpl(ImageMemoryCache memoryCache, OkHttpClient client) {
        super(memoryCache);
        // A null client is replaced by a default OkHttpClient.
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    @Override
    public void init(ImageLoaderConfig config) {
        // super.init fills the screen metrics that targetSize falls back to.
        super.init(config);
        mAppContext = config.getGlobalContext();
    }

    @Override
    protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener, boolean isFullQuality) {
        ILog.i(TAG, "loadImageImpl(), image loaded by legacy loader, url=", url);
        submitRequest(new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(listener)
                .isFullQuality(isFullQuality)
                .into(view)
                .build());
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean isFullQuality, FetchLevel level) {
        // level is never null here, because the base class replaces a null level with FULL_FETCH
        // before calling in.
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", fetchLevel=", level.name());
        // This request has no view, so the result goes only to the listener and the target size is
        // the screen's.
        submitRequest(new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .asBitmap()
                .listener(listener)
                .isFullQuality(isFullQuality)
                .fetchLevel(level)
                .build());
    }

    @Override
    protected void setPauseNetwork(boolean pause) {
        super.setPauseNetwork(pause);
        // Only resuming replays held requests; pausing just sets the flag that submitRequest
        // reads.
        if (!pause) {
            List<ImageRequest> pending;
            synchronized (mPendingRequests) {
                // The list is copied and cleared under the lock and resubmitted outside it, so a
                // request that meets a new pause is simply queued again.
                pending = new ArrayList<>(mPendingRequests);
                mPendingRequests.clear();
            }
            for (ImageRequest request : pending) {
                submitRequest(request);
            }
        }
    }

    @Override
    protected void submitRequest(final ImageRequest request) {
        final View view = request.getView();
        final String url = request.getUri();
        final ImageListener listener = request.getImageListener();
        if (view != null) {
            // the newest url of a reused view wins; late results for older urls are dropped
            view.setTag(url);
            // The placeholder is set at once, even on a cache hit and while the request is held by
            // a pause.
            if (view instanceof ImageView && request.getPlaceholderId() > 0) {
                ((ImageView) view).setImageResource(request.getPlaceholderId());
            }
        }
        final int[] target = targetSize(view, request.isFullQuality());
        final String cacheKey = url + "#" + target[0] + "x" + target[1];
        // Only NETWORK_ONLY skips the memory cache; a hit is delivered right away on the calling
        // thread and starts no load.
        if (request.getFetchLevel() != FetchLevel.NETWORK_ONLY) {
            Bitmap cached = mImageCache.get(cacheKey);
            if (cached != null && !cached.isRecycled()) {
                ILog.d(TAG, "memory cache hit, key=", url);
                deliverSuccess(view, url, cached, listener);
                return;
            }
        }
        // This is checked after the cache, so cached images still show while paused; only http(s)
        // urls are held back.
        if (mPauseNetwork && isNetworkUri(url)) {
            synchronized (mPendingRequests) {
                mPendingRequests.add(request);
            }
            return;
        }
        // The tracker hears a start only for loads that actually run; held requests report theirs
        // when they are resubmitted.
        mImgLoaderTracker.onLoadStart(url, ImageLoaderTracker.LOADER_BY_LEGACY);
        // The reference is weak so that a queued load does not keep the view alive; once the view
        // is collected, only the listener hears the result.
        final WeakReference<View> viewRef = new WeakReference<>(view);
        // A context is needed only for content and resource uris; without one, those reads fail
        // with an IOException.
        final Context context = request.getContext() != null ? request.getContext() : mAppContext;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                int code = ERROR_DECODE;
                try {
                    byte[] data = readBytes(context, url);
                    bitmap = decode(data, target[0], target[1]);
                    if (bitmap != null && request.getBitmapProcessor() != null) {
                        bitmap = request.getBitmapProcessor().process(bitmap);
                    }
                } catch (HttpStatusException e) {
                    // HttpStatusException is an IOException, so it must be caught first to keep
                    // its status code (for example 404) as the error code.
                    error = e;
                    code = e.code;
                } catch (IOException | RuntimeException e) {
                    error = e;
                    // Any other read failure, and runtime exceptions from decoding or the
                    // processor, report ERROR_IO.
                    code = ERROR_IO;
                }
                final Bitmap result = bitmap;
                final Throwable cause = error;
                final int errorCode = code;
                // Cache writes, tracker calls, view updates and listener calls all run on the main
                // thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            mImageCache.put(cacheKey, result);
                            mImgLoaderTracker.onLoadComplete(url, true, ImageLoaderTracker.LOADER_BY_LEGACY);
                            deliverSuccess(viewRef.get(), url, result, listener);
                        } else {
                            mImgLoaderTracker.onLoadComplete(url, false, ImageLoaderTracker.LOADER_BY_LEGACY);
                            ILog.e(TAG, "load failed, url=", url, ", code=", errorCode);
                            View v = viewRef.get();
                            // The error image is set only if the view still shows this url.
                            if (v instanceof ImageView && request.getErrorId() > 0 && url.equals(v.getTag())) {
                                ((ImageView) v).setImageResource(request.getErrorId());
                            }
                            if (listener != null) {
                                listener.onErrorResponse(errorCode);
                                // cause is null when decoding returned nothing without throwing.
                                if (listener instanceof ImageMoreInfoListener) {
                                    ((ImageMoreInfoListener) listener).onErrorResponseWithThrowable(cause);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private static void deliverSuccess(View view, String url, Bitmap bitmap, ImageListener listener) {
        // A result for a view that has since been given another url is not drawn, but the listener
        // is still told.
        if (view instanceof ImageView && url.equals(view.getTag())) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onSuccessResponse(bitmap, url);
        }
    }

    private static boolean isNetworkUri(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /** Width and height the bitmap needs at most: the view's fixed size, else the screen. */
    private static int[] targetSize(View view, boolean isFullQuality) {
        int width = sDm.widthPixels;
        int height = sDm.heightPixels;
        // Full quality ignores the view's size. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they also fall back to the screen size.
        if (view != null && !isFullQuality) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.width > 0) {
                width = lp.width;
            }
            if (lp != null && lp.height > 0) {
                height = lp.height;
            }
        }
        // The minimum of 1 matters because the metrics are zero before init, and a zero target
        // would let decode keep doubling the sample.
        return new int[]{Math.max(width, 1), Math.max(height, 1)};
    }

    private byte[] readBytes(Context context, String url) throws IOException {
        if (isNetworkUri(url)) {
            Request request = new Request.Builder().url(url).build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A failed status or a missing body becomes an HttpStatusException that
                    // carries the status code.
                    throw new HttpStatusException(response.code());
                }
                return body.bytes();
            }
        }
        InputStream in;
        // A bare absolute path is opened as a file without being parsed as a uri.
        if (url.startsWith("/")) {
            in = new FileInputStream(new File(url));
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) {
                in = new FileInputStream(new File(uri.getPath()));
            } else if (context != null && (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))) {
                in = context.getContentResolver().openInputStream(uri);
            } else {
                // Other schemes are refused here, and so are content or resource uris when there
                // is no context.
                throw new IOException("unsupported uri: " + url);
            }
        }
        if (in == null) {
            throw new IOException("no stream for " + url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }

    /** Decodes with the largest power-of-two sample that still covers the target size. */
    static Bitmap decode(byte[] data, int targetWidth, int targetHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // Data that is not an image leaves the bounds unset, which ends as ERROR_DECODE.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the reduced image still covers the target both ways. For
        // 2000x1500 against 400x300, a sample of 2 gives 1000x750 and 4 gives 500x375, but 8 would
        // give 250x187, so 4 is kept.
        while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
