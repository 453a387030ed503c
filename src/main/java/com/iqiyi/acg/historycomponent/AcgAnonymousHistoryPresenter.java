/*
 * History presenter for a user who is not logged in, watching the DAO with user id "0". A true
 * load flag opens one database watch, deduplicated and pulled one list at a time into the view's
 * recent-books list. A false flag cancels that watch. processHistories runs a
 * HistoryDeleteSubscribe on the io scheduler and shows its result list through showHistory on the
 * main thread.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

class AcgAnonymousHistoryPresenter extends AbsAcgHistoryPresenter {
    /**
     * Handle of the latest processHistories task, disposed on detach. A later call overwrites it.
     */
    private Disposable anonymousDisposable;
    /**
     * Active database watch. Non-null means a watch is running, which keeps observeHistories from
     * opening a second one.
     */
    private Subscription anonymousSubscription;

    AcgAnonymousHistoryPresenter(Context appContext, String rPageSource) {
        // Starts with a false flag. attachView then emits true, so the watch begins about 200 ms
        // after attach.
        super(appContext, false, rPageSource);
    }

    private void disposeTask() {
        disposeAll(anonymousDisposable);
        anonymousDisposable = null;
    }

    private void cancelSubscription() {
        cancelAll(anonymousSubscription);
        anonymousSubscription = null;
    }

    @Override
    public void detachView() {
        // Stops the watch and the pending task before the base class disposes its debounce
        // pipeline.
        cancelSubscription();
        disposeTask();
        super.detachView();
    }

    @Override
    public void attachView(HistoryView view) {
        super.attachView(view);
        emitLoadState(true);
    }

    @Override
    protected void processHistories(@NonNull final ComicCacheDao cacheDao, @NonNull final List<CartoonHistoryRecord> histories) {
        // The delete work runs on a background scheduler and the result is shown on the main
        // thread; errors are only logged.
        Single.just(histories)
                .flatMap(cartoonHistoryRecords -> Single.create(new HistoryDeleteSubscribe(
                        this, cacheDao, histories)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<CartoonHistoryRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        anonymousDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<CartoonHistoryRecord> cartoonHistoryRecords) {
                        // The view may have been detached while the background work ran. The
                        // result is then dropped.
                        if (view != null) {
                            view.showHistory(cartoonHistoryRecords);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    void observeHistories(boolean loadType, ComicCacheDao cacheDao) {
        if (loadType) {
            // A running watch is kept, so repeated true flags do not stack subscriptions.
            if (anonymousSubscription != null) {
                return;
            }
            cacheDao
                    .observeHistoriesBySyncStatus("0", 2, 150)
                    .distinctUntilChanged(new BiPredicate<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
                        @Override
                        public boolean test(List<CartoonHistoryRecord> newData, List<CartoonHistoryRecord> originData) throws Exception {
                            if (newData.size() != originData.size()) {
                                return false;
                            }
                            for (int i = 0; i < newData.size(); i++) {
                                if (!newData.get(i).equals(originData.get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<List<CartoonHistoryRecord>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            anonymousSubscription = s;
                            // Pull-based: one list is requested now, and the next only after the
                            // view has shown this one.
                            anonymousSubscription.request(1);
                        }

                        @Override
                        public void onNext(List<CartoonHistoryRecord> t) {
                            if (view != null) {
                                view.showRecentBooks(t);
                                if (anonymousSubscription != null) {
                                    anonymousSubscription.request(1);
                                }
                            } else {
                                // With no view to show into, the watch ends and the field is
                                // cleared, so a later true flag opens a new one.
                                cancelSubscription();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The error is printed and the watch is cancelled, which clears the
                            // field so a later true flag can reopen it.
                            t.printStackTrace();
                            cancelSubscription();
                        }

                        @Override
                        public void onComplete() {
                            cancelSubscription();
                        }
                    });
        } else {
            // A false flag, which HistoryFragment sends while in the editing state, stops the
            // watch so the list does not change during the edit.
            cancelSubscription();
        }
    }
}
