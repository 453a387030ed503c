/*
 * Loads a book's author rank list page by page from CategoryApi and hands the results to an
 * AuthorWorksView2. refresh and loadMore each dispose whatever request is in flight, then
 * subscribe to fetchPage, which builds the request parameters and runs a blocking Retrofit call.
 * The disposable field is shared, so at most one request is live at a time. currentPage is also
 * shared: refresh resets it to 1, and a page delivered by loadMore advances it. release cancels
 * the live request so no callback reaches the view afterward.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.lightning.CategoryApi;
import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AuthorWorksPresenter2 {
    /**
     * Checked for null in every callback; a null view drops the result, and in loadMore it also
     * leaves currentPage unchanged.
     */
    private AuthorWorksView2 view;
    /**
     * Subscription of the latest request; refresh, loadMore and release all dispose it, so a stale
     * response cannot land after a newer request starts.
     */
    private Disposable disposable;
    private CategoryApi api;
    private String bookId;
    /**
     * Number of the last page shown, starting at 1; while it is 1, loadMore asks for page 2 and
     * moves it to 2 only after that page is appended.
     */
    private int currentPage = 1;

    public AuthorWorksPresenter2(AuthorWorksView2 view, String bookId) {
        this.view = view;
        // One service instance per presenter, reused by every fetchPage call.
        this.api = ApiFactory.createService(CategoryApi.class, ApiConfig.getBaseUrl());
        this.bookId = bookId;
    }

    public void release() {
        RxHelper.dispose(disposable);
    }

    public void loadMore() {
        // Cancelling first keeps an older request, such as a pending refresh, from delivering
        // after this one.
        RxHelper.dispose(disposable);
        fetchPage(currentPage + 1).subscribe(new Observer<LRankListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so the next refresh, loadMore or release can cancel this request.
                AuthorWorksPresenter2.this.disposable = d;
            }

            @Override
            public void onNext(LRankListBean value) {
                if (view != null) {
                    view.appendRankList(value);
                    // Advanced only after a successful append, so a failed load-more asks for the
                    // same page next time.
                    currentPage++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    // Passes whether the device is online so the view can tell an offline failure
                    // from a server one.
                    view.showLoadMoreError(NetUtils.isNetworkConnected(AppState.context));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void refresh() {
        RxHelper.dispose(disposable);
        // Reset before the request, so even after a failed refresh the next loadMore asks for page
        // 2.
        currentPage = 1;
        fetchPage(currentPage).subscribe(new Observer<LRankListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                AuthorWorksPresenter2.this.disposable = d;
            }

            @Override
            public void onNext(LRankListBean value) {
                if (view != null) {
                    // Replaces the list, unlike appendRankList in loadMore; currentPage was
                    // already set to 1 before the request.
                    view.showRankList(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showRefreshError(NetUtils.isNetworkConnected(AppState.context));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Blocking Retrofit call wrapped in an Observable, run on a background scheduler with results
     * on the main thread. A non-200 status or a null body ends with onError, so the view shows its
     * error.
     */
    private Observable<LRankListBean> fetchPage(int page) {
        // The body runs on the io thread at subscription time, so each subscriber triggers its own
        // network call.
        Observable<LRankListBean> listBeanObservable = Observable.create(e -> {
            Response<LRankListBean> response = null;
            Map<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("platform", "Android");
            params.put("page", String.valueOf(page));
            params.put("size", "20");
            // Common parameters are added last, and putAll replaces any of the keys above that
            // they also contain.
            params.putAll(RequestParams.getCommonParams());

            try {
                Call<LRankListBean> call = api.fetchAuthorRankList(params);
                // execute blocks this io thread until a response or an exception arrives.
                response = call.execute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                e.onError(new Exception("get comics Failed"));
            }

            // If the subscriber disposed during the blocking call, for example because refresh was
            // called again, nothing is emitted.
            if (e.isDisposed()) {
                return;
            }

            // Only an HTTP 200 with a body counts as success; a 204 or a 404 goes to onError just
            // like a network failure.
            if (response != null && response.code() == 200 && response.body() != null) {
                e.onNext(response.body());
                e.onComplete();
            } else {
                e.onError(new Exception("get comics Failed"));
            }
        });
        return listBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
