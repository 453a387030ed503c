/*
 * Loads images into ImageViews or bare callbacks through three stages: a memory lookup keyed by
 * url plus image type, a disk stage on a two-thread pool, and a network stage fed by a dispatcher
 * loop. loadImage answers memory hits on the calling thread and otherwise submits a LocalLoadTask.
 * A disk miss, unless the url names an existing local file, becomes a NetworkLoadTask that
 * RequestDispatcher hands to networkExecutor. Results reach the main thread only while a bound
 * view's tag still equals the url, downloads are queued to DiskSaveWorker, and tracker is finished
 * with a status code at each exit.
 */
package com.iqiyi.finance.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.iqiyi.finance.imageloader.AbstractImageLoader;
import com.iqiyi.finance.imageloader.BitmapUtils;
import com.iqiyi.finance.imageloader.DiskCache;
import com.iqiyi.finance.imageloader.ImageMemoryCache;
import com.iqiyi.finance.imageloader.ImageThreadPool;
import com.iqiyi.finance.imageloader.Resource;
import com.iqiyi.finance.imageloader.ResourceCache;
import com.iqiyi.finance.imageloader.gif.GifDrawable;
import com.iqiyi.finance.imageloader.gif.decoder.GifDecoder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NormalImageLoaderImpl extends AbstractImageLoader {
    /**
     * Numbers disk threads from 1, giving names such as NormalImageLoaderImpl:disk:1 and :disk:2;
     * networkThreadFactory below does the same with a network prefix.
     */
    private final ThreadFactory diskThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:disk:" + threadCounter.getAndIncrement());
        }
    };
    private final ThreadFactory networkThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:network:" + threadCounter.getAndIncrement());
        }
    };
    /**
     * Insertion-ordered map capped at 40 entries: the put that would make it 41 evicts the oldest
     * entry. The same instance is handed to both executors, so they share it.
     */
    private Map<String, ResourceCache> pendingTasks = new LinkedHashMap<String, ResourceCache>() {
        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ResourceCache> eldest) {
            return size() > 40;
        }
    };
    /**
     * Two disk threads with a 40-slot queue. Under DiscardOldestPolicy, a submit that finds both
     * threads busy and 40 loads waiting drops the oldest waiting load, so recent requests win.
     */
    private final ImageThreadPool diskExecutor = new ImageThreadPool(2, 2, 2L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(40), diskThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy(), pendingTasks);
    /**
     * Twelve threads, two of which are taken by the dispatcher and save loops started in the
     * constructor. The one-slot queue works with RequestDispatcher, which submits only when that
     * slot is free, so downloads wait in the dispatcher's deques rather than here.
     */
    private final ImageThreadPool networkExecutor = new ImageThreadPool(12, 12, 5L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(1), networkThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy(), pendingTasks);
    private RequestDispatcher networkDispatcher = new RequestDispatcher();// 网络任务调度复用线程
    private DiskSaveWorker diskSaveWorker = new DiskSaveWorker();// 磁盘缓存保存复用线程
    private DiskCache diskCache = new DiskCache();


    public NormalImageLoaderImpl(ImageMemoryCache cache) {
        super(cache);
        // Core threads may exit after 2 or 5 idle seconds; the dispatcher and save worker never
        // return, so their threads stay.
        diskExecutor.allowCoreThreadTimeOut(true);
        networkExecutor.allowCoreThreadTimeOut(true);
        // 启动复用的网络调度线程和缓存保存线程
        networkExecutor.execute(networkDispatcher);
        // Both loops block on their own deques for as long as they run, leaving ten network
        // threads for downloads. They must be running before any load, because enqueue only fills
        // deques that these loops drain.
        networkExecutor.execute(diskSaveWorker);
    }

    /**
     * Serves memory hits on the calling thread, which then touches imageView and so must be the
     * main thread; otherwise passes the request to the disk stage. url must be non-null.
     */
    @Override
    protected void loadImage(Context context, ImageView imageView, String url, ImageType imageType, ImageLoadCallback listener, boolean fullQuality) {
        tracker.start(url, false);
        if (imageType == null) {
            imageType = resolveImageType(url);
        }
        boolean diskOnly = false;
        // Only non-http(s) urls can be disk-only. An existing file path such as /sdcard/a.jpg sets
        // diskOnly, so a disk miss fails instead of trying the network; a missing path leaves
        // diskOnly false.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            diskOnly = file.exists() && file.isFile();
        }

        // The key joins url and type, so one url loaded as JPG and as CIRCLE occupies two entries.
        Resource<?> cachedResource = getCachedResource(url, imageType);
        Object cachedValue = cachedResource != null ? cachedResource.getResource() : null;

        if (cachedValue != null) {
            // Code 5 marks a memory hit.
            tracker.finish(url, true, 5);
            if (cachedValue instanceof Bitmap && !imageType.equals(ImageType.GIF)) {
                // The bitmap goes on the view only if the view's tag still names this url;
                // otherwise only the listener gets it.
                if (imageView != null && url.equals(imageView.getTag())) {
                    Bitmap bitmap = (Bitmap) cachedValue;
                    imageView.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onSuccessResponse(bitmap, url);
                    }
                } else if (listener != null) {
                    listener.onSuccessResponse((Bitmap) cachedValue, url);
                }
            } else if (cachedValue instanceof GifDrawable) {
                if (imageView != null) {
                    imageView.setImageDrawable((GifDrawable) cachedValue);
                }
            }
            return;
        }

        // The view path passes no url: LocalLoadTask reads it from the view's String tag, and a
        // view without one yields a task that does nothing.
        if (imageView != null) {
            submitViewLoad(context, imageView, imageType, fullQuality, listener, 0, diskOnly);
        } else {
            submitUrlLoad(context, url, imageType, fullQuality, listener, 0, diskOnly);

        }
    }

    /**
     * Matching is case-sensitive and looks only at the suffix: a.gif gives GIF and a.png gives
     * PNG, while a.PNG and a.webp both fall back to JPG.
     */
    private ImageType resolveImageType(String url) {
        return url.endsWith(".gif") ? ImageType.GIF : (url.endsWith(".png") ? ImageType.PNG : ImageType.JPG);
    }

    private Resource<?> getCachedResource(String url, ImageType imageType) {
        String key = url + imageType;
        return ResourceCache.get(key);
    }

    /**
     * Must build the same url-plus-type key as getCachedResource so that a later loadImage finds
     * what the stages store.
     */
    private void putCachedResource(String url, Resource<?> resource, ImageType imageType) {
        String key = url + imageType;
        ResourceCache.put(key, resource);
    }

    private void submitViewLoad(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
        diskExecutor.execute(new LocalLoadTask(context, imageView, imageType, fullQuality, listener, sampleSize, diskOnly));
    }

    private void submitUrlLoad(Context context, String url, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
        diskExecutor.execute(new LocalLoadTask(context, url, imageType, fullQuality, listener, sampleSize, diskOnly));
    }


    /**
     * Returns a Resource wrapping a Bitmap, or a GifDrawable for GIF, and null if decoding fails
     * or throws. Every non-GIF type, CIRCLE included, decodes as a plain bitmap, and the stream is
     * closed in every case.
     */
    private Resource decodeStream(InputStream inputStream, ImageType imageType, Context context) {
        Resource cacheResource = null;
        try {
            if (!imageType.equals(ImageType.GIF)) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(context, inputStream);
                if (bitmap != null) {
                    cacheResource = new Resource();
                    cacheResource.setResource(bitmap);
                }
            } else if (imageType.equals(ImageType.GIF)) {
                GifDrawable gifDrawable = new GifDecoder(context).decode(inputStream, 0, 0);
                if (gifDrawable != null) {
                    cacheResource = new Resource();
                    cacheResource.setResource(gifDrawable);
                }
            }
        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
        return cacheResource;
    }


    /**
     * Holds one request's target (a weak view reference and/or a listener) together with url, type
     * and decode flags, and delivers results to the main thread.
     */
    private static class LoadTask extends ResourceCache {
        /**
         * Weak, so the last delivered resource can be collected; getResource then returns null.
         */
        private WeakReference<Resource<?>> resourceRef;
        protected WeakReference<ImageView> viewRef = null;
        protected String url = null;
        protected ImageType imageType = ImageType.JPG;
        protected boolean fullQuality = false;
        protected boolean diskOnly = false;
        /**
         * Bound to the main looper, so runnables posted by deliver run on the UI thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        protected ImageLoadCallback listener;
        protected int sampleSize;
        protected Context context;

        /**
         * The url comes only from a String tag, and the view is kept only in that case. With no
         * tag or a non-String one, url and viewRef stay null, and run later returns without a
         * callback or a tracker finish.
         */
        public LoadTask(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
            if (imageView != null) {
                if (imageView.getTag() != null && imageView.getTag() instanceof String) {
                    this.url = (String) imageView.getTag();
                    this.viewRef = new WeakReference<ImageView>(imageView);
                }
            }
            this.imageType = imageType;
            this.fullQuality = fullQuality;
            this.listener = listener;
            this.sampleSize = sampleSize;
            this.context = context;
            this.diskOnly = diskOnly;
        }

        public LoadTask(Context context, String url, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
            // An empty url is left null, which also makes run return at once.
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            this.imageType = imageType;
            this.fullQuality = fullQuality;
            this.listener = listener;
            this.sampleSize = sampleSize;
            this.context = context;
            this.diskOnly = diskOnly;
        }


        /**
         * Returns the url when set, else the task itself; the superclass result is ignored.
         */
        @Override
        public Object getKey() {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            super.getKey();
            return this;
        }

        @Override
        protected Resource getResource() {
            return resourceRef == null ? null : resourceRef.get();
        }

        @Override
        protected String describe() {
            return toString();
        }

        /**
         * True only while the view is alive and its tag still equals url. Listener-only tasks have
         * no viewRef and always get false. Example: a list row rebound from url A to B makes A's
         * task return false.
         */
        boolean isViewTagMatching() {
            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView == null) {
                    return false;
                }
                if (imageView.getTag() instanceof String && url.equals(imageView.getTag())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A view task is valid while the view is alive, whether or not it has a listener; a task
         * without a view needs a listener.
         */
        protected boolean isTargetValid() {
            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView == null) {
                    return false;
                }
            } else if (listener == null) {
                return false;
            }
            return true;
        }

        /**
         * Checks the view tag twice, once here to avoid posting and again on the main thread,
         * because the view may be rebound between the post and its run. With a view, a null result
         * does nothing, so the listener hears nothing of a failure; without a view, the listener
         * gets either success or error -1.
         */
        @Override
        protected void deliver(final Resource<?> resource, boolean fromCache) {
            if (resource != null) {
                resourceRef = new WeakReference<Resource<?>>(resource);
            }
            if (viewRef == null && listener == null) {
                return;
            }
            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView == null || !(imageView.getTag() instanceof String) || !url.equals(imageView.getTag())) {
                    return;
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewRef != null) {
                        ImageView imageView = viewRef.get();
                        if (imageView == null || !(imageView.getTag() instanceof String) || !url.equals(imageView.getTag())) {
                            return;
                        }
                        Object cachedValue = resource != null ? resource.getResource() : null;
                        if (cachedValue == null) {
                            return;
                        }
                        if (cachedValue instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) cachedValue;
                            imageView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onSuccessResponse(bitmap, url);
                            }
                        } else if (cachedValue instanceof GifDrawable) {
                            imageView.setImageDrawable((GifDrawable) cachedValue);
                        }
                    } else if (listener != null) {
                        Object cachedValue = resource != null ? resource.getResource() : null;
                        // Only a Bitmap on a non-GIF request counts as success; a GifDrawable, a
                        // null result or a GIF-typed request reaches the listener as error -1.
                        if (cachedValue != null && cachedValue instanceof Bitmap && !imageType.equals(ImageType.GIF)) {
                            listener.onSuccessResponse((Bitmap) cachedValue, url);
                        } else {
                            listener.onErrorResponse(-1);
                        }

                    }
                }
            });
        }
    }

    /**
     * Disk stage, run on diskExecutor: looks in the disk cache and, on a miss, hands the request
     * to the network dispatcher.
     */
    public class LocalLoadTask extends LoadTask {

        public LocalLoadTask(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
            super(context, imageView, imageType, fullQuality, listener, sampleSize, diskOnly);
        }

        public LocalLoadTask(Context context, String url, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize, boolean diskOnly) {
            super(context, url, imageType, fullQuality, listener, sampleSize, diskOnly);
        }

        /**
         * If the target is gone or there is no context, the tracker finishes with code 4 and no
         * callback. A disk hit is stored in memory, counted and delivered with code 6. A miss on a
         * disk-only url delivers null and fails with code 6. Any other miss goes to the network
         * stage, which finishes the tracker later.
         */
        private void loadFromDisk() {
            if (!isTargetValid()) {
                tracker.finish(url, false, 4);
                return;
            }
            if (context == null) {
                tracker.finish(url, false, 4);
                return;
            }
            Resource resource = diskCache.get(context, url, imageType, fullQuality, sampleSize, diskOnly);
            if (resource != null) {
                putCachedResource(url, resource, imageType);
                cacheHitCount.incrementAndGet();
                deliver(resource, true);
                tracker.finish(url, true, 6);
            } else {
                if (diskOnly) {
                    deliver(null, false);
                    tracker.finish(url, false, 6);
                } else {
                    // Built from url rather than from the view, so this task's url carries over
                    // even if the tag has since changed. Copying viewRef restores the view target,
                    // so the dispatcher's tag check can spot that change.
                    ImageView imageView = viewRef != null ? viewRef.get() : null;
                    if (imageView != null) {
                        NetworkLoadTask networkTask = new NetworkLoadTask(context, url, imageType, fullQuality, listener, sampleSize);
                        networkTask.viewRef = viewRef;
                        networkDispatcher.enqueue(networkTask);
                    } else {
                        networkDispatcher.enqueue(new NetworkLoadTask(context, url, imageType, fullQuality, listener, sampleSize));
                    }
                }


            }

        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            loadFromDisk();
        }
    }

    /**
     * Network stage, run on networkExecutor after RequestDispatcher releases it; diskOnly is
     * always false here.
     */
    class NetworkLoadTask extends LoadTask {

        public NetworkLoadTask(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize) {
            super(context, imageView, imageType, fullQuality, listener, sampleSize, false);
        }

        public NetworkLoadTask(Context context, String url, ImageType imageType, boolean fullQuality, ImageLoadCallback listener, int sampleSize) {
            super(context, url, imageType, fullQuality, listener, sampleSize, false);
        }

        /**
         * Downloads synchronously on the current network thread. Every failure, including missing
         * arguments, a null response or body, and undecodable data, delivers null and finishes the
         * tracker with code 7.
         */
        private void downloadImage(Context context, String url, ImageType imageType) {
            if (TextUtils.isEmpty(url) || context == null || imageType == null) {
                deliver(null, false);
                tracker.finish(url, false, 7);
                return;
            }

            HttpRequest<InputStream> request = new HttpRequest.Builder<InputStream>()//
                    .url(url)//
                    .genericType(InputStream.class)//
                    .build();

            HttpResponse<InputStream> httpResponse = request.execute();
            if (httpResponse == null) {
                deliver(null, false);
                tracker.finish(url, false, 7);
            } else {
                // A null body calls deliver(null) and finishes the tracker as failed.
                if (httpResponse.getResult() == null) {
                    deliver(null, false);
                    tracker.finish(url, false, 7);
                } else {

                    // decodeStream closes the response stream whether or not decoding works.
                    Resource resource = decodeStream(httpResponse.getResult(), imageType, context);
                    if (resource != null) {
                        onResourceLoaded(resource);

                    } else {
                        deliver(null, false);
                        tracker.finish(url, false, 7);
                    }
                }

            }
        }

        /**
         * Uses the same guards as the disk stage, with code 4. The disk cache is consulted again
         * before downloading, and a hit there is delivered and finished with code 6, just like a
         * disk-stage hit.
         */
        protected void process() {
            if (!isTargetValid()) {
                tracker.finish(url, false, 4);
                return;
            }
            if (context == null) {
                tracker.finish(url, false, 4);
                return;
            }
            if (diskCache.exists(context, url, sampleSize)) {
                Resource resource = diskCache.get(context, url, imageType, fullQuality, sampleSize);
                cacheHitCount.incrementAndGet();
                deliver(resource, true);
                putCachedResource(url, resource, imageType);
                tracker.finish(url, true, 6);
            } else {
                downloadImage(context, url, imageType);
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            process();
        }


        /**
         * The save is queued with the decoded resource before any crop. For CIRCLE, a
         * circle-cropped copy is delivered and cached in memory under url plus CIRCLE; other types
         * deliver and cache the decoded resource. Success finishes with code 7.
         */
        public void onResourceLoaded(Resource<?> resource) {
            cacheHitCount.incrementAndGet();
            if (resource != null) {
                diskSaveWorker.enqueueSave(context, url, resource, imageType, sampleSize);
                if (imageType == ImageType.CIRCLE && resource.getResource() instanceof Bitmap) {
                    Resource<Bitmap> circleResource = new Resource<>();
                    circleResource.setResource(BitmapUtils.toCircle((Bitmap) resource.getResource()));
                    deliver(circleResource, false);
                    putCachedResource(url, circleResource, imageType);
                } else {
                    deliver(resource, false);
                    putCachedResource(url, resource, imageType);
                }
                tracker.finish(url, true, 7);
            } else {
                deliver(null, false);
                tracker.finish(url, false, 7);
            }
        }
    }

    /**
     * Feeds network tasks to networkExecutor one at a time from two deques. pendingTasks holds the
     * newest requests, which run first if their view still shows the url; overflowTasks holds
     * displaced or stale tasks and runs only when pendingTasks is empty.
     */
    private class RequestDispatcher implements Runnable {
        /**
         * Shadows the outer pendingTasks map. enqueue keeps this deque at 17 or fewer entries, and
         * overflowTasks is kept at 170 or fewer.
         */
        private LinkedBlockingDeque<Runnable> pendingTasks = new LinkedBlockingDeque<Runnable>(18);
        private LinkedBlockingDeque<Runnable> overflowTasks = new LinkedBlockingDeque<Runnable>(171);
        private final Object lock = new Object();
        private boolean stopped = false;
        private boolean paused = false;

        /**
         * Called from disk threads. When 17 tasks wait, the oldest is moved from the head of
         * pendingTasks to the front of overflowTasks before the new task is appended. Example:
         * with A..Q pending, enqueuing R moves A to overflow and leaves B..R. A full overflow
         * drops its tail, the longest-displaced task, with tracker code 4 and no callback. Any
         * exception is logged and the new task is lost.
         */
        void enqueue(Runnable task) {
            try {
                while (pendingTasks.size() >= 17) {
                    Log.e("@@@@@@@@", "mMsgQueue.size() >= MSG_QUEUE_SIZE");
                    Runnable lastOne = pendingTasks.removeFirst();
                    if (lastOne != null) {
                        while (overflowTasks.size() >= 170) {
                            Runnable overflow = overflowTasks.removeLast();
                            tracker.finish(((NetworkLoadTask) overflow).url, false, 4);
                        }
                        overflowTasks.offerFirst(lastOne);
                    }
                }
                pendingTasks.addLast(task);
            } catch (Exception e) {
                Log.e("@@@@@@@@", "Exception");
            }
        }


        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    if (paused) {
                        waitForWork();
                        continue;
                    }


                    // Waits while networkExecutor's one-slot queue is occupied, polling every 40
                    // ms. At most one download therefore waits inside the executor, and the rest
                    // stay in these deques, where a rebind can still park them.
                    if (networkExecutor.getQueue().remainingCapacity() < 1) {
                        Thread.sleep(40L);
                        continue;
                    }

                    Runnable r = null;
                    int mSize = pendingTasks.size();
                    int oSize = overflowTasks.size();
                    if (mSize > 0) {
                        Runnable t = pendingTasks.takeFirst();
                        // A task whose view has been rebound is parked in overflow instead of
                        // being dropped. Listener-only tasks also fail this check, since they have
                        // no view, so they only run from overflow. The tracker is finished with
                        // code 4 for each trimmed entry, using the url of the trimmed task.
                        if (!((NetworkLoadTask) t).isViewTagMatching()) {
                            while (overflowTasks.size() >= 170) {
                                Runnable dropped = overflowTasks.removeLast();
                                tracker.finish(((NetworkLoadTask) dropped).url, false, 4);
                            }
                            overflowTasks.offerFirst(t);
                        } else {
                            r = t;
                        }
                    } else if (oSize > 0) {
                        r = overflowTasks.takeFirst();
                    } else {
                        // Both deques are empty here, so takeFirst blocks until enqueue adds a
                        // task and the loop does not spin.
                        Runnable t = pendingTasks.takeFirst();
                        if (!((NetworkLoadTask) t).isViewTagMatching()) {
                            while (overflowTasks.size() >= 170) {
                                Runnable dropped = overflowTasks.removeLast();
                                tracker.finish(((NetworkLoadTask) dropped).url, false, 4);
                            }
                            overflowTasks.offerFirst(t);
                        } else {
                            r = t;
                        }
                    }


                    // r is null when the task was parked; the loop then picks again.
                    if (r != null) {
                        networkExecutor.execute(r);
                    }


                } catch (InterruptedException e) {
                    // An interrupt is ignored unless stopped is set; in that case the flag is
                    // restored and the loop ends.
                    if (!stopped) {
                        continue;
                    }

                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        /**
         * Blocks until another thread calls notify on lock; only entered while paused is set.
         */
        void waitForWork() throws InterruptedException {
            synchronized (lock) {
                lock.wait();
            }
        }

    }

    /**
     * Writes downloaded resources to the disk cache one at a time on its own network thread, so
     * downloads do not wait for disk writes.
     */
    private class DiskSaveWorker implements Runnable {
        private LinkedBlockingDeque<SaveRequest> saveQueue = new LinkedBlockingDeque<SaveRequest>(20);
        private Boolean stopped = false;

        /**
         * Called from network threads; a null url or resource is ignored. At 20 queued saves, the
         * oldest are removed from the head, so the 20 newest survive and a dropped save is never
         * written. Exceptions are swallowed.
         */
        void enqueueSave(Context context, String url, Resource<?> resource, ImageType imageType, int sampleSize) {
            if (url == null || resource == null) {
                return;
            }
            try {
                SaveRequest request = new SaveRequest(context, url, resource, imageType, sampleSize);

                while (saveQueue.size() >= 20) {
                    saveQueue.removeFirst();
                }
                saveQueue.addLast(request);
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    // takeFirst blocks while the queue is empty.
                    SaveRequest request = saveQueue.takeFirst();
                    if (request != null) {
                        diskCache.save(request.context, request.url, request.resource, request.type, request.sampleSize);
                    }
                } catch (InterruptedException e) {
                    if (!stopped) {
                        continue;
                    }
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        /**
         * Captures one save's arguments so the worker can write them later.
         */
        class SaveRequest {
            private Context context;
            private String url;
            private Resource<?> resource;
            private ImageType type;
            private int sampleSize;

            public SaveRequest(Context context, String url, Resource<?> resource, ImageType type, int sampleSize) {
                this.context = context;
                this.url = url;
                this.resource = resource;
                this.type = type;
                this.sampleSize = sampleSize;
            }
        }

    }
}
