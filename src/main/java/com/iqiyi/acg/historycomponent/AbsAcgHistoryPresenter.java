/*
 * Base presenter for the reading-history page that turns load-state flags into history database
 * queries. emitLoadState pushes a flag into a BehaviorSubject seeded with the initial state. After
 * 200 ms with no new flag, the latest one reaches observeHistories on the main thread, where
 * subclasses start or stop watching the comic cache DAO. loadHistory passes a copy of a non-empty
 * record list to processHistories. detachView disposes the held subscriptions before the base
 * detach.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class AbsAcgHistoryPresenter extends AcgBaseMvpModulePresenter<HistoryView> {


    /**
     * As a BehaviorSubject it hands the seeded initial state to the debounce subscriber. A first
     * observeHistories call therefore happens 200 ms after construction even without any
     * emitLoadState call.
     */
    private BehaviorSubject<Boolean> debounceSubject;
    private Disposable subscribeDisposable;
    private ComicCacheDao cachedHistory;
    private Disposable historyDisposable;

    AbsAcgHistoryPresenter(Context appContext, boolean initialState, String rPageSource) {
        super(appContext, rPageSource, "");
        debounceSubject = BehaviorSubject.createDefault(initialState);
        HistoryMarker marker = ApiFactory.createService(HistoryMarker.class, ApiConfig.getBaseUrl());
        cachedHistory = CartoonDatabaseManager.getInstance().getComicCacheDao();
        // Debounce collapses bursts. Flags true, false, true sent within 200 ms of each other
        // yield only the final true, once, 200 ms after it arrived.
        debounceSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribeDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The DAO is fetched once in the constructor. If it came back null, every
                        // flag is dropped.
                        if (cachedHistory != null) {
                            observeHistories(aBoolean, cachedHistory);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeAll(subscribeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposeAll(subscribeDisposable);
                    }
                });

    }

    /**
     * May be called from any thread, but delivery to observeHistories is always debounced and
     * moved to the main thread.
     */
    void emitLoadState(boolean flag) {
        debounceSubject.onNext(flag);
    }

    /**
     * No-op hook here; the delegate subclass overrides it to forward to its current presenter.
     */
    void onPageShown() {

    }

    /**
     * Empty here; page reporting does nothing in this class.
     */
    void reportPage(String pagev, String pageId, String r_seat, String r_area, String r_type) {

    }

    void reportEvent(String rt, String r, String local, String rpage, String block, String rseat, String e,
                     String c) {

    }

    @Override
    public void detachView() {
        disposeAll(subscribeDisposable);
        disposeAll(historyDisposable);
        super.detachView();
    }

    abstract void observeHistories(boolean loadType, ComicCacheDao dao);

    /**
     * Reads the DAO into a local once so the null check and the call use the same value. A null or
     * empty list, or a missing DAO, does nothing. The list is copied so processHistories can
     * change it without touching the caller's list.
     */
    final void loadHistory(List<CartoonHistoryRecord> histories) {
        ComicCacheDao tempCacheHistory = cachedHistory;
        if (!CollectionUtils.isEmpty(histories) && tempCacheHistory != null) {
            processHistories(tempCacheHistory, new ArrayList<>(histories));
        }
    }

    protected abstract void processHistories(@NonNull ComicCacheDao cacheDao, @NonNull List<CartoonHistoryRecord> histories);


    /**
     * The history subscriptions (database observers) cancelled; null entries are skipped.
     */
    protected final void cancelAll(Subscription... subscriptions) {
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null) {
                    subscription.cancel();
                }
            }
        }
    }
}
