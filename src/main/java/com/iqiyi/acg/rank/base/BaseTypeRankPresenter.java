/*
 * Runs a subclass's loadData on the io scheduler and delivers the result on the main thread,
 * either as a fresh first page through refresh or as the next page through loadMore. The public
 * page counter is the state they share. refresh sets it to 1 and loadMore increments it before
 * loadData runs, so loadData reads the page to fetch from page. Results go to the attached
 * TypeRankView only while one is present, and the latest subscriptions are disposed when the view
 * detaches.
 */
package com.iqiyi.acg.rank.base;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BaseTypeRankPresenter<T> extends AcgBaseMvpModulePresenter<TypeRankView> {
    /**
     * Blocks overlapping load-more requests; it is set before subscribing and cleared on both
     * success and error.
     */
    private boolean loadingMore = false;
    private Disposable loadDisposable;
    private Disposable refreshDisposable;

    public int page = 1;

    public BaseTypeRankPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes the latest refresh and load-more subscriptions so no result arrives after
        // detaching.
        disposeAll(new Disposable[]{loadDisposable});
        disposeAll(new Disposable[]{refreshDisposable});
    }

    public void loadMore() {
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        // Incremented before the request so loadData reads the next page number; onError rolls it
        // back. Example: page 3 becomes 4, and a failure returns it to 3.
        page++;
        Single.create(new SingleOnSubscribe<List<T>>() {
            @Override
            public void subscribe(SingleEmitter<List<T>> emitter) throws Exception {
                loadData(emitter);
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createLoadMoreObserver());
    }

    public SingleObserver<List<T>> createLoadMoreObserver() {
        return new SingleObserver<List<T>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                refreshDisposable = disposable;
            }

            @Override
            public void onSuccess(List<T> data) {
                if (view != null) {
                    view.showMoreData(data);
                }

                // Cleared after delivery so the next scroll can ask for another page.
                loadingMore = false;
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.stopRefresh();
                }

                page--;
                loadingMore = false;
            }
        };
    }

    public abstract void loadData(SingleEmitter<List<T>> emitter) throws Exception;

    public void refresh() {
        // Restarts paging from the first page; loadingMore is left unchanged.
        page = 1;
        Single.create(new SingleOnSubscribe<List<T>>() {
            @Override
            public void subscribe(SingleEmitter<List<T>> emitter) throws Exception {
                loadData(emitter);
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createRefreshObserver());
    }

    public SingleObserver<List<T>> createRefreshObserver() {
        return new SingleObserver<List<T>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                loadDisposable = disposable;
            }

            @Override
            public void onSuccess(List<T> value) {
                if (view != null) {
                    view.showData(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        };
    }

    /**
     * Empty hooks. The fragment calls onReload when it becomes visible and onItemClick on row
     * taps, so subclasses override them to react.
     */
    public void onReload() {
        // do nothing
    }

    public void onItemClick(int position) {
        // do nothing
    }
}
