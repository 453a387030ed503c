/*
 * Preloads reader pages around the page being read. Each page goes through a chain of Interceptor2
 * objects on one background LoopThread. setCurrentPage records the page key and wakes the loop.
 * The loop then walks the offsets from OffsetIterator, asks the ItemProvider for each item, loads
 * it and, on success, warms the Fresco cache for its image. Results go as Messages to a
 * main-thread Handler that calls the LoaderListener, with msg.what carrying the code. After stop,
 * the controller never starts another thread.
 */
package com.iqiyi.acg.comic.creader.data;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comic.AcgComicImageMonitor;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.data.interceptor.Interceptor2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.beans.ReaderItemData;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

/**
 * 组合一系列的拦截器来获得某一个页面的数据
 */
public class DataLoaderController {

    /**
     * 数据加载的状态
     */
    public interface LoaderListener {

        /**
         * 需要上报的下载异常
         */
        void onDownloadLogException(DownloadLogException t);

        /**
         * Item加载结束，state为结果码
         */
        void onItemReady(ReaderItemData item, int state);

        /**
         * 获得了Item的额外的数据
         */
        void onExtras(Bundle extra);
    }

    /**
     * 提供待请求的页面
     */
    public interface ItemProvider {

        /**
         * 获得相对于当前页面Offset为offset的页面
         */
        ReaderItemData provideItem(PageKey mKey, int offset);
    }

    /**
     * 当前正在阅读的页面的Key
     */
    public class PageKey {

        public final String episodeId;

        public final int pageIndex;

        public PageKey(String episodeId, int pageIndex) {
            this.episodeId = episodeId;
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Written by setCurrentPage or setSource and read without locking by LoopThread, which
     * compares it by reference to detect page changes.
     */
    private PageKey currentKey;

    private String sourceId;

    private List<Interceptor2> interceptors = new ArrayList<>();

    private LoaderListener listener;

    private LoopThread loopThread;

    /**
     * Once true it stays true: ensureLoopThread will not start a thread, and wakeLoop turns into a
     * call to stop.
     */
    private boolean stopped = false;

    private ItemProvider itemProvider;

    private final EpisodeBlockStore cache;
    private final OkHttpClient httpClient;
    private Handler handler;

    public DataLoaderController(EpisodeBlockStore cache, LoaderListener listener, ItemProvider itemProvider) {
        this.listener = listener;
        this.cache = cache;
        // The handler runs on the main looper, so listener calls happen on the UI thread. A what
        // of 10086 carries a DownloadLogException, 10010 carries a Bundle of extras, and any other
        // value is an item result code such as 1 or -1.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Messages already queued when release runs still arrive. They are dropped here
                // once listener is null.
                if (null != DataLoaderController.this.listener) {
                    if (msg.what == 10086) {
                        DataLoaderController.this.listener.onDownloadLogException((DownloadLogException) msg.obj);
                    } else if (msg.what == 10010) {
                        Bundle bundle = (Bundle) msg.obj;
                        DataLoaderController.this.listener.onExtras(bundle);
                    } else {
                        DataLoaderController.this.listener.onItemReady((ReaderItemData) msg.obj, msg.what);
                    }
                }

            }
        };
        httpClient = ApiFactory.getDefaultClient();

        this.itemProvider = itemProvider;
    }

    /**
     * Returns true when the recorded thread is missing, dead, interrupted or flagged to stop, and
     * false when it looks usable. On true, the new thread is started and stored only if the
     * controller is not stopped and no thread is recorded. The field is read into a local once so
     * all the checks apply to the same thread object.
     */
    private boolean ensureLoopThread() {

        LoopThread loopThread = this.loopThread;
        if (loopThread == null ||
                !loopThread.isAlive() ||
                loopThread.isInterrupted() ||
                loopThread.stopFlag.get()) {
            loopThread = new LoopThread();
            loopThread.setName("DataLoaderController");
            // 防止出现线程重复运行
            if (!stopped && this.loopThread == null) {
                loopThread.start();
                this.loopThread = loopThread;
            }
            return true;
        }
        return false;
    }

    /**
     * When stopped, stop runs instead of a wake-up.
     */
    private void wakeLoop() {
        if (stopped) {
            stop();
            return;
        }

        // A true result means no existing thread should be signalled, so the method returns here.
        if (ensureLoopThread()) {
            return;
        }

        LoopThread t = this.loopThread;
        if (t != null && t.isAlive()) {
            // The signal is sent while holding the thread's lock, as Condition requires. It ends
            // the loop's 30-second wait early so the loop picks up the new page.
            t.lock.lock();
            try {
                t.wakeup.signal();
            } finally {
                t.lock.unlock();
            }
        }
    }

