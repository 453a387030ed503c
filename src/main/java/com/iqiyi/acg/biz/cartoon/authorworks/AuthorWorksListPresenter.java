/*
 * Loads an author's works page by page for an AuthorWorksView and keeps paging state between
 * calls. refresh fetches page 1 and loadMore fetches the page after currentPage. Both first
 * dispose the shared disposable, so only the newest request can deliver. Both also store the
 * returned bean, whose isEnd flag stops later loads. loadPage makes the blocking Retrofit call on
 * the io scheduler, retries once after a timeout, and delivers the bean or an error on the main
 * thread.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.CartoonApi;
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

public class AuthorWorksListPresenter {
    private AuthorWorksView view;
    private CartoonApi comicApi;
    /**
     * The last page that loaded successfully: refresh sets it to 1, and loadMore moves it forward
     * only after a page arrives.
     */
    private int currentPage = 1;
    private Disposable disposable;
    /**
     * The most recent page received; once its isEnd is true, loadMore stops sending requests.
     */
    private AuthorWorksBean lastBean;
    private String authorId;

    public AuthorWorksListPresenter(AuthorWorksView v, String authorId) {
        view = v;
        comicApi = ApiFactory.create(com.iqiyi.dataloader.apis.CartoonApi.class, ApiConfig.getBaseUrl());
        this.authorId = authorId;
    }

    public void loadMore() {
        // At the end of the list no request is made, and the view is handed an empty page marked
        // isEnd, the same shape as a real last page.
        if(lastBean != null && lastBean.isEnd){
            if (view != null) {
                AuthorWorksBean helperBean = new AuthorWorksBean();
                helperBean.isEnd = true;
                helperBean.comics = new ArrayList<>();
                view.appendPage(helperBean);
            }

            return;
        }else{
            // Disposing first cancels any pending refresh or load, so its late result is never
            // delivered.
            RxHelper.dispose(disposable);
            loadPage(currentPage + 1)
                    .subscribe(new Observer<AuthorWorksBean>() {
                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                // The view is told whether the device is currently connected along
                                // with the failure.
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
                        public void onNext(AuthorWorksBean data) {
                            if (view != null) {
                                view.appendPage(data);
                                // State changes only while a view is attached; with view null the
                                // page is dropped and currentPage stays the same.
                                lastBean = data;
                                currentPage++;
                            }
                        }
                    });
        }
    }

    public void cancel() {
        RxHelper.dispose(disposable);
    }

    public void refresh() {
        RxHelper.dispose(disposable);
        // currentPage is reset before the request. Example: after three pages, a failed refresh
        // still makes the next loadMore ask for page 2.
        currentPage = 1;
        loadPage(1)
                .subscribe(new Observer<AuthorWorksBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showLoadError(NetUtils.isConnected(AppState.context));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onNext(AuthorWorksBean data) {
                        if (view != null) {
                            view.showFirstPage(data);
                            // Storing the first page lets a single page that already has isEnd set
                            // stop loadMore at once.
                            lastBean = data;
                        }
                    }
                });
    }

    private Observable<AuthorWorksBean> loadPage(final int page) {
            return Observable.create(new ObservableOnSubscribe<AuthorWorksBean>() {
                @Override
                public void subscribe(ObservableEmitter<AuthorWorksBean> emitter) throws Exception {
                    Response<CartoonServerBean<AuthorWorksBean>> response = null;
                    boolean needRetry = false;
                    try {
                        // Page size is fixed at 20, and page is the 1-based number passed in.
                        response = comicApi.getAuthorWorks(RequestParams.getCommonParams(), authorId,
                                20, page).execute();

                    } catch (Throwable e) {
                        e.printStackTrace();
                        // InterruptedIOException includes socket timeouts, so only that kind of
                        // failure gets the single retry; any other failure emits onError at once.
                        if (e instanceof InterruptedIOException) {
                            needRetry = true;
                        } else {
                            emitter.onError(new Exception("get comics Failed"));
                        }
                    }

                    // retry once after a timeout
                    if (needRetry) {
                        try {
                            // The one-second pause runs on the io thread; an interrupt only cuts
                            // it short, and the retry still happens.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            response = comicApi.getAuthorWorks(RequestParams.getCommonParams(), authorId,
                                    20, page).execute();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            emitter.onError(new Exception("get comics Failed"));
                        }
                    }

                    // This stops a cancelled load, and also one that already failed above, because
                    // an RxJava 2 create emitter reports itself disposed after onError.
                    if (emitter.isDisposed()) {
                        return;
                    }

                    // Success needs HTTP 200, a body, business code "A00001" and non-null data;
                    // anything else ends with onError, so the view shows its error state.
                    if (response != null
                            && response.code() == 200
                            && response.body() != null
                            && TextUtils.equals(response.body().code, "A00001")
                            && response.body().data != null) {
                        emitter.onNext(response.body().data);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("get comics Failed"));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }
}
