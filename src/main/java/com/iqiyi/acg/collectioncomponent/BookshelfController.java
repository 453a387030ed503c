/*
 * Runs background checks for a logged-in user, with the presenter base attached to a null view.
 * checkMigration emits a boolean derived from a stored "migrationId" and, when that does not match
 * the user, from a syncHistory call. scheduleUpdateCheck waits five seconds, asks the service for
 * the latest chapter of each syncStatus-2 record, and sets the red dot of "CollectionFragment"
 * when one differs from the stored latestEpisodeId. The constructor builds its own CollectionApi
 * and takes the DAO from CartoonDatabaseManager. detachView stops a pending check and drops the
 * api.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CollectionApi;
import com.iqiyi.dataloader.beans.ComicBookUpdateBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

class BookshelfController extends AcgBaseMvpModulePresenter {
    private Disposable updateDisposable;
    private CollectionUtils.StringMapper<ComicCollect> bookIdExtractor = new CollectionUtils.StringMapper<ComicCollect>() {
        @Override
        public String apply(ComicCollect comic) {
            return comic.comicId;
        }
    };
    private CollectionApi collectionApi;
    private ComicCacheDao collectionDao;

    BookshelfController(Context context) {
        super(context.getApplicationContext(), "", "");
        collectionApi = ApiFactory.createService(CollectionApi.class, ApiConfig.getBaseUrl());
        collectionDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        attachView(null);
    }

    /**
     * Emits true without a request when logged out or when the api or pingbackTracker is missing.
     * Otherwise it emits true if the stored "migrationId" equals the user id. If it does not and
     * the tracker is enabled, syncHistory decides: data 0 gives true, any other value gives false,
     * and both cases store the id; a failed call stores an empty id and gives true. With a
     * mismatch and the tracker disabled, it emits false.
     */
    public Observable<Boolean> checkMigration() {
        if (appContext != null && UserInfoHelper.isLogin()) {
            if (collectionApi != null && pingbackTracker != null) {
                final String uid = UserInfoHelper.getUserId();
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        boolean checkMigration = TextUtils.equals(pingbackTracker.getString("migrationId", "-1"), uid);
                        if (!checkMigration && pingbackTracker.isEnabled()) {
                            Response<AcgCollectionServerBean<Integer>> response = null;
                            try {
                                response = collectionApi.syncHistory(buildCommonParams(appContext)).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null && response.body() != null
                                    && response.body().data != null) {
                                checkMigration = response.body().data == 0;
                                pingbackTracker.putString("migrationId", uid);
                            } else {
                                pingbackTracker.putString("migrationId", "");
                                checkMigration = true;
                            }
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onNext(checkMigration);
                        emitter.onComplete();
                    }
                });
            } else {
                return Observable.just(true);
            }
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Does nothing when logged out. Otherwise it cancels any earlier check first, so only the
     * latest schedule runs. The user id is read when the timer fires, not when the check is
     * scheduled.
     */
    public void scheduleUpdateCheck() {
        if (collectionDao != null && UserInfoHelper.isLogin()) {
            disposeUpdateCheck();
            Observable.timer(5, TimeUnit.SECONDS).flatMap(new Function<Long, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> apply(Long aLong) throws Exception {
                    return checkBookUpdates(appContext, collectionDao, UserInfoHelper.getUserId());
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean update) {
                    // A false result, or a check that completes without a value, leaves the red
                    // dot unchanged; nothing here clears it.
                    if (update) {
                        RedDotManager.getInstance().updateStatus("CollectionFragment", true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    disposeUpdateCheck();
                }

                @Override
                public void onComplete() {
                    disposeUpdateCheck();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    updateDisposable = d;
                }
            });
        }
    }

    @Override
    public void detachView() {
        disposeUpdateCheck();
        super.detachView();
        collectionApi = null;
    }

    public void disposeUpdateCheck() {
        disposeAll(updateDisposable);
        updateDisposable = null;
    }

    /**
     * Returns an empty observable, which completes without a value, when the context or DAO is
     * missing, or when the id is empty or "0", the id used when nobody is logged in.
     */
    private Observable<Boolean> checkBookUpdates(final Context context, final ComicCacheDao dao, final String uid) {
        if (context == null || dao == null || TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean hasUpdate = hasBookUpdates(emitter, context, uid, dao);
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(hasUpdate);
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends the comicIds of the user's syncStatus-2 records, joined with commas through
     * bookIdExtractor, in one fetchLastChapters call. It returns true at the first reply entry
     * that has a non-empty bookId and a positive chapterId, and whose local record has a non-empty
     * latestEpisodeId that differs from the chapterId as text. For example, local "305" against
     * chapterId 306 gives true. A failed call, an empty reply or a disposal gives false.
     */
    private boolean hasBookUpdates(ObservableEmitter<Boolean> emitter, Context context, String uid, ComicCacheDao dao) {
        if (context == null || dao == null) {
            return false;
        }
        List<ComicCollect> collects = dao.queryCollectsBySyncStatus(uid, 2);
        if (emitter.isDisposed() || CollectionUtils.isEmpty(collects)) {
            return false;
        }
        String ids = CollectionUtils.join(",", collects, bookIdExtractor, false);
        Map<String, String> params = buildCommonParams(context);
        List<ComicBookUpdateBean> updateBeans = null;
        Response<AcgCollectionServerBean<List<ComicBookUpdateBean>>> response = null;
        try {
            response = collectionApi.fetchLastChapters(params, ids).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        if (response != null && response.isSuccessful()
                && response.body() != null && response.body().data != null) {
            updateBeans = response.body().data;
        }
        if (emitter.isDisposed() || CollectionUtils.isEmpty(updateBeans)) {
            return false;
        }
        Map<String, ComicCollect> map = new HashMap<>();
        for (ComicCollect collect : collects) {
            map.put(collect.comicId, collect);
        }
        for (int i = 0; i < updateBeans.size(); i++) {
            ComicBookUpdateBean bean = updateBeans.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.bookId) && bean.chapterId > 0) {
                ComicCollect current = map.get(bean.bookId);
                if (current != null && !TextUtils.isEmpty(current.latestEpisodeId)) {
                    if (!TextUtils.equals(current.latestEpisodeId, bean.chapterId + "")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
