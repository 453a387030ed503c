/*
 * History presenter for a logged-in user. A true load flag opens one database watch on that user's
 * records, deduplicated and pulled one list at a time into the view's recent-books list. A false
 * flag cancels the watch. processHistories sets every given record's syncStatus to 2, writes them
 * back in one batch on the io scheduler, and then shows them through showHistory on the main
 * thread.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

class AcgHistoryPresenter extends AbsAcgHistoryPresenter {
    /**
     * Active database watch. Non-null keeps observeHistories from opening a second one.
     */
    private Subscription historySubscription;
    /**
     * Handle of the latest batch update task, disposed on detach. A later call overwrites it.
     */
    private Disposable updateDisposable;

    AcgHistoryPresenter(Context appContext, boolean isEdit, String rPageSource) {
        // isEdit becomes the first load flag of the debounce pipeline.
        super(appContext, isEdit, rPageSource);
    }

    private void disposeTask() {
        disposeAll(updateDisposable);
    }

    private void cancelSubscription() {
        cancelAll(historySubscription);
        if (historySubscription != null) {
            historySubscription.cancel();
            // Clearing the field lets the next true flag open a fresh watch.
            historySubscription = null;
        }
    }

    @Override
    public void detachView() {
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
    protected void processHistories(@NonNull final ComicCacheDao cacheDao, @NonNull final List<CartoonHistoryRecord> historys) {

        //更改本地书的状态，通知view显示书籍
        Single
                .create(new SingleOnSubscribe<List<CartoonHistoryRecord>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<CartoonHistoryRecord>> emitter) throws Exception {
                        for (CartoonHistoryRecord history : historys) {//修改状态后批量更新
                            // Changes the list in place. loadHistory passes a copied list, but the
                            // record objects themselves are shared with the caller.
                            history.syncStatus = 2;
                        }

                        // Blocking database write, which is why the Single subscribes on the io
                        // scheduler.
                        cacheDao.updateHistories(historys);

                        // A disposed emitter gets no success signal, but by then the update has
                        // already been written.
                        if (emitter.isDisposed()) {
                            return;
                        }

                        emitter.onSuccess(historys);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<CartoonHistoryRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<CartoonHistoryRecord> cartoonHistoryRecords) {
                        // The view may have been detached during the write. The updated list is
                        // then not shown.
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
            if (historySubscription != null) {
                return;
            }
            // The user id is read once, when the watch is set up. A login change is handled by the
            // delegate building a new presenter, not by this query.
            cacheDao
                    .observeHistoriesBySyncStatus(UserInfoHelper.getUserId(), 2, 150)
                    .distinctUntilChanged(new BiPredicate<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
                        @Override
                        public boolean test(List<CartoonHistoryRecord> newData, List<CartoonHistoryRecord> originData) {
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
                            historySubscription = s;
                            if (historySubscription != null) {
                                // Pull-based: one list is requested now, and the next only after
                                // the view has shown this one.
                                historySubscription.request(1);
                            }

                        }

                        @Override
                        public void onNext(List<CartoonHistoryRecord> t) {
                            // The view is read into a local once so the check and the call use the
                            // same reference. When it is null, no further list is requested and
                            // the watch stays open but idle until cancelled.
                            HistoryView historyView = view;
                            if (historyView != null) {
                                historyView.showRecentBooks(t);
                                if (historySubscription != null) {
                                    historySubscription.request(1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors are not logged here. The watch is cancelled and cleared so a
                            // later true flag can reopen it.
                            cancelSubscription();
                        }

                        @Override
                        public void onComplete() {
                            cancelSubscription();
                        }
                    });
        } else {
            // A false flag stops the watch.
            cancelSubscription();
        }
    }
}