    /**
     * The flag is set under the lock, and the signal makes a waiting loop exit now rather than at
     * its timeout. A load already running sees stopped through its cancellation lambda.
     */
    public void stop() {
        stopped = true;

        LoopThread t = this.loopThread;
        if (t != null && t.isAlive()) {
            t.lock.lock();
            try {
                t.stopFlag.set(true);
                t.wakeup.signal();
            } finally {
                t.lock.unlock();
            }
        }
        this.loopThread = null;
    }

    /**
     * Sets the source and key only. Unlike setCurrentPage, it does not wake the loop.
     */
    public void setSource(String sourceId, ReaderItemData item) {
        this.sourceId = sourceId;
        if (null != item) {
            this.currentKey = new PageKey(item.episodeId, item.pageIndex);
        }
    }

    public void addInterceptor(Interceptor2 interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Synchronized, so concurrent callers replace the key and wake the loop one at a time. A null
     * item leaves both the key and the loop untouched.
     */
    public synchronized void setCurrentPage(ReaderItemData currentItem) {
        if (currentItem == null) {
            return;
        }

        currentKey = new PageKey(currentItem.episodeId, currentItem.pageIndex);
        wakeLoop();
    }

    /**
     * Stops the loop, removes queued messages with what -1, 0 and 1, and clears the references so
     * the handler callback drops later messages. Interceptors get a new empty list, so a chain
     * that already holds the old list keeps it.
     */
    public void release() {
        stop();
        if (this.handler != null) {
            handler.removeMessages(-1);
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        this.handler = null;
        this.listener = null;
        this.itemProvider = null;
        this.interceptors = new ArrayList<>();
    }

    /**
     * The single background worker. lock, wakeup and stopFlag are shared with wakeLoop and stop.
     * Its own currentKey records which page key the offsets were started for.
     */
    private class LoopThread extends Thread {

        final Lock lock = new ReentrantLock();

        final Condition wakeup = lock.newCondition();

        final AtomicBoolean stopFlag = new AtomicBoolean(false);

        private PageKey currentKey = null;

        private final OffsetIterator offsetIterator = new OffsetIterator();

        @Override
        public void run() {
            while (!stopFlag.get()) {
                // The shared key is read once per pass. Any change of reference restarts the
                // offsets from 0, even for an equal page, because setCurrentPage always creates a
                // new PageKey.
                PageKey currentKey = DataLoaderController.this.currentKey;
                // 检测当前页面是否发生了改变
                if (this.currentKey != currentKey) {
                    this.currentKey = currentKey;
                    offsetIterator.resetIndex();
                }

                if (offsetIterator.hasNext()) {
                    int offset = offsetIterator.next();
                    // Offsets run 0, 1, 2, -1, -2 around the page. A null item, from a missing
                    // provider or an empty slot, is skipped and the loop moves to the next offset.
                    ReaderItemData item = provideItem(this.currentKey, offset);
                    if (item != null) {
                        ReaderDataResponse response = loadItem(item, () -> stopped);
                        int result = response.result;
                        // Result 1 posts the item and prefetches its image, and -1 posts an error.
                        // Any other result posts nothing.
                        if (result == 1) {
                            onDownloadComplete(response);
                            preloadImage(item);
                        } else if (result == -1) {
                            onDownloadError(response);
                        }
                    }
                } else {
                    // Clearing the local key makes the next pass reset the iterator when the
                    // shared key is non-null. So after each wait, the same page's five offsets are
                    // processed again.
                    this.currentKey = null;

                    // 所有偏移已处理完，等待页面变化或超时后再继续
                    lock.lock();
                    try {
                        // Compares against the key read at the top of this pass. Rechecking under
                        // the lock skips the wait if stop or a page change happened after the
                        // offsets ran out. Otherwise the thread waits up to 30 seconds or until
                        // signalled.
                        if (!stopFlag.get() && DataLoaderController.this.currentKey == currentKey) {
                            wakeup.await(30, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        // An interrupt or other error is only logged, and the loop continues with
                        // its next pass.
                        AcgLog.logThrowable("LoopThread", e);
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Each load builds a new chain starting at interceptor index 0, with the shared HTTP
         * client and block store. The cancellation passed in by run reports the controller's
         * stopped flag.
         */
        private ReaderDataResponse loadItem(ReaderItemData item, Interceptor2.Cancellation cancellation) {
            ReaderDataRequest request = new ReaderDataRequest(item);
            return new ReaderInterceptorChain(sourceId, request, interceptors, 0, httpClient, cache, new ReaderLoaderCallback(DataLoaderController.this))
                    .proceed(request, cancellation);
        }
    }

    /**
     * 加载成功
     */
    public void onDownloadComplete(ReaderDataResponse response) {

        // Runs on LoopThread. Extras are queued before the item result on the same handler, so the
        // listener sees onExtras first.
        AcgLog.error("DataLoaderController", response.request.item + " ==>onComplete");
        Handler handler = this.handler;
        if (null != handler) {
            if (response.resultExtra != null) {
                Message msg1 = handler.obtainMessage();
                msg1.what = 10010;
                msg1.obj = response.resultExtra;
                msg1.sendToTarget();
            }
        }
        ReaderItemData item = response.request.item;
        // Progress 100 marks the item as fully loaded before it is posted with code 1.
        item.downloadProgress = 100;
        postResult(item, 1);
    }

    public void onDownloadError(ReaderDataResponse response) {
        AcgLog.error("DataLoaderController", response.request.item + " ==>onError :" + (null == response.exception ? "No Exception" : response.exception.getMessage()));
        Handler handler = this.handler;
        if (null != handler) {
            // Only exceptions flagged for upload reach onDownloadLogException. The item error is
            // posted either way.
            if (null != response.exception && response.exception.isNeedUpload()) {
                Message msg = handler.obtainMessage();
                msg.what = 10086;
                msg.obj = response.exception;
                msg.sendToTarget();
            }
        }

        ReaderItemData item = response.request.item;
        // Progress -1 marks the failed item before it is posted with code -1.
        item.downloadProgress = -1;
        postResult(item, -1);
    }

    public ReaderItemData provideItem(PageKey currentKey, int pageOffset) {
        ItemProvider itemProvider = this.itemProvider;
        if (itemProvider == null) {
            return null;
        }

        return itemProvider.provideItem(currentKey, pageOffset);
    }

    /**
     * The handler is read once into a local, so a concurrent release that nulls the field cannot
     * cause a null dereference here.
     */
    private void postResult(ReaderItemData item, int stateCode) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = stateCode;
        msg.obj = item;
        msg.sendToTarget();
    }

    /**
     * 提前预加载当前图片
     */
    private void preloadImage(ReaderItemData item) {
        Schedulers.io().scheduleDirect(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    // The first page (pageIndex 0) is prefetched into the bitmap memory cache at
                    // screen width. Other pages are only fetched to the disk cache.
                    if (item.pageIndex == 0) {
                        int height = item.height;
                        int width = item.width;

                        int resizeWidth = ReaderScreenInfo.screenWidth;
                        //如果真实读图宽和高都存在，重设高度，否则，用屏幕高度
                        int resizeHeight = width > 0 && height > 0 ? (int) (resizeWidth * ((double) height / width)) : ReaderScreenInfo.screenHeight;
                        // Resize options are set only when both sides are positive. For example,
                        // if the screen width is 0, the image is requested without resizing.
                        boolean isRequisite = resizeWidth > 0 && resizeHeight > 0;

                        ImageRequest mImageRequest = isRequisite ? ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.imageUrl))
                                .setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight, ReaderScreenInfo.screenHeight * 2))
                                .build() : ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(item.imageUrl)).build();

                        // The memory check uses the same request, including its resize options, so
                        // the image is prefetched only when that exact variant is missing.
                        boolean bInMemCache = Fresco.getImagePipeline().isInBitmapMemoryCache(mImageRequest);

                        if (!bInMemCache) {
                            AcgLog.trace("unknown", "Mem Preload first pic : mKey = " + item.imageUrl);
                            Fresco.getImagePipeline().prefetchToBitmapCache(mImageRequest, AppState.context);
                        } else {
                            AcgLog.trace("unknown", "Ignore Mem Preload first pic : mKey = " + item.imageUrl);
                        }
                    } else {
                        // Pages other than the first are prefetched only when their URL is not
                        // already in the disk cache.
                        boolean bInDiskCache = Fresco.getImagePipeline().isInDiskCacheSync(ImageRequest.fromUri(item.imageUrl));
                        if (!bInDiskCache) {
                            AcgLog.trace("unknown", "Disk Preload pic : mKey = " + item.imageUrl);
                            AcgComicImageMonitor.getInstance().monitor(item.imageUrl);
                            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(item.imageUrl), AppState.context);
                        } else {
                            AcgLog.trace("unknown", "Ignore Disk Preload pic : mKey = " + item.imageUrl);
                        }
                    }
                }
            }
        });
    }
}
