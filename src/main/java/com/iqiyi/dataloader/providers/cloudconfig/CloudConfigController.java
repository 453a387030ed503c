/*
 * Lazily created singleton that loads a CloudConfigBean through ApiService, caches it, and builds
 * the troc, content and config URLs from its troc section. getCloudConfig answers from the cache
 * unless nothing is cached or a refresh is forced. A refresh first queues the caller's callback
 * and starts a request only when the stored disposable is not active, so callers who arrive
 * mid-flight share one result. That result, or null on error, is delivered to every queued
 * callback and the queue is emptied.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.ApiService;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudConfigController {
    private static final String TAG = CloudConfigController.class.getSimpleName();
    private static CloudConfigController instance;
    /**
     * Last bean emitted by the request; it is overwritten even with null, and a null value sends
     * the next getCloudConfig back to the network.
     */
    private CloudConfigBean cloudConfigBean;
    private String contentUrl;
    private String trocUrl;
    private String configUrl;
    /**
     * Starts at 0 and is only read and written through getStatus and setStatus; nothing else here
     * changes it.
     */
    private int status = 0;
    private Disposable disposable;
    /**
     * Holds the callbacks waiting for the current request; notifyAllCallbacks empties it.
     */
    private BlockingQueue<CloudConfigCallback> callbackQueue = new LinkedBlockingQueue<>();


    public interface CloudConfigCallback {
        void onGetCloudConfig(CloudConfigBean cloudConfigBean);
    }

    private CloudConfigController() {
    }

    public static CloudConfigController getInstance() {
        if (instance == null) {
            synchronized (CloudConfigController.class) {
                // This second check, made under the class lock, stops a thread that waited on the
                // lock from creating another instance.
                if (instance == null) {
                    instance = new CloudConfigController();
                }
            }
        }
        return instance;
    }

    public void cancelRequest() {
        // Only the subscription is disposed; queued callbacks stay in the queue until a later
        // request's result drains it.
        RxHelper.dispose(this.disposable);
    }

    public int getStatus() {
        return status;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void getCloudConfig(CloudConfigCallback cloudConfigCallback, boolean forceRefresh) {
        if (this.cloudConfigBean == null || forceRefresh) {
            refreshFromNet(cloudConfigCallback);
        } else {
            // The cached branch calls the callback directly with no null check, while the network
            // branch accepts null and simply queues nothing.
            cloudConfigCallback.onGetCloudConfig(this.cloudConfigBean);
        }
    }

    private void refreshFromNet(final CloudConfigCallback cloudConfigCallback) {
        LogUtils.log(TAG, "refreshCloudConfigFromNet()");
        if (cloudConfigCallback != null) {
            // The callback is queued before the in-flight check, so a second caller during a
            // request is answered by that request's result.
            this.callbackQueue.offer(cloudConfigCallback);
        }
        // A request is already in flight; the queued callback will be notified when it finishes
        if (RxHelper.isActive(this.disposable)) {
            return;
        }
        ApiService.getCloudConfig().subscribe(new ApiBaseObserver<CloudConfigBean>() {

            @Override
            public void onComplete() {
                super.onComplete();
                RxHelper.dispose(CloudConfigController.this.disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure every waiting callback gets null, and the cached bean keeps its
                // earlier value.
                CloudConfigController.this.notifyAllCallbacks((CloudConfigBean) null);
                RxHelper.dispose(CloudConfigController.this.disposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                CloudConfigController.this.disposable = d;
            }

            @Override
            public void onNext(CloudConfigBean bean) {
                LogUtils.log(CloudConfigController.TAG, "refreshCloudConfigFromNet() -> onNext(), cloudConfigBean = " + bean);
                CloudConfigController.this.cloudConfigBean = bean;
                if (CloudConfigController.this.cloudConfigBean != null) {
                    if (CloudConfigController.this.cloudConfigBean.cornIcon != null) {
                        CommonItemCoverView.BadgeConfig.getInstance().setBadgeMap(CloudConfigController.this.cloudConfigBean.cornIcon);
                    }
                    if (CloudConfigController.this.cloudConfigBean.troc != null) {
                        CloudConfigBean.TrocItem trocItem = CloudConfigController.this.cloudConfigBean.troc;
                        // Each URL is the domain followed directly by its path: domain "d/" and
                        // troc "t" give "d/t". When either part is empty the previous URL is kept,
                        // which is null before any success.
                        if (!TextUtils.isEmpty(trocItem.domain) && !TextUtils.isEmpty(trocItem.troc)) {
                            CloudConfigController.this.trocUrl = trocItem.domain + trocItem.troc;
                        }
                        if (!TextUtils.isEmpty(trocItem.domain) && !TextUtils.isEmpty(trocItem.content)) {
                            CloudConfigController.this.contentUrl = trocItem.domain + trocItem.content;
                        }
                        if (!TextUtils.isEmpty(trocItem.domain) && !TextUtils.isEmpty(trocItem.config)) {
                            CloudConfigController.this.configUrl = trocItem.domain + trocItem.config;
                        }
                    }
                }
                CloudConfigController.this.notifyAllCallbacks(CloudConfigController.this.cloudConfigBean);
            }
        });
    }

    private void notifyAllCallbacks(CloudConfigBean bean) {
        LogUtils.log(TAG, "notifyAllCallbacks(), cloudConfigBean = " + bean);
        // Polls until the queue is empty, so each queued callback is called once with this result.
        for (CloudConfigCallback callback = this.callbackQueue.poll(); callback != null; callback = this.callbackQueue.poll()) {
            callback.onGetCloudConfig(bean);
        }
    }

    public String getConfigUrl() {
        return this.configUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
