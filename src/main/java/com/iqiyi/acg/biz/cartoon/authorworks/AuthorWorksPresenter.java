/*
 * Loads an author's works for a comic in pages of 20 through ComicApi and hands them to an
 * AuthorWorksView on the main thread. loadFirstPage resets to page 1 and calls showFirstPage.
 * loadMore asks for page+1 and advances page only after a page is delivered. Once the latest page
 * is marked isEnd, loadMore sends an empty end page without a network call. Each load disposes the
 * previous subscription, so one request at a time is live, and dispose() cancels the current one.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.AuthorWorksBean;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.util.ArrayList;

import retrofit2.Response;

public class AuthorWorksPresenter {

    private Disposable disposable;
    private AuthorWorksView view;
    /**
     * Index of the last page successfully delivered, starting at 1. A failed loadMore leaves it
     * unchanged, so the next attempt asks for the same page again.
     */
    private int page = 1;
    private ComicApi apiService;
    private String comicId;

    /**
     * Most recent delivered page; loadMore reads its isEnd to stop paging.
     */
    private AuthorWorksBean latestBean;

    public AuthorWorksPresenter(AuthorWorksView view, String comicId) {
        this.view = view;
        this.apiService = ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl());
        this.comicId = comicId;
    }

    public void loadMore() {

        // For example, after a page with isEnd true, each further call appends an empty list with
        // isEnd true. This keeps the view's end flag set without a request.
        if (latestBean != null && latestBean.isEnd) {
            if (view != null) {
                AuthorWorksBean authorWorksBean = new AuthorWorksBean();
                authorWorksBean.isEnd = true;
                authorWorksBean.comics = new ArrayList<>();
                view.appendPage(authorWorksBean);
            }
            return;
        }

        // Cancels any earlier request so its late result cannot be delivered out of order.
        RxHelper.dispose(disposable);
        requestPage(page+1).subscribe(new Observer<AuthorWorksBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(AuthorWorksBean authorWorksBean) {
                if (view != null) {
                    // 只有当前的有回调的时候，才去更新页码
                    view.appendPage(authorWorksBean);
                    latestBean = authorWorksBean;
                    page++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    // Passes the current network-connected state from NetUtils as the view's flag.
                    view.showLoadMoreError(NetUtils.isNetworkConnected(AppState.context));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void dispose() {
        RxHelper.dispose(disposable);
    }

    public void loadFirstPage() {
        // A first-page load also cancels any pending loadMore.
        RxHelper.dispose(disposable);


        // latestBean keeps the old page until the new first page arrives.
        page = 1;
        requestPage(page).subscribe(new Observer<AuthorWorksBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(AuthorWorksBean authorWorksBean) {
                if (view != null) {
                    view.showFirstPage(authorWorksBean);
                    // Recorded so a first page already marked isEnd stops loadMore.
                    latestBean = authorWorksBean;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showLoadError(NetUtils.isNetworkConnected(AppState.context));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Runs the blocking call in the background and delivers on the main thread; a failed status or
     * body ends with onError.
     */
    private Observable<AuthorWorksBean> requestPage(final int pageIndex) {


        return Observable.create(new ObservableOnSubscribe<AuthorWorksBean>() {
            @Override
            public void subscribe(ObservableEmitter<AuthorWorksBean> emitter) throws Exception {
                // Set when the first attempt fails with InterruptedIOException, which includes
                // socket timeouts, so that exactly one retry is made.
                boolean needRetry = false;
                retrofit2.Response<CartoonServerBean<AuthorWorksBean>> response = null;
                try {
                    // Blocking Retrofit call on the io thread, always asking for 20 items of
                    // pageIndex.
                    response = apiService.getAuthorWorks(RequestParams.getCommonParams(), comicId, 20, pageIndex).execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (e instanceof InterruptedIOException) {
                        needRetry = true;
                    } else {
                        // In RxJava 2 onError also disposes the emitter, so the isDisposed check
                        // below ends the method after this error.
                        emitter.onError(new Exception("get comics Failed"));
                    }
                }

                if (needRetry) {
                    // 超时则等待1秒后重试一次
                    try {
                        // An interrupted sleep is only printed; the retry still runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        response = apiService.getAuthorWorks(RequestParams.getCommonParams(), comicId, 20, pageIndex).execute();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onError(new Exception("get comics Failed"));
                    }
                }

                // Stops when the subscriber disposed during the call or when an error was already
                // emitted.
                if (emitter.isDisposed()) {
                    return;
                }
                // Success needs HTTP 200, a body, a body code equal to the fixed success code, and
                // non-null data. Anything else, including a null response, ends with onError.
                if (response != null && response.code() ==200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00001") && response.body().data != null ) {
                    emitter.onNext(response.body().data);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("get comics Failed"));
                }

            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }
}
