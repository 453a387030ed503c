/*
 * Loads a rank list for an AuthorWorksView2 by bookId, twenty entries per page. refresh resets
 * currentPage to 1 and shows the first page. loadMore requests currentPage + 1 and appends it.
 * Both first dispose the shared disposable, so only the newest request can deliver. loadPage
 * builds the query map, makes one blocking call on the io scheduler and emits the whole response
 * body on the main thread.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.lightning.LightningRankApi;
import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LAuthorWorksListPresenter {
    private AuthorWorksView2 view;
    private LightningRankApi rankApi;
    private int currentPage = 1;
    /**
     * Only the newest request's Disposable is kept; cancel, refresh and loadMore each dispose it
     * first.
     */
    private Disposable disposable;

    private String bookId;

    public LAuthorWorksListPresenter(AuthorWorksView2 v, String bookId) {
        view = v;
        rankApi = ApiFactory.create(LightningRankApi.class, ApiConfig.getLightningBaseUrl());
        this.bookId = bookId;
    }

    public void cancel() {
        RxHelper.dispose(disposable);
    }

    public void loadMore() {
        // No end-of-list state is kept here, so every loadMore call sends a request.
        RxHelper.dispose(disposable);
        loadPage(currentPage + 1)
                .subscribe(new Observer<LRankListBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showLoadMoreError(NetUtils.isConnected(AppState.context));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onNext(LRankListBean data) {
                        if (view != null) {
                            view.appendRankList(data);
                            // currentPage advances only after the view receives data, so a failed
                            // load repeats the same page next time.
                            currentPage++;
                        }
                    }
                });
    }

    public void refresh() {
        RxHelper.dispose(disposable);
        // The success path of refresh leaves currentPage alone, so resetting it here makes the
        // next loadMore ask for page 2.
        currentPage = 1;
        loadPage(1)
                .subscribe(new Observer<LRankListBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showRefreshError(NetUtils.isConnected(AppState.context));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onNext(LRankListBean data) {
                        if (view != null) {
                            view.showRankList(data);
                        }
                    }
                });
    }

    private Observable<LRankListBean> loadPage(final int page) {
        return Observable.<LRankListBean>create(emitter -> {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("platform", "Android");
            params.put("page", String.valueOf(page));
            params.put("size", "20");
            // Common parameters are merged last, so any of their keys that match bookId, platform,
            // page or size replace those values.
            params.putAll(RequestParams.getCommonParams());
            Response<LRankListBean> response = null;
            try {
                response = rankApi.getAuthorWorks(params).execute();
            } catch (Throwable e) {
                e.printStackTrace();
                // There is no retry here: the first failure of any kind ends the load with
                // onError.
                emitter.onError(new Exception("get comics Failed"));
            }

            // This stops a cancelled request, and also one that already failed above, since an
            // RxJava 2 create emitter reports disposed after onError.
            if (emitter.isDisposed()) {
                return;
            }

            // Success needs only HTTP 200 and a body; no business code is checked, and the body is
            // passed on whole.
            if (response != null
                    && response.code() == 200
                    && response.body() != null) {

                emitter.onNext(response.body());
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("get comics Failed"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
