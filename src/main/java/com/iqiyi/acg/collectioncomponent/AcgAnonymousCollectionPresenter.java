/*
 * Presenter that shows collections straight from the local database; it supplies no remote
 * updates, and its extra migration step just emits false. Attaching a view requests a debounced
 * true, which starts observing collections with sync status "0" and passes each changed list to
 * the view, one at a time through request(1). A debounced false cancels that observation.
 * detachView cancels it, together with the sync and migration subscriptions, before the base
 * detach.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdate;
import com.iqiyi.dataloader.apis.CollectionApi;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

class AcgAnonymousCollectionPresenter extends AbsAcgCollectionPresenter {
    /**
     * Non-null while the database observation is active; updateCollections checks it to avoid a
     * second subscription.
     */
    private Subscription pullSubscription;
    private Disposable syncSubscription;
    private Disposable migrationSubscription;

    AcgAnonymousCollectionPresenter(Context context, String pingbackAlias) {
        super(context, pingbackAlias);
    }

    private void disposeMigrationSubscription() {
        disposeAll(migrationSubscription);
        migrationSubscription = null;
    }

    /**
     * Clearing the field after cancelling lets the next requestDebounce(true) subscribe again.
     */
    private void disposePullSubscription() {
        cancelAll(pullSubscription);
        pullSubscription = null;
    }

    private void disposeSyncSubscription() {
        disposeAll(syncSubscription);
        syncSubscription = null;
    }

    @Override
    public void detachView() {
        disposePullSubscription();
        disposeMigrationSubscription();
        disposeSyncSubscription();
        super.detachView();
    }

    @Override
    public void attachView(CollectionView2 view) {
        super.attachView(view);
        // The 200 ms debounce means the first list arrives no sooner than that after attaching.
        requestDebounce(true);
    }

    @Override
    protected List<ComicCollectUpdate> loadLocalCollections(String userId, ComicCacheDao collectionDao,
                                                            ObservableEmitter<Boolean> emitter) {
        // Always empty, so loadCollections never replaces the stored update rows for this
        // presenter.
        return new ArrayList<>();
    }

    @Override
    void updateCollections(boolean requestNext, ComicCacheDao collectionDao) {
        if (requestNext) {
            // A repeated true while already observing does nothing.
            if (pullSubscription != null) {
                return;
            }

            collectionDao.observeCollectsBySyncStatus("0", 2)
                    .distinctUntilChanged(new BiPredicate<List<ComicCollect>, List<ComicCollect>>() {
                        @Override
                        public boolean test(List<ComicCollect> oldStatus, List<ComicCollect> status) throws Exception {
                            if (oldStatus.size() != status.size()) {
                                return false;
                            }

                            for (int x = 0; x < oldStatus.size(); x++) {
                                if (!oldStatus.get(x).equals(status.get(x))) {
                                    return false;
                                }
                            }

                            return true;
                        }
                    })
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<List<ComicCollect>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            pullSubscription = s;
                            // Backpressure asks for one list at a time; the next is requested only
                            // after the view has been given the current one.
                            pullSubscription.request(1);
                        }

                        @Override
                        public void onNext(List<ComicCollect> comicCollects) {
                            if (view != null) {
                                view.showCollectionData(new Pair<>(comicCollects, new ArrayList<>()));
                                if (pullSubscription != null) {
                                    pullSubscription.request(1);
                                }
                            } else {
                                // With no view attached, the observation is cancelled; a later
                                // requestDebounce(true) starts it again.
                                disposePullSubscription();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            disposePullSubscription();
                        }

                        @Override
                        public void onComplete() {
                            disposePullSubscription();
                        }
                    });
        } else {
            // A debounced false, including the initial default, stops the observation.
            disposePullSubscription();
        }
    }

    @Override
    Observable<Boolean> buildMigration(@NonNull Context context, @NonNull ComicCacheDao collectionDao,
                                       @NonNull CollectionApi collectionApi) {
        // The single false still passes through the flatMap in loadCollections, giving one more
        // loadLocalCollections pass.
        return Observable.just(false);
    }
}
