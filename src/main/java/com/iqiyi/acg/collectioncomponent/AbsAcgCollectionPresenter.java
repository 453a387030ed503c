/*
 * Loads collection data through an ordered chain of migration steps on an IO thread, and converts
 * collection records between the cloud, server-pull, push and local database forms. The
 * constructor subscribes to a debounced BehaviorSubject, so bursts of requestDebounce calls reach
 * updateCollections once, on the main thread, after 200 ms of quiet. loadCollections runs three
 * steps in order: the anonymous server push, the lightning-table migration and the subclass's
 * buildMigration. For each flag those steps emit, it asks the subclass for remote updates and
 * replaces the stored update rows. detachView disposes both the debounce and load subscriptions.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CloudCollectionBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdate;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.FeatureFlags;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CollectionApi;
import com.iqiyi.dataloader.apis.PureComicApi;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPushBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

abstract class AbsAcgCollectionPresenter extends AcgBaseMvpModulePresenter<CollectionView2> {
    private CollectionApi collectionApi;
    private ComicCacheDao collectionDao;
    /**
     * Set while a load chain is running; while it is active, loadCollections returns at once, so
     * only one chain runs at a time.
     */
    private Disposable loadSubscription;
    private Disposable debounceSubscription;
    /**
     * Starts with false, so about 200 ms after construction updateCollections receives false,
     * unless a requestDebounce value replaces it first.
     */
    private BehaviorSubject<Boolean> debounceSubject = BehaviorSubject.createDefault(false);

    AbsAcgCollectionPresenter(Context context, String pingbackAlias) {
        super(context, pingbackAlias, null);
        collectionApi = ApiFactory.createService(CollectionApi.class, ApiConfig.getCollectionHost());
        PureComicApi comicApi = ApiFactory.createService(PureComicApi.class, ApiConfig.getPureComicHost());
        collectionDao = CartoonDatabaseManager.getInstance().getComicCacheDao();

        // Debounce keeps only the last value of a burst: requestDebounce(true) followed within 200
        // ms by requestDebounce(false) delivers just false.
        debounceSubject.debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        debounceSubscription = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (collectionDao != null) {
                            updateCollections(aBoolean, collectionDao);
                        }
                        AcgLog.logNetMessage("aBoolean==>" + aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once this stream ends, further requestDebounce calls no longer reach
                        // updateCollections.
                        AbsAcgCollectionPresenter.this.disposeAll(debounceSubscription);
                    }

                    @Override
                    public void onComplete() {
                        AbsAcgCollectionPresenter.this.disposeAll(debounceSubscription);
                    }
                });
    }

    /**
     * Receives the latest debounced flag on the main thread, together with the DAO.
     */
    abstract void updateCollections(boolean receiveRequest, ComicCacheDao collectionDao);

    /**
     * Third and last step of the concat in loadCollections; each Boolean it emits triggers one
     * loadLocalCollections pass.
     */
    abstract Observable<Boolean> buildMigration(@NonNull Context context,
                                                @NonNull ComicCacheDao collectionDao,
                                                @NonNull CollectionApi collectionApi);

    void reload() {
        loadCollections();
    }

    final void loadCollections() {
        // Returns without work when a dependency is missing or a previous load is still active, so
        // reload also does nothing during a running load.
        if (collectionDao == null || collectionApi == null || appContext == null
                || RxHelper.isActive(loadSubscription)) {
            return;
        }

        // The three methods are called right away to build their observables, so the login and
        // user-id checks in migrateAnonymousCollections run on the calling thread. concat
        // subscribes to each step only after the previous one completes, so the server push
        // finishes before local rows move.
        Observable.concat(
                migrateAnonymousCollections(appContext, pingbackTracker, collectionApi),
                migrateLocalData(collectionDao),
                buildMigration(appContext, collectionDao, collectionApi)
        ).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(final Boolean ok) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // The user id is read again for every emitted flag rather than once per
                        // load.
                        String userId = UserInfoHelper.getUserId();
                        List<ComicCollectUpdate> remoteUpdates
                                = loadLocalCollections(userId, collectionDao, emitter);
                        // loadLocalCollections receives the emitter and may run long; if the load
                        // was disposed meanwhile, the database writes are skipped.
                        if (emitter.isDisposed()) {
                            return;
                        }

                        // A null or empty list leaves stored updates untouched, while a non-empty
                        // one replaces all existing update rows, deleting first and then
                        // inserting.
                        if (!CollectionUtils.isEmpty(remoteUpdates) && collectionDao != null) {
                            collectionDao.deleteCollectUpdates();
                            collectionDao.insertCollectUpdates(remoteUpdates);
                        }

                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onNext(ok);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadSubscription = d;
            }

            @Override
            public void onNext(Boolean o) {

            }

            @Override
            public void onError(Throwable e) {
                // Disposing on error or completion makes loadSubscription inactive, so a later
                // loadCollections call can start a new chain.
                disposeAll(loadSubscription);
            }

            @Override
            public void onComplete() {
                disposeAll(loadSubscription);
            }
        });

    }

    /**
     * Runs on the IO thread inside loadCollections; a non-empty result replaces all stored update
     * rows, and implementations may check the emitter to stop early.
     */
    protected abstract List<ComicCollectUpdate> loadLocalCollections(String userId,
                                                                     ComicCacheDao collectionDao,
                                                                     ObservableEmitter<Boolean> emitter);

    /**
     * Maps server business codes to local ones: "1" gives "1", "3" gives "2", "4" gives "3"; null,
     * empty or any other value gives "0".
     */
    public static String toLocalBusiness(String serverType) {
        if (TextUtils.isEmpty(serverType)) {
            return "0";
        }
        switch (serverType) {
            case "1": return "1";
            case "3": return "2";
            case "4": return "3";
            default: return "0";
        }
    }

    /**
     * Inverse of toLocalBusiness for "1", "2" and "3"; anything else, including "0", null and
     * empty, gives "2". So "0" round-trips: toServerBusiness("0") is "2", and toLocalBusiness("2")
     * is "0".
     */
    public static String toServerBusiness(String localType) {
        if (TextUtils.isEmpty(localType)) {
            return "2";
        }
        switch (localType) {
            case "1": return "1";
            case "2": return "3";
            case "3": return "4";
            default: return "2";
        }
    }

    /**
     * Builds a local record from a legacy cloud row with syncStatus 1 and the LIGHT type. Fields
     * joined with "" become strings, so a null currentEpisodeTitle is stored as the text "null".
     */
    public static ComicCollect fromCloudBean(CloudCollectionBean cloudBean) {
        ComicCollect comicCollect = new ComicCollect();
        comicCollect.syncStatus = 1;
        comicCollect.type = AcgBizType.LIGHT.getValue();
        comicCollect.author = cloudBean.author;
        comicCollect.comicTitle = cloudBean.comicTitle;
        comicCollect.userId = cloudBean.userId;
        comicCollect.comicId = cloudBean.comicId;
        comicCollect.imageUrl = cloudBean.imageUrl;
        comicCollect.totalCount = cloudBean.totalCount + "";
        comicCollect.currentEpisodeId = cloudBean.currentEpisodeId;
        comicCollect.currentEpisodeTitle = cloudBean.currentEpisodeTitle + "";
        comicCollect.latestEpisodeId = cloudBean.latestEpisodeId;
        comicCollect.latestEpisodeTitle = cloudBean.totalCount + "";
        comicCollect.isFinished = cloudBean.isFinished + "";
        // A null or non-numeric volumeId throws NumberFormatException, which is logged, leaving
        // volumeId unset.
        try {
            comicCollect.volumeId = Long.parseLong(cloudBean.volumeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return comicCollect;
    }

    /**
     * Builds a local record from a server pull result with syncStatus 0, mapping business through
     * toLocalBusiness (business "3" gives type "2"); ext is stored as JSON text only when present.
     */
    public static ComicCollect fromPullBean(AcgCollectionPullBean result) {
        ComicCollect comicCollect = new ComicCollect();
        comicCollect.syncStatus = 0;
        comicCollect.type = toLocalBusiness(result.business);
        comicCollect.author = result.authorName;
        comicCollect.comicTitle = result.name;
        comicCollect.userId = result.userId;
        comicCollect.comicId = result.bookId;
        comicCollect.imageUrl = result.image;
        comicCollect.totalCount = result.chapterCount;
        comicCollect.currentEpisodeId = result.chapterId;
        comicCollect.currentEpisodeTitle = result.chapterOrder;
        comicCollect.latestEpisodeId = result.lastChapterId;
        comicCollect.latestEpisodeTitle = result.lastChapterOrder;
        comicCollect.isFinished = String.valueOf(result.serializeStatus);
        comicCollect.collectTime = result.collectTime;
        comicCollect.volumeId = result.volumeId;
        comicCollect.serverId = result.collectId;
        comicCollect.availableStatus = result.availableStatus;
        comicCollect.lastChapterTitle = result.lastChapterTitle;
        comicCollect.prompt = result.prompt;
        comicCollect.lastUpdateTime = result.lastUpdateTime;
        comicCollect.commentCount = result.commentCount;
        comicCollect.likeCount = result.likeCount;
        AcgCollectionPullBean.Ext ext = result.ext;
        if (ext != null) {
            comicCollect.ext = JsonUtils.toJson(result.ext);
        }
        return comicCollect;
    }

    /**
     * Only the book id, user id and business code are pushed; local type "2" is sent as "3", and
     * an unknown type as "2".
     */
    public static AcgCollectionPushBean toPushBean(ComicCollect localCollect) {
        AcgCollectionPushBean pushBean = new AcgCollectionPushBean();
        pushBean.bookId = localCollect.comicId;
        pushBean.userId = localCollect.userId;
        pushBean.business = toServerBusiness(localCollect.type);
        return pushBean;
    }

    void reportEvent(String rpage, String block) {
    }

    void reportDetail(String plId, String rPage, String cloudId, String type, String event) {
    }

    void reportExtended(String plId, String cloudId, String rPage, String cloudType, String rSeat, String jmPing, String logId, String fPlId) {
    }

    @Override
    public void detachView() {
        // Stops any pending debounced update and any running load chain before the base detach.
        disposeAll(debounceSubscription);
        disposeAll(loadSubscription);
        super.detachView();
    }

    void requestDebounce(boolean requestPull) {
        // The value reaches updateCollections only if no other call follows within 200 ms.
        debounceSubject.onNext(requestPull);
    }

    /**
     * 读取已有的收藏数据，迁移到新版本中。
     *
     * @param collectionDao 收藏的本地数据库对象
     * @return 数据是否已经迁移结束的标识
     */
    private Observable<Boolean> migrateLocalData(final ComicCacheDao collectionDao) {
        // With no DAO this step completes without emitting, so it adds no pass to the flatMap in
        // loadCollections.
        if (collectionDao == null) {
            return Observable.empty();
        }

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<CloudCollectionBean> localCache = collectionDao.queryLightningCollections();
                if (!CollectionUtils.isEmpty(localCache)) {
                    // Rows are converted with fromCloudBean and inserted before the lightning
                    // table is cleared, so an exception during the insert skips the delete.
                    List<ComicCollect> toUpdate = CollectionUtils.map(
                            localCache, AbsAcgCollectionPresenter::fromCloudBean);
                    collectionDao.insertCollectsReturningIds(toUpdate);
                    collectionDao.deleteLightningCollections();
                }

                // Emits true even when there was nothing to move.
                emitter.onNext(true);
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    private Observable<Boolean> migrateAnonymousCollections(final Context context, final FeatureFlags flags,
                                                            final CollectionApi api) {
        Boolean result = true;
        // When the user is not logged in, or the API or flags are missing, the step emits true at
        // once without contacting the server.
        if (context != null && UserInfoHelper.isLoggedIn()) {
            if (api != null && flags != null) {
                // Captured when the observable is built, not when it later runs on the IO thread.
                final String userId = UserInfoHelper.getUserId();
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // A stored migration id equal to the current user id skips the push and
                        // emits true; the default when nothing is stored is "-1".
                        boolean migrated = TextUtils.equals(flags.getString("migrationId", "-1"), userId);
                        // With the flag disabled, migrated stays false, is emitted as false, and
                        // the stored id is left as it was.
                        if (!migrated && flags.isEnabled()) {
                            // Blocks this IO thread for up to six attempts, with a 2000 ms wait
                            // after each failed one.
                            migrated = AbsAcgCollectionPresenter.this.pushAnonymousCollections(
                                    context, api, 5, 2000, emitter);
                            // Success stores the user id so later loads skip the push; failure
                            // overwrites the stored id, so a later load for the same non-empty
                            // user id tries again.
                            if (migrated) {
                                flags.putString("migrationId", userId);
                            } else {
                                flags.putString("migrationId", "");
                            }
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onNext(migrated);
                        emitter.onComplete();
                    }
                });
            }
            return Observable.just(result);
        }
        return Observable.just(result);
    }

    // Retries until the server reports 0, the retries run out or the emitter is disposed.
    private boolean pushAnonymousCollections(Context context, CollectionApi api, int retryCount,
                                             int retryInterval, ObservableEmitter emitter) {
        Response<AcgCollectionServerBean<Integer>> response = null;
        boolean success = false;
        // The condition is checked before the decrement, so retryCount 5 allows attempts at 5, 4,
        // 3, 2, 1 and 0, six in all; a disposed emitter stops further attempts.
        while (!success && retryCount >= 0 && !emitter.isDisposed()) {
            retryCount--;
            try {
                // execute() is a synchronous Retrofit call; an IOException is logged, and that
                // attempt counts as failed.
                response = api.migrateCollections(getCommonRequestParams(context)).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a body whose data equals 0 marks success; a missing body, missing data or any
            // other number leaves success false.
            if (response != null && response.body() != null && response.body().data != null) {
                if (response.body().data.intValue() == 0) {
                    success = true;
                } else {
                    success = false;
                }
            }
            if (!success) {
                try {
                    // Waits retryInterval ms before the next attempt; an interruption is logged
                    // and the loop carries on.
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
