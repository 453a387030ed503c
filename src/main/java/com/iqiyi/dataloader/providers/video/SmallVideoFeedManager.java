/*
 * Pages a feed of short videos from the server into one process-wide list and remembers which item
 * is selected. loadFeeds appends each fetched page of 20 to the shared list and advances the page
 * counter. It also records whether the server reports the end, and it ignores new calls while a
 * request is still running. selectById and indexOfId turn a feed id into a position in that same
 * list.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoFeedManager {
    /**
     * Created lazily by getInstance under a class lock, so all callers share one feed list and one
     * page cursor.
     */
    private static SmallVideoFeedManager instance;
    private int page;
    private boolean isEnd;
    /**
     * getFeeds hands out this same list object, so callers see later pages appended and a clear
     * wipe it.
     */
    private List<SmallVideoBean.FeedsBean> feeds = new ArrayList<>();
    private Disposable feedDisposable;
    private int currentIndex;

    private SmallVideoFeedManager() {

    }

    public static SmallVideoFeedManager getInstance() {
        if (instance == null) {
            synchronized (SmallVideoFeedManager.class) {
                if (instance == null) {
                    instance = new SmallVideoFeedManager();
                }
            }
        }
        return instance;
    }

    public List<SmallVideoBean.FeedsBean> getFeeds() {
        return feeds;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void selectById(String id) {
        currentIndex = indexOfId(id);
    }

    /**
     * A clear restarts at page 1 and empties the list before the request, so the callback then
     * receives the first page again.
     */
    public void loadFeeds(final FeedCallback callback, boolean clear) {
        // While an earlier subscription is live, the call returns without invoking the callback at
        // all.
        if (RxHelper.isActive(feedDisposable)) {
            return;
        }
        if (clear) {
            page = 1;
            feeds.clear();
        }
        DataLoaderApi.queryCountSmallVideo(String.valueOf(page), "20")
                .subscribe(new BaseObserver<SmallVideoBean>() {
                    @Override
                    public void onNext(SmallVideoBean bean) {
                        if (bean != null) {
                            if (!CollectionUtils.isEmpty(bean.getFeeds())) {
                                List<SmallVideoBean.FeedsBean> list = bean.getFeeds();
                                feeds.addAll(list);
                                // The page advances only when items arrive, so an empty response
                                // makes the next call ask for the same page again.
                                page++;
                            }
                            isEnd = bean.isIsEnd();
                        }
                        if (callback != null) {
                            // The callback receives only this response's items, not the
                            // accumulated list, and gets an empty list when the bean is null.
                            callback.onFeedsLoaded(bean == null ? new ArrayList<>() : bean.getFeeds());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Releasing the handle here and in onError lets the isActive guard pass on
                        // the next loadFeeds call.
                        RxHelper.dispose(feedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                        RxHelper.dispose(feedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDisposable = d;
                    }
                });
    }

    /**
     * Ids are compared by string form, so "42" matches a feed whose getId() yields 42. A missing
     * id, a null id and a match at the first item all return 0.
     */
    public int indexOfId(String id) {
        if (feeds == null || id == null) {
            return 0;
        }
        for (int i = 0; i < feeds.size(); i++) {
            if (id.equals("" + feeds.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public interface FeedCallback {
        void onFeedsLoaded(List<SmallVideoBean.FeedsBean> list);

        void onError(Throwable t);
    }

}
