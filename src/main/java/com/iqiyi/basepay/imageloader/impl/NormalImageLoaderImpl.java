/*
 * Loads images for the pay screens through a memory cache and a private thread pool. displayImage
 * looks the url up in the inherited config cache and hands a hit over at once; on a miss it tags
 * the view with the url and queues an ImageTask. Each task downloads and decodes the picture,
 * crops it to a circle when asked, stores it in config when caching is on, and reports to tracker.
 * Results go out through a main-looper Handler, so views and listeners are only touched on the
 * main thread.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.BitmapUtil;
import com.iqiyi.basepay.imageloader.ImageCache;
import com.iqiyi.basepay.imageloader.ImageLoadExecutor;
import com.iqiyi.basepay.imageloader.ImageLogger;
import com.iqiyi.basepay.imageloader.LoadTask;
import com.iqiyi.basepay.imageloader.ValueHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pay modules' image loader: memory cache first, then a download on the loader's executor;
 * the bitmap is handed to the view or the listener on the main thread.
 */
public class NormalImageLoaderImpl extends AbstractImageLoader {

    /**
     * Results are posted to this handler so that views and listeners are called on the main
     * thread, never on a pool thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, LoadTask> pendingTasks = new HashMap<>();
    /**
     * Pool threads are daemons named PayImageLoader, so they do not keep the process alive;
     * pendingTasks is handed to the executor together with the sizes and the discard-oldest
     * policy.
     */
    private final ImageLoadExecutor executor = new ImageLoadExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "PayImageLoader");
                    t.setDaemon(true);
                    return t;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy(), pendingTasks);

    public NormalImageLoaderImpl(ImageCache ts) {
        super(ts);
    }

    @Override
    protected void fetchFromNetwork(Context context, String url, ImageLoadListener imgListener, boolean display,
                                    FetchLevel level) {
        // Used for prefetching: there is no view, the type is fixed to PNG and the display flag is
        // ignored. The bitmap is cached only for FetchLevel.NETWORK_AND_CACHE, and requestCount is
        // not incremented, unlike in displayImage.
        executor.execute(new ImageTask(context, null, url, ImageType.PNG, imgListener,
                level == FetchLevel.NETWORK_AND_CACHE));
    }

    @Override
    protected void displayImage(Context context, ImageView imageview, String url, ImageType imagetype,
                                ImageLoadListener imgListener, boolean display) {
        // Without a config every lookup misses and each request goes to the network.
        ValueHolder<?> cached = config == null ? null : config.get(url);
        if (tracker != null) {
            tracker.recordRequest(url, cached != null);
        }
        // A hit is delivered at once on the calling thread; no task is queued and requestCount is
        // left unchanged.
        if (cached != null && cached.getValue() instanceof Bitmap) {
            deliver(imageview, url, (Bitmap) cached.getValue(), imgListener);
            return;
        }
        if (imageview != null) {
            // The tag records the url the view now expects; deliver compares against it later, so
            // only the latest request made for a view paints it.
            imageview.setTag(url);
        }
        requestCount.incrementAndGet();
        executor.execute(new ImageTask(context, imageview, url, imagetype, imgListener, true));
    }

    private static void deliver(ImageView view, String url, Bitmap bitmap, ImageLoadListener listener) {
        // If the view was tagged with another url while this load ran, its picture is left alone;
        // the listener still gets the bitmap either way.
        if (view != null && url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onSuccessResponse(bitmap, url);
        }
    }

    public class ImageTask extends LoadTask {
        private final Context context;
        private final ImageView imageView;
        private final String url;
        private final ImageType imageType;
        private final ImageLoadListener listener;
        private final boolean cache;
        private ValueHolder<Bitmap> result;

        ImageTask(Context context, ImageView imageView, String url, ImageType imageType,
                  ImageLoadListener listener, boolean cache) {
            this.context = context;
            this.imageView = imageView;
            this.url = url;
            this.imageType = imageType;
            this.listener = listener;
            this.cache = cache;
        }

        @Override
        public Object getKey() {
            return url;
        }

        @Override
        protected ValueHolder<?> getResult() {
            return result;
        }

        @Override
        protected String getCacheKey() {
            // The identity hash makes this key differ between two tasks for the same url, whereas
            // getKey gives both of them the plain url.
            return url + "#" + System.identityHashCode(this);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Only HTTP 200 is decoded. Any other status, an exception, or a decode that
                // yields no bitmap leaves bitmap null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapUtil.decodeStream(context, in);
                    in.close();
                }
            } catch (Exception e) {
                ImageLogger.error("NormalImageLoaderImpl", "load failed ", url, " ", e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (bitmap != null && imageType == ImageType.CIRCLE) {
                bitmap = BitmapUtil.toCircle(bitmap);
            }
            if (bitmap != null) {
                result = new ValueHolder<>();
                result.setValue(bitmap);
                // Failed loads are never cached; a good one is cached only when cache is set and a
                // config exists.
                if (cache && config != null) {
                    config.put(url, result);
                }
            } else {
                failureCount.incrementAndGet();
            }
            if (tracker != null) {
                // A failed load is reported with a byte count of 0.
                tracker.recordFinish(url, bitmap != null, bitmap == null ? 0 : bitmap.getByteCount());
            }
            // This also runs when the load failed, with result null, so a listener is told about
            // failures too.
            deliverResult(result, true);
        }

        @Override
        protected void deliverResult(final ValueHolder<?> res, boolean fromNet) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (res != null && res.getValue() instanceof Bitmap) {
                        deliver(imageView, url, (Bitmap) res.getValue(), listener);
                    } else if (listener != null) {
                        // On failure only the listener hears of it, with code -1; the view keeps
                        // whatever picture it had.
                        listener.onErrorResponse(-1);
                    }
                }
            });
        }
    }
}
