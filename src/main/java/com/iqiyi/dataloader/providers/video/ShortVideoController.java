/*
 * Holds one process-wide, paged list of short-video feeds. loadFeeds requests pages of 20, appends
 * non-empty results to the shared list, advances the page counter and records whether the server
 * reported the end. getFeeds, indexOfId and setSelectedId then read that same list. Only one
 * request runs at a time, tracked through the stored disposable.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoController {

    public interface LoadCallback {
        void onLoaded(List<SmallVideoBean.FeedsBean> dataList);

        void onError(Throwable e);
    }

    private static ShortVideoController sInstance;

    private List<SmallVideoBean.FeedsBean> feeds = new ArrayList<>();
    private boolean reachedEnd;

    private int pageNumber;

    private Disposable disposable;

    private int selectedIndex;

    private ShortVideoController() {

    }

    /**
     * Checks again inside the class lock, so a caller that waited on the lock reuses the instance
     * the first caller created.
     */
    public static ShortVideoController getInstance() {
        if (sInstance == null) {
            synchronized (ShortVideoController.class) {
                if (sInstance == null) {
                    sInstance = new ShortVideoController();
                }
            }
        }
        return sInstance;
    }

    public List<SmallVideoBean.FeedsBean> getFeeds() {
        return feeds;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void setSelectedId(String selectedId) {
        selectedIndex = indexOfId(selectedId);
    }

    public void loadFeeds(final LoadCallback callback, boolean refresh) {
        // A call made while a request is still active returns at once without invoking the
        // callback, so the same page is not requested twice.
        if (RxHelper.isActive(disposable)) {
            return;
        }
        // Refresh restarts at page 1 and empties the list; without any prior refresh the counter
        // starts at 0.
        if (refresh) {
            pageNumber = 1;
            feeds.clear();
        }
        ApiService.getSmallVideoFeeds(String.valueOf(pageNumber), "20")
                .subscribe(new ApiBaseObserver<SmallVideoBean>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                        RxHelper.dispose(disposable);
                    }

                    @Override
                    public void onNext(SmallVideoBean videoBean) {
                        if (videoBean != null) {
                            if (!CollectionUtils.isEmpty(videoBean.getFeeds())) {
                                List<SmallVideoBean.FeedsBean> list = videoBean.getFeeds();
                                feeds.addAll(list);
                                // The page advances only when items arrived, so an empty page is
                                // requested again next time. For example, after a refresh and one
                                // non-empty page, the next call asks for page 2.
                                pageNumber += 1;
                            }
                            ShortVideoController.this.reachedEnd = videoBean.isIsEnd();
                        }

                        if (callback != null) {
                            // The callback receives only this page's items, not the accumulated
                            // list.
                            callback.onLoaded(videoBean == null ? new ArrayList<>() : videoBean.getFeeds());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the handle lets the isActive check reject overlapping calls
                        // until completion or an error disposes it.
                        disposable = d;
                    }
                });
    }

    /**
     * Compares the id with each feed id turned into a string, so "123" matches numeric 123. It
     * returns 0 both for a match at the first position and for no match or a null id.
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

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
