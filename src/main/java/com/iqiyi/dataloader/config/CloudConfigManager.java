/*
 * Keeps one lazily created, process-wide copy of the cloud config bean, fetched from the network,
 * and builds three URLs from its troc block. A caller passes a callback to requestCloudConfig. If
 * a cached bean exists and no refresh is asked for, the callback gets it at once. Otherwise the
 * callback is queued and a request is started, unless one is already running. When that request
 * answers, every queued callback is drained in order with the new bean, or with null on failure.
 * As a side effect, a successful response also pushes its corner-icon map into
 * CommonItemCoverView's badge config.
 */
package com.iqiyi.dataloader.config;

import android.text.TextUtils;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudConfigManager {

    private static final String TAG = "a";

    private static volatile CloudConfigManager instance;

    /**
     * Callbacks waiting for the running fetch. notifyCallbacks polls each one out before calling
     * it, so a callback is served by one fetch only.
     */
    private BlockingQueue<CloudConfigCallback> pendingCallbacks;
    /**
     * Subscription of the current fetch. While it is active, later fetch calls only queue their
     * callbacks and do not start a second request.
     */
    private Disposable disposable;

    private CloudConfigBean cloudConfig;
    /**
     * Set only when both domain and troc are non-empty; otherwise it keeps its value from an
     * earlier response. The same rule holds for contentUrl and configUrl.
     */
    private String trocUrl;
    private String contentUrl; // 内容url
    private String configUrl; // 配置url
    /**
     * Read and written only through getStatus and setStatus; nothing else in this class changes
     * it.
     */
    private int status = 0;

    private CloudConfigManager() {
        pendingCallbacks = new LinkedBlockingQueue<>();
    }

    /**
     * Double-checked lock with volatile on instance.
     */
    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels a running fetch without notifying anyone. Callbacks already queued stay in the queue
     * until a later fetch drains them.
     */
    public void dispose() {
        RxHelper.dispose(disposable);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * 有缓存且不要求刷新时直接回调，否则通过网络获取配置信息
     */
    public void requestCloudConfig(final CloudConfigCallback callback, boolean refresh) {
        // The callback runs synchronously on the cached path. On the network path it runs later,
        // from the observer. Passing refresh as true always goes to the network, even when a bean
        // is cached.
        if (cloudConfig != null && !refresh) {
            callback.onConfigLoaded(cloudConfig);
        } else {
            fetchCloudConfig(callback);
        }
    }

    private void fetchCloudConfig(CloudConfigCallback callback) {
        Logger2.error(TAG, "refreshCloudConfigFromNet()");
        if (callback != null) {
            // The callback is queued before the active check. For example, A starts a request and
            // B calls before it answers: B is queued, returns at the check below, and onNext later
            // serves A and then B with the same bean.
            pendingCallbacks.offer(callback);
        }

        if (RxHelper.isActive(disposable)) {
            return;
        }

        DataLoaderApi.getCloudConfig()
                .subscribe(new BaseObserver<CloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription here is what lets later callers see the request
                        // as running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(CloudConfigBean cloudConfigBean) {
                        Logger2.error(TAG, "refreshCloudConfigFromNet() -> onNext(), cloudConfigBean = " + cloudConfigBean);
                        // A refresh replaces the cached bean, so later non-refresh requests get
                        // the newest response.
                        CloudConfigManager.this.cloudConfig = cloudConfigBean;
                        if (CloudConfigManager.this.cloudConfig != null) {
                            if (CloudConfigManager.this.cloudConfig.cornIcon != null) {
                                CommonItemCoverView.BadgeConfig.getInstance().setBadgeMap(CloudConfigManager.this.cloudConfig.cornIcon);
                            }
                            if (CloudConfigManager.this.cloudConfig.troc != null) {
                                CloudConfigBean.TrocItem trocItem = CloudConfigManager.this.cloudConfig.troc;
                                // The parts are joined as plain strings with no separator added,
                                // so domain "d/" plus content "c" gives "d/c".
                                if (!TextUtils.isEmpty(trocItem.domain) &&
                                        !TextUtils.isEmpty(trocItem.troc)) {
                                    CloudConfigManager.this.trocUrl = trocItem.domain + trocItem.troc;
                                }
                                if (!TextUtils.isEmpty(trocItem.domain) &&
                                        !TextUtils.isEmpty(trocItem.content)) {
                                    CloudConfigManager.this.contentUrl = trocItem.domain + trocItem.content;
                                }
                                if (!TextUtils.isEmpty(trocItem.domain) &&
                                        !TextUtils.isEmpty(trocItem.config)) {
                                    CloudConfigManager.this.configUrl = trocItem.domain + trocItem.config;
                                }
                            }
                        }
                        // Callbacks are notified only after the URLs are updated, so they can read
                        // getContentUrl and getConfigUrl inside onConfigLoaded.
                        notifyCallbacks(CloudConfigManager.this.cloudConfig);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Waiting callbacks get null, while cloudConfig keeps its earlier value,
                        // so a later non-refresh request can still return the older bean.
                        notifyCallbacks(null);
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Disposes the finished subscription, which is what the active check at
                        // the start of fetchCloudConfig inspects.
                        RxHelper.dispose(disposable);
                    }
                });
    }

    /**
     * Polls until the queue is empty, so a callback added while draining is also served with this
     * same bean.
     */
    private void notifyCallbacks(CloudConfigBean talkCloudConfigBean) {
        Logger2.error(TAG, "notifyAllCallbacks(), cloudConfigBean = " + talkCloudConfigBean);

        CloudConfigCallback callback = pendingCallbacks.poll();
        while (callback != null) {
            callback.onConfigLoaded(talkCloudConfigBean);
            callback = pendingCallbacks.poll();
        }
    }

    public interface CloudConfigCallback {

        /**
         * Receives the fetched or cached bean, or null when the fetch failed.
         */
        void onConfigLoaded(CloudConfigBean talkCloudConfigBean);

    }
}
