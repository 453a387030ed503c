/*
 * Keeps a logged-in user's comic collection in step between the local ComicCacheDao and the
 * collection service. buildMigration runs a blocking chain: it cleans up records of other users,
 * calls the DAO's reassign step for records kept under user id "0", sends server deletes for
 * records with syncStatus 2, uploads records with any other nonzero status, then pages through the
 * server list and merges it into the database. updateCollections separately watches the database
 * and hands the view a pair: the syncStatus-2 records and the comicIds of updates whose showNew is
 * set, one item per request. The subscription field is shared by that stream, its callbacks and
 * detachView, which cancels it.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdate;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CollectionApi;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

class AcgCollectionPresenter extends AbsAcgCollectionPresenter {
    
    private Disposable localDisposable;

    private Disposable remoteDisposable;
    
    private CollectionUtils.StringMapper<ComicCollect> idMapper = new CollectionUtils.StringMapper<ComicCollect>() {
        @Override
        public String apply(ComicCollect comic) {
            return comic.comicId;
        }
    };

    /**
     * Handle of the database stream started in updateCollections; non-null means that stream is
     * live, and onNext also uses it to request each next item.
     */
    private Subscription subscription;



    AcgCollectionPresenter(Context context, String rpage) {
        super(context, rpage);
    }

    private void disposeLocal() {
        disposeAll(localDisposable);
        localDisposable = null;
    }
    
    /**
     * Each cancel or dispose helper also nulls its field, so updateCollections can tell a finished
     * stream from a live one.
     */
    private void cancelSubscription() {
        cancelAll(subscription);
        subscription = null;
    }
    
    private void disposeRemote() {
        disposeAll(remoteDisposable);
        remoteDisposable = null;
    }

    /**
     * Cancels the database stream and disposes both handles before the base class detaches the
     * view.
     */
    @Override
    public void detachView() {
        cancelSubscription();
        disposeLocal();
        disposeRemote();
        
        super.detachView();
    }

    /**
     * Passes the logged-in id together with "0", the id the delegate presenter uses when nobody is
     * logged in, so the DAO keeps only these two owners' records before the merge.
     */
    private void addSyncMarker(ComicCacheDao daoSession, String loginUserId) {
        daoSession.deleteCollectsNotIn(loginUserId, "0");
    }

    /**
     * An empty or null list counts as success with no request. Only after a successful upload is
     * updateAllSyncStatus(0) called, and that call is not limited to the uploaded records; on
     * failure statuses stay unchanged, so the next migration queries and uploads the same records
     * again.
     */
    private boolean syncOldCollections(Context context, CollectionApi api, ComicCacheDao daoSession,
                               List<ComicCollect> localOldUnCollections) {
        if (CollectionUtils.isEmpty(localOldUnCollections)) {
            return true;
        }
        boolean uploadOk = uploadCollections(context, api, localOldUnCollections);
        if (uploadOk) {
            daoSession.updateAllSyncStatus(0);
        } else {
            AcgLog.error("AcgCollectionPresenter", "syncOldCollections:failed ");
        }
        return uploadOk;
    }

    @Override
    public void attachView(CollectionView2 view) {
        super.attachView(view);
        requestDebounce(true);
    }

    @Override
    Observable<Boolean> buildMigration(@NonNull final Context context, @NonNull final ComicCacheDao cacheDao, @NonNull final CollectionApi apis) {
        // All work runs synchronously inside subscribe. The isDisposed checks between steps stop
        // the chain at the next check, and after that nothing more is emitted, not even
        // onComplete.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // When logged out or offline, the observable completes without any onNext value.
                if (UserInfoHelper.isLogin() && NetUtils.isNetworkAvailable(appContext)) {
                    String uid = UserInfoHelper.getUserId();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    // The cleanup steps run before the query so that the query sees only this
                    // user's records, including any the reassign step moved over from "0".
                    addSyncMarker(cacheDao, uid);

                    if (emitter.isDisposed()) {
                        return;
                    }
                    resetAnonymousFlag(cacheDao, uid);

                    if (emitter.isDisposed()) {
                        return;
                    }
                    //同步收藏数据
                    List<ComicCollect> localComics = cacheDao.queryCollectsByUser(uid);
                    List<ComicCollect> otherUnCollections = new ArrayList<>();
                    List<ComicCollect> localCollectedCollections = new ArrayList<>();
                    // Records are split by syncStatus: 2 goes to the server-delete list, 0 to
                    // neither list, and any other value to the upload list. For statuses 2, 0, 1
                    // the first record is deleted on the server, the second is skipped and the
                    // third is uploaded.
                    for(int i = 0, size = localComics.size(); i < size; i++){
                        ComicCollect itemCollection = localComics.get(i);
                        if(itemCollection.syncStatus == 2){
                            localCollectedCollections.add(itemCollection);
                        }else if(itemCollection.syncStatus != 0){
                            otherUnCollections.add(itemCollection);
                        }
                    }
                    // Deletes run first; if they fail, nothing is uploaded or pulled and false is
                    // emitted.
                    boolean isDeleteComicsOk = syncUploadedCollections(context, apis, cacheDao, localCollectedCollections);
                    if (emitter.isDisposed()) {
                        return;
                    }

                    if (isDeleteComicsOk) {
                        boolean uploadOldCollectionOk = syncOldCollections(context, apis, cacheDao, otherUnCollections);
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // Stays false when the upload fails, so a failed upload also emits false
                        // without pulling from the server.
                        boolean updateSubsLocalStatusOK = false;
                        if (uploadOldCollectionOk) {
                            // localComics is the list queried before the deletes and uploads, so
                            // it still holds the syncStatus-2 records and the in-memory statuses
                            // from before updateAllSyncStatus.
                            updateSubsLocalStatusOK = syncNewCollections(emitter, context, apis, cacheDao, localComics);
                            if (emitter.isDisposed()) {
                                return;
                            }
                        }
                        emitter.onNext(updateSubsLocalStatusOK);
                    } else {
                        emitter.onNext(false);
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Does nothing when the DAO counts no records under "0"; otherwise it runs the delete call
     * before the reassign call.
     */
    private void resetAnonymousFlag(ComicCacheDao daoSession, String loginUserId) {
        long count = daoSession.countCollects("0");
        if (count > 0) {
            daoSession.deleteOtherUsersCollects("0");

            daoSession.reassignCollectsUser(loginUserId);
        }
    }

    /**
     * Builds one comma-separated string of serverIds and sends a single removeCollection call;
     * serverIds "11" and "12" become "11,12" once the trailing comma is removed. Success needs a
     * response, a body, an HTTP success and the body code "A00000"; an exception is logged and
     * reported as false. The empty-list check returns true without a request and also keeps
     * deleteCharAt off an empty builder.
     */
    private boolean deleteServerCollections(Context context, CollectionApi api, List<ComicCollect> localComics) {
        if (CollectionUtils.isEmpty(localComics)) {
            return true;
        }
        Response<AcgCollectionServerBean> response = null;
        Map<String, String> commonParams = buildCommonParams(context);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < localComics.size(); i++) {
            ids.append(localComics.get(i).serverId).append(",");
        }
        ids.deleteCharAt(ids.length() - 1).append("");
        try {
            response = api.removeCollection(commonParams, ids.toString()).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }

        boolean isSuc = false;
        if (response != null && response.body() != null) {
            if (response.isSuccessful() && "A00000".equals(response.body().code)) {
                isSuc = true;
            }
        }
        return isSuc;
    }

    /**
     * Converts each record with toPushBean, serialises the whole list as one JSON body and posts
     * it with multiAddCollection. It uses the same empty-list shortcut and the same four success
     * checks as deleteServerCollections.
     */
    private boolean uploadCollections(Context context, CollectionApi api, List<ComicCollect> localComics) {
        if (CollectionUtils.isEmpty(localComics)) {
            return true;
        }

        Response<AcgCollectionServerBean> response = null;
        Map<String, String> commonParams = buildCommonParams(context);

        List<?> data = CollectionUtils.map(localComics,
                AbsAcgCollectionPresenter::toPushBean);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(data));
        try {
            response = api.multiAddCollection(commonParams, body).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }

        boolean isSuc = false;
        if (response != null && response.body() != null) {
            if (response.isSuccessful() && "A00000".equals(response.body().code)) {
                isSuc = true;
            }
        }
        return isSuc;
    }

    // 云端比本地新的处理逻辑：判断如果本地不存在则插入该数据，如果本地存在该数据，则用最新的数据
    private boolean syncNewCollections(ObservableEmitter<Boolean> emitter, Context context, CollectionApi api,
                                 ComicCacheDao daoSession, List<ComicCollect> localComics) {
        // Returns false when the pull gives null or the emitter is disposed, and true once the
        // merge has been written. An empty pull returns true without any database write.
        AcgLog.error("AcgCollectionPresenter", "syncNewCollections:"
                + "comics = " + ((localComics == null) ? " null " : localComics.size()));
        List<AcgCollectionPullBean> result = pullNewCollections(emitter, context, api);
        if (result == null) {
            return false;
        }
        if (emitter.isDisposed()) {
            return false;
        }
        if( result.size() == 0){
            return true;
        }
        // Pulled entries with an empty bookId are dropped before fromPullBean converts the rest.
        List<AcgCollectionPullBean> filterResult = CollectionUtils.filter(result, new CollectionUtils.Mapper<AcgCollectionPullBean, Boolean>(){
            @Override
            public Boolean apply(AcgCollectionPullBean acgCollectionBean) {
                return !TextUtils.isEmpty(acgCollectionBean.bookId);
            }
        });
        List<ComicCollect> convertResult = CollectionUtils.map(filterResult,
                new CollectionUtils.Mapper<AcgCollectionPullBean, ComicCollect>() {
                    @Override
                    public ComicCollect apply(AcgCollectionPullBean subsBean) {
                        return fromPullBean(subsBean);
                    }
                });
        if (emitter.isDisposed()) {
            return false;
        }
        // With no local records, every converted remote record is inserted as is.
        if (CollectionUtils.isEmpty(localComics)) {
            daoSession.insertCollectsReturningIds(convertResult);
            return true;
        }

        // 插入本地没有的云端数据
        Map<String, ComicCollect> tempComicInfoMap = new HashMap<>();
        // The syncStatus-2 records are still in localComics, so their comicIds are in this map and
        // remote copies with those ids are not inserted again.
        for (int i = 0; i < localComics.size(); i++) {
            ComicCollect item = localComics.get(i);
            tempComicInfoMap.put(item.comicId, item);
        }
        List<ComicCollect> needAddRemoteDataList = new ArrayList<>();
        for (int i = 0; i < convertResult.size(); i++) {
            ComicCollect item = convertResult.get(i);
            if (!tempComicInfoMap.containsKey(item.comicId)) {
                needAddRemoteDataList.add(item);
            }
        }
        if (emitter.isDisposed()) {
            return false;
        }

        if (!CollectionUtils.isEmpty(needAddRemoteDataList)) {
            daoSession.insertCollectsReturningIds(needAddRemoteDataList);
        }

        // 用云端数据更新本地数据
        Map<String, ComicCollect> tempRemoteDataMap = new HashMap<>();
        // If the server returns two entries with the same comicId, the later entry wins in this
        // map.
        for (int i = 0; i < convertResult.size(); i++) {
            ComicCollect item = convertResult.get(i);
            tempRemoteDataMap.put(item.comicId, item);
        }

        List<ComicCollect> localUpdatedCollections = new ArrayList<>();
        for (int i = 0; i < localComics.size(); i++) {
            ComicCollect itemCollection = localComics.get(i);
            // A local record with syncStatus 2, or one with no remote match, is left untouched; a
            // matched record takes every server-side field, is set to status 0 and is saved in one
            // batch after the loop.
            ComicCollect item = tempRemoteDataMap.get(itemCollection.comicId);
            // 本地已经存在，使用最新的云端数据
            if (itemCollection.syncStatus != 2 && item != null) {
                itemCollection.serverId = item.serverId;
                itemCollection.comicTitle = item.comicTitle;
                itemCollection.imageUrl = item.imageUrl;
                itemCollection.isFinished = item.isFinished;
                itemCollection.totalCount = item.totalCount;
                itemCollection.latestEpisodeId = item.latestEpisodeId;
                itemCollection.latestEpisodeTitle = item.latestEpisodeTitle;
                itemCollection.availableStatus = item.availableStatus;
                itemCollection.prompt = item.prompt;
                itemCollection.lastChapterTitle = item.lastChapterTitle;
                itemCollection.lastUpdateTime = item.lastUpdateTime;
                itemCollection.commentCount = item.commentCount;
                itemCollection.likeCount = item.likeCount;
                itemCollection.ext = item.ext;
                
                // Reading progress is taken from the server only when the local progress is
                // incomplete: an empty episode id, an empty title, or a negative readImageIndex.
                // For example, a local readImageIndex of -1 against a server value of 12 becomes
                // 12, and the server's episode id and title are copied with it.
                if(TextUtils.isEmpty(itemCollection.currentEpisodeId)
                        || TextUtils.isEmpty(itemCollection.currentEpisodeTitle)
                        || itemCollection.readImageIndex < 0){
                    itemCollection.currentEpisodeId = item.currentEpisodeId;
                    itemCollection.currentEpisodeTitle = item.currentEpisodeTitle;
                    itemCollection.readImageIndex = item.readImageIndex;
                }
                itemCollection.syncStatus = 0;
                localUpdatedCollections.add(itemCollection);
            }
        }
        if (emitter.isDisposed()) {
            return false;
        }
        AcgLog.error("AcgCollectionPresenter", "syncNewCollections:"
                + "localUpdatedCollections = " + localUpdatedCollections.size());
        if (!CollectionUtils.isEmpty(localUpdatedCollections)) {
            daoSession.saveCollects(localUpdatedCollections);
        }
        return true;
    }

    /**
     * Each DAO emission is reduced to the comicIds of the updates whose showNew is true, so the
     * view receives a fresh id list on every emission.
     */
    private Flowable<List<String>> getUnsyncedBookIds(ComicCacheDao daoSession) {
        return daoSession.observeCollectUpdates()
                .map(new Function<List<ComicCollectUpdate>, List<ComicCollectUpdate>>() {
                    @Override
                    public List<ComicCollectUpdate> apply(List<ComicCollectUpdate> updates) throws Exception {
                        return CollectionUtils.filter(updates, new CollectionUtils.Mapper<ComicCollectUpdate, Boolean>() {
                            @Override
                            public Boolean apply(ComicCollectUpdate data) {
                                return data.showNew;
                            }
                        });
                    }
                })
                .map(new Function<List<ComicCollectUpdate>, List<String>>() {
                    @Override
                    public List<String> apply(List<ComicCollectUpdate> updates) throws Exception {
                        return CollectionUtils.map(updates, new CollectionUtils.Mapper<ComicCollectUpdate, String>() {
                            @Override
                            public String apply(ComicCollectUpdate data) {
                                return data.comicId;
                            }
                        });
                    }
                });
    }

    /**
     * Fetches page after page with the same params map, overwriting "page" each time. A page
     * counts as full at 20 or more items: pages 1 and 2 with 20 items and page 3 with 7 give three
     * requests and 47 entries. The page <= 200 check runs before the increment, so at most 201
     * pages are fetched. A failed page, or one without "A00000", ends the loop, and the entries
     * gathered so far are returned; the result list is never null.
     */
    private List<AcgCollectionPullBean> pullNewCollections(ObservableEmitter<Boolean> emitter, Context context, CollectionApi api) {
        int page = 1;
        Map<String, String> commonParams = buildCommonParams(context);
        List<AcgCollectionPullBean> pullResult = new ArrayList<>();
        boolean hasMore;
        do {
            boolean morePages = false;
            commonParams.put("page", "" + page);
            commonParams.put("business", DefaultIds.getDefaultIds());
            Call<AcgCollectionServerBean<List<AcgCollectionPullBean>>> fetchCollectionList = api.fetchCollectionList(commonParams);
            Response<AcgCollectionServerBean<List<AcgCollectionPullBean>>> response = null;
            try {
                response = fetchCollectionList.execute();
            } catch (Exception e) {
                AcgLog.logException(e);
            }
            List<AcgCollectionPullBean> data = null;
            if (response != null && response.isSuccessful() && response.body() != null
                    && "A00000".equals(response.body().code)) {
                data = response.body().data;
                morePages = data != null && data.size() >= 20 && page <= 200;
                if (data != null) {
                    pullResult.addAll(data);
                }
                if (morePages) {
                    ++page;
                }
            }

            hasMore = morePages;
            if (emitter.isDisposed()) {
                // 提前结束，因为外界cancel了该subscribe
                hasMore = false;
            }
            AcgLog.error("AcgCollectionPresenter", "pullNewCollections:"
                    + "page = " + (page - 1) + (data == null ? " data = null" : data.size()));
        } while (hasMore);
        return pullResult;
    }

    /**
     * Only records with a non-empty serverId are sent for server deletion. When that request
     * succeeds, or no request was needed, deleteCollectsBySyncStatus(2) clears the local records
     * with that status, including those without a serverId.
     */
    private boolean syncUploadedCollections(Context context, CollectionApi api, ComicCacheDao daoSession,
                                    List<ComicCollect> localCollectedCollections) {
        if (CollectionUtils.isEmpty(localCollectedCollections)) {
            return true;
        }
        List<ComicCollect> needDealDataList = new ArrayList<>();
        for(int i = 0, size = localCollectedCollections.size(); i < size; i++){
            ComicCollect itemCollect = localCollectedCollections.get(i);
            if( !TextUtils.isEmpty(itemCollect.serverId) ){
                needDealDataList.add(itemCollect);
            }
        }
        boolean deleteComicsOk = true;
        if (!CollectionUtils.isEmpty(localCollectedCollections)) {
            deleteComicsOk = deleteServerCollections(context, api, needDealDataList);
        }
        if (deleteComicsOk) {
            daoSession.deleteCollectsBySyncStatus(2);
        }
        return deleteComicsOk;
    }

    @Override
    void updateCollections(boolean subscribe, final ComicCacheDao daoSession) {
        // While a subscription is live, a repeat subscribe call does nothing, so this method
        // starts at most one database stream per presenter.
        if (subscribe) {
            if (subscription != null) {
                return;
            }
            Flowable.a(migrateLocalData(daoSession), getUnsyncedBookIds(daoSession),
                    new BiFunction<List<ComicCollect>, List<String>, Pair<List<ComicCollect>, List<String>>>() {
                        @Override
                        public Pair<List<ComicCollect>, List<String>> apply(List<ComicCollect> comics, List<String> bookIds) throws Exception {
                            return new Pair<>(comics, bookIds);
                        }
                    })
                    .b(Schedulers.io()).a(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<Pair<List<ComicCollect>, List<String>>>() {
                @Override
                public void onNext(Pair<List<ComicCollect>, List<String>> pair) {
                    if (view != null) {
                        view.showCollectionData(pair);

                        if (subscription != null) {
                            subscription.request(1);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Terminal events clear the field, so a later updateCollections(true) can
                    // subscribe again.
                    cancelSubscription();
                }

                @Override
                public void onComplete() {
                    cancelSubscription();
                }

                @Override
                public void onSubscribe(Subscription subscription) {
                    // The field must be set before request(1), because onNext reads it to request
                    // the following item.
                    AcgCollectionPresenter.this.subscription = subscription;
                    AcgCollectionPresenter.this.subscription.request(1);
                }
            });
        } else {
            cancelSubscription();
        }
    }

    /**
     * Watches this user's syncStatus-2 records, reading the user id once when the stream is built.
     * The comparator treats two lists as equal only when they have the same size and the elements
     * match by equals in the same order, so [A, B] followed by [A, B] is dropped while [B, A]
     * passes through.
     */
    private Flowable<List<ComicCollect>> migrateLocalData(final ComicCacheDao daoSession) {
        String uid = UserInfoHelper.getUserId();
        return daoSession.observeCollectsBySyncStatus(uid, 2)
                .distinctUntilChanged(new BiPredicate<List<ComicCollect>, List<ComicCollect>>() {
                    @Override
                    public boolean test(List<ComicCollect> first, List<ComicCollect> second) {
                        if (first.size() != second.size()) {
                            return false;
                        }
                        for (int i = 0; i < first.size(); i++) {
                            if (!first.get(i).equals(second.get(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public List<ComicCollectUpdate> loadLocalCollections(String uid,
                                                         ComicCacheDao daoSession,
                                                         ObservableEmitter<Boolean> emitter) {
        // Builds one update per syncStatus-2 record with showNew false, then drops the updates
        // whose latestEpisodeId is empty.
        List<ComicCollectUpdate> newUpdates = CollectionUtils.map(
                daoSession.queryCollectsBySyncStatus(uid, 2),
                new CollectionUtils.Mapper<ComicCollect, ComicCollectUpdate>() {
                    @Override
                    public ComicCollectUpdate apply(ComicCollect data) {
                        return new ComicCollectUpdate(data.comicId, data.latestEpisodeId, false);
                    }
                });
        // 过滤掉latestEpisodeId为空的记录
        newUpdates = CollectionUtils.filter(newUpdates, new CollectionUtils.Mapper<ComicCollectUpdate, Boolean>() {
            @Override
            public Boolean apply(ComicCollectUpdate comicCollectUpdate) {
                return !TextUtils.isEmpty(comicCollectUpdate.latestEpisodeId);
            }
        });
        if (CollectionUtils.isEmpty(newUpdates)) {
            return new ArrayList<>();
        } else {
            // 根据旧记录的showNew和latestEpisodeId计算新记录的showNew
            List<ComicCollectUpdate> oldUpdates = daoSession.queryCollectUpdates();

            if (CollectionUtils.isEmpty(oldUpdates)) { // 表中为空决定了它就是最新的
                return newUpdates;
            } else {
                Map<String, ComicCollectUpdate> updateMap = new HashMap<>();
                for (int i = 0; i < oldUpdates.size(); i++) {
                    ComicCollectUpdate update = oldUpdates.get(i);
                    updateMap.put(update.comicId, update);
                }
                for (int i = 0; i < newUpdates.size(); i++) {
                    ComicCollectUpdate subsUpdate = newUpdates.get(i);
                    ComicCollectUpdate update = updateMap.get(subsUpdate.comicId);
                    // A comic keeps showNew if the stored row had it, and gains it when the stored
                    // latestEpisodeId is non-empty and differs from the new one. Stored "101"
                    // against new "102" gives true; an empty stored id gives false unless showNew
                    // was already set; comics with no stored row stay false.
                    if (update != null) {
                        subsUpdate.showNew = update.showNew
                                || !(TextUtils.isEmpty(update.latestEpisodeId)
                                || TextUtils.equals(update.latestEpisodeId, subsUpdate.latestEpisodeId));
                    }
                }
                return newUpdates;
            }
        }
    }
}
