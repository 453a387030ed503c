/*
 * Presenter behind the video player page. It loads video detail with its episode list (cache
 * first, then network), comment counts, collection state and read history, and it carries out user
 * actions such as collecting, following and saving history. Network and database work runs on IO
 * schedulers, and results return to the attached PlayerViewCallback on the main thread. Each
 * request kind keeps its Disposable in a field, with comment loads kept in a map keyed by book id,
 * so a repeat can cancel the earlier request and detachView can dispose them. Collection and
 * history writes go out as MarchManager requests to other components. Read history is also stored
 * in the pure-comic database, uploaded for logged-in users and posted on EventBus.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.CollectionDao;
import com.iqiyi.acg.runtime.userinfo.HistoryDao;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerViewCallback;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.apis.VideoApi;
import com.iqiyi.dataloader.beans.PureComicSuccessBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.EpisodeModelResponse;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.providers.video.VideoDetailCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseVideoPresenter extends AcgBaseMvpModulePresenter<PlayerViewCallback> {

    private Context context;
    private VideoApi api;

    /**
     * One handle per request kind. episodeDisposable tracks the cache load in
     * loadCachedVideoDetail, dbDisposable the read-history query, favoriteDisposable the collected
     * check and followDisposable the bookshelf call.
     */
    private Disposable detailDisposable;
    private Disposable episodeDisposable;
    private Disposable dbDisposable;
    private Disposable favoriteDisposable;
    private Disposable followDisposable;

    /**
     * Comment-count subscriptions are keyed by bookId. Loads for different books can run side by
     * side, while a repeat for the same book disposes the earlier one.
     */
    Map<String, Disposable> commentDisposables = new HashMap<>();

    HistoryDao historyDao;
    CollectionDao collectionDao;

    public BaseVideoPresenter(Context context, String biz){
        super(context, biz, null);
        this.context = context;
        api = ApiFactory.createService(VideoApi.class, ApiConfig.getServiceUrl());
        // Both DAOs wrap the same comic cache DAO from CartoonDatabaseManager, and detachView
        // closes both.
        if(historyDao == null) {
            historyDao = new HistoryDao(CartoonDatabaseManager.getInstance().getComicCacheDao());
        }
        if(collectionDao == null){
            collectionDao = new CollectionDao(CartoonDatabaseManager.getInstance().getComicCacheDao());
        }
    }

    public boolean isLogin(){
        return UserInfoHelper.isLogin();
    }

    /**
     * Created lazily by initVideoProvider. Only loadCachedVideoDetail reads from it.
     */
    VideoDetailCache videoProvider;
    void initVideoProvider(){
        if (videoProvider == null){
            videoProvider = new VideoDetailCache();
        }
    }

    public void loadCommentCount(final String bookId){
        if(TextUtils.isEmpty(bookId)){
            view.showTip(bookId);
            return;
        }

        // A second request for the same book cancels the first, so only the latest count reaches
        // showCommentCount. onSubscribe then overwrites the map entry with the new handle.
        if(commentDisposables.containsKey(bookId)){
            RxHelper.dispose(commentDisposables.get(bookId));
        }
        Map<String, String> params = buildCommonParams(context);
        if(params != null){
            params.put("bookId", bookId);
        }
        // The auth cookie is added only when a user is logged in. Anonymous requests carry just
        // the common params and bookId.
        if(UserInfoHelper.isLogin()){
            params.put("authCookie", UserInfoHelper.getAuthCookie());
        }
        HttpTransformer
                .transform(api.getCommentCount(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentCountModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        commentDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(FlatCommentCountModel.DataBean dataBean) {
                        if (null != view){
                            view.showCommentCount(dataBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view){
                            view.showTip(bookId);
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    public boolean isVip(){
        // Only a monthly member state of exactly 1 counts as VIP. Any other value returns false.
        return UserInfoHelper.getMonthlyMemberState() == 1;
    }

    public boolean isVerifiedUser() {
        return UserInfoHelper.isVipValid();
    }

    public void openSubscribePage(){
        UserInfoHelper.chargeFun(context, "9cb99efd82df95f9");
    }

    public void openVipPage(){
        UserInfoHelper.chargeFun(context, "9cb99efd82df95f9");
    }

    public void openLoginPage(){
        UserInfoHelper.login(context);
    }

    public void reportPlayEvent(String tvid, String albumid, String title, String dataTag){
    }

    public void reportPlayError(String tvid, String albumid, String title, String dataTag){
    }

    /**
     * All episodes are requested in one call, passing "1" and total as the last two arguments.
     * onErrorReturnItem turns any failure into an empty EpisodeModelResponse, so an episode error
     * never fails the zip in loadVideoDetail.
     */
    private Observable<EpisodeModelResponse> requestEpisodes(String videoId, final int total){
        return HttpTransformer
                .transform(api.getEpisodes(buildCommonParams(context), videoId, "1", String.valueOf(total)))
                .onErrorReturnItem(new EpisodeModelResponse());

    }

    private Observable<VideoDetailBean> requestVideoDetail(String videoId){
        return HttpTransformer.transform(api.getVideoDetail(buildCommonParams(context), videoId));
    }

    /**
     * fromCache true means cached detail is already on screen. In that case this run still
     * processes the network result but never calls showVideoInfo or showErrorText.
     */
    void loadVideoDetail(final String videoId, final boolean fromCache){
        RxHelper.dispose(detailDisposable);
        // The episode stream first fetches the detail to learn the episode total, then asks for
        // that many. A total of 0 is replaced with 2000, so a detail reporting total 0 requests
        // 2000 episodes.
        Observable<EpisodeModelResponse> episodesObservable = requestVideoDetail(videoId)
                .flatMap(new Function<VideoDetailBean, ObservableSource<EpisodeModelResponse>>() {

                    @Override
                    public ObservableSource<EpisodeModelResponse> apply(VideoDetailBean videoDetailBean) throws Exception {
                        int total = videoDetailBean.total;
                        if(total == 0)
                            total = 2000;
                        return requestEpisodes(videoId, total);
                    }
                });

        // zip pairs a separate detail request with the episode result, so the detail endpoint is
        // called twice per load. The combined bean always ends with a non-null episode list:
        // either the fetched content or an empty ArrayList.
        Observable
                .zip(requestVideoDetail(videoId), episodesObservable, new BiFunction<VideoDetailBean, EpisodeModelResponse, VideoDetailBean>() {
                    @Override
                    public VideoDetailBean apply(VideoDetailBean videoDetailBean, EpisodeModelResponse episodeInfoBean) throws Exception {
                        if(!CollectionUtils.isEmpty(episodeInfoBean.getContent()))
                            videoDetailBean.setEpisodes(episodeInfoBean.getContent());
                        else
                            videoDetailBean.setEpisodes(new ArrayList<>());
                        return videoDetailBean;
                    }
                })
                .compose(RxHelper.<VideoDetailBean>ioToMainTransformer())
                .subscribe(new Observer<VideoDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(VideoDetailBean model) {
                        if(view == null)
                            return;

                        if(model == null){
                            if (!fromCache) {
                                view.showErrorText("server data is null");
                            }
                        }else{
                            AcgLog.verboseObject("video detail from net: " + model.toString());
                            // Every non-null preview episode is flagged. index takes the order of
                            // the first preview entry only, and stays -1 if that entry is null.
                            // Previews are appended only when that order is greater than the
                            // current episode count: with 12 episodes, a first preview of order 13
                            // is appended, but one of order 5 is not.
                            if(model.getPrevue_episode() != null && model.getPrevue_episode().size() > 0){
                                if(model.getEpisodes() == null){
                                    model.setEpisodes(new ArrayList<>());
                                }
                                int index = -1;
                                for(int i = 0; i < model.getPrevue_episode().size(); i++){
                                    EpisodeModel p = model.getPrevue_episode().get(i);
                                    if(p == null)
                                        continue;
                                    p.setPreview(true);
                                    if(i == 0){
                                        index = p.order;
                                    }
                                }
                                if(index != -1 && index > model.getEpisodes().size()){
                                    model.getEpisodes().addAll(model.getPrevue_episode());
                                }
                            }

                            // sequenceNum is each episode's position in the final list. Null
                            // entries are skipped but still use up a position, so for [a, null,
                            // b], a gets 0 and b gets 2.
                            if(model.getEpisodes() != null){
                                for(int i = 0; i < model.getEpisodes().size(); i++){
                                    if(model.getEpisodes().get(i) == null){
                                        continue;
                                    }
                                    model.getEpisodes().get(i).setSequenceNum(i);
                                }
                            }

                            if (!fromCache) {
                                view.showVideoInfo(model);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog.verboseObject("video detail from net: " + e.getLocalizedMessage());
                        // Errors are logged in every case but shown only for a plain network load
                        // with a view attached. A missing message falls back to "unknow".
                        if (view == null || fromCache)
                            return;
                        String msg = "unknow";
                        if(e != null && !TextUtils.isEmpty(e.getMessage()))
                            msg = e.getMessage();
                        view.showErrorText(msg);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Cache-first loading. A cache hit whose album id is non-empty is shown at once and followed
     * by a network load with fromCache true. A miss, or cached data without an album id, triggers
     * a network load with fromCache false so that result is displayed.
     */
    public void loadCachedVideoDetail(final String qipuId){
        if(TextUtils.isEmpty(qipuId)){
            view.showErrorText("qipuId is null");
            return;
        }
        initVideoProvider();
        // Only onSubscribe writes this subscription to episodeDisposable, which onError,
        // onComplete and detachView dispose.
        videoProvider.loadFromCache(qipuId).compose(TransformerFactory.<VideoDetailBean>create()).subscribe(new Observer<VideoDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                episodeDisposable = d;
            }

            @Override
            public void onNext(VideoDetailBean model) {
                if (model != null && !TextUtils.isEmpty(model.getAlbumId())){
                    if (view == null)
                        return;

                    // On the cached path, non-null episodes whose available status is not "ONLINE"
                    // are removed, and null entries are kept. All previews are then flagged and
                    // appended with no order check, unlike the network path.
                    if(model.getPrevue_episode() != null && model.getPrevue_episode().size() > 0){
                        if(model.getEpisodes() == null){
                            model.setEpisodes(new ArrayList<>());
                        }
                        Iterator<EpisodeModel> it = model.getEpisodes().iterator();
                        while (it.hasNext()){
                            EpisodeModel e = it.next();
                            if(e != null && !TextUtils.equals("ONLINE", e.getAvailable_status())){
                                it.remove();
                            }
                        }
                        for(EpisodeModel p : model.getPrevue_episode()){
                            if(p != null)
                                p.setPreview(true);
                        }
                        model.getEpisodes().addAll(model.getPrevue_episode());
                    }

                    // Same renumbering as the network path: positions in the merged list, with
                    // null entries skipped but counted.
                    if(model.getEpisodes() != null){
                        for(int i = 0; i < model.getEpisodes().size(); i++){
                            if(model.getEpisodes().get(i) == null){
                                continue;
                            }
                            model.getEpisodes().get(i).setSequenceNum(i);
                        }
                    }
                    view.showVideoInfo(model);
                    loadVideoDetail(qipuId, true);
                    AcgLog.verboseObject("video detail from cache: " + model.toString());
                }else{
                    loadVideoDetail(qipuId, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A cache failure is shown to the view and no network load follows. A null
                // throwable is reported as "no data!".
                if (view != null)
                    view.showErrorText(e == null ? "no data!" : e.getMessage());

                RxHelper.dispose(episodeDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(episodeDisposable);
            }
        });
    }

    /**
     * 取消收藏漫画
     * @param mId 漫画id
     */
    public void removeFromCollection(String mId) {
        // A removal needs only the id. sendCollectionAction sends it as a string with action 2.
        AcgCollectionItemData itemData = new AcgCollectionItemData();
        itemData.mId = mId;
        sendCollectionAction(context, itemData, false);
    }

    public void checkCollected(final String comicId){
        // Returns false for an empty comic id or a missing DAO. getUserId supplies "0" when logged
        // out, so guest collections are looked up under that id. The source emits only onNext, and
        // the boolean goes to setPlayerVisible.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        boolean isCollected = false;
                        if(!TextUtils.isEmpty(comicId)){
                            if(collectionDao != null) {
                                isCollected = collectionDao.isCollected(getUserId(), comicId);
                            }
                        }

                        e.onNext(isCollected);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        favoriteDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(view != null){
                            view.setPlayerVisible(aBoolean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setPlayerVisible(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * hasFollow is the current state, and the bookshelf call receives its inverse, so hasFollow
     * true sends false. The returned success flag goes to setLoading when the album was followed
     * and to setCommentEnabled otherwise. Errors are only logged.
     */
    public void updateFollowState(final String albumId, final boolean hasFollow){
        if(TextUtils.isEmpty(albumId))
            return;
        // Cancels any earlier follow request before starting a new one.
        RxHelper.dispose(followDisposable);
        DataLoaderApi.queryBookShelfStatus(albumId, !hasFollow, new Observer<PureComicSuccessBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                followDisposable = d;
            }

            @Override
            public void onNext(PureComicSuccessBean pureComicSuccessBean) {
                AcgLog.logNetMessage("PureComicSuccessBean: " + pureComicSuccessBean.toString());
                if(view != null) {
                    if (hasFollow) {
                        view.setLoading(pureComicSuccessBean.success);
                    } else {
                        view.setCommentEnabled(pureComicSuccessBean.success);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AcgLog.logNetMessage("PureComicSuccessBean: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() { }
        });

    }

    /**
     * An empty comic id, a missing DAO or no stored row all lead to onError, which calls
     * setBuyInfo(comicId, null). A found record is passed as is. In both cases the view gets
     * exactly one setBuyInfo call.
     */
    public void loadReadHistory(final String comicId){
        Observable
                .create(new ObservableOnSubscribe<CartoonHistoryRecord>() {
                    @Override
                    public void subscribe(ObservableEmitter<CartoonHistoryRecord> e) throws Exception {
                        CartoonHistoryRecord record = null;
                        if(!TextUtils.isEmpty(comicId)){
                            if(historyDao != null)
                                record = historyDao.getHistory(getUserId(), comicId);
                        }
                        if(record == null){
                            e.onError(new Throwable());
                        }else{
                            e.onNext(record);
                        }
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartoonHistoryRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        dbDisposable = d;
                    }

                    @Override
                    public void onNext(CartoonHistoryRecord record) {
                        if(view != null){
                            view.setBuyInfo(comicId, record);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null){
                            view.setBuyInfo(comicId, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发起收藏漫画action
     * @param itemData 收藏数据
     * @param isCollect 收藏or删除
     */
    private void sendCollectionAction(Context context, AcgCollectionItemData itemData, boolean isCollect){
        // Collecting sends action 1 with the whole serializable item, and removal sends action 2
        // with only mId as a string. The request goes to "AcgCollectionComponent", and its result
        // is ignored.
        Bundle bundle = new Bundle();
        if(isCollect) {
            bundle.putInt("action", 1);
            bundle.putSerializable("extra", itemData);
        }else{
            bundle.putInt("action", 2);
            StringBuilder sb = new StringBuilder();
            sb.append(itemData.mId);
            bundle.putString("extra", sb.toString());
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.putAll(bundle);
        builder.setContext(context);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse result) {

            }
        });
    }

    /**
     * Builds a cartoon-type collection entry for the current user (or "0"). isFinished is 1 when
     * finished and 2 when not, chapterCount is stored as a string, readImageIndex starts at 0 and
     * collectTime is the current epoch millis.
     */
    public void saveCollection(String mId, String mTitle, String imageUrl, String currentChapterTitle, String latestChapterId, String latestChapterTitle, int chapterCount, boolean isFinish,
                               int comicExtType, String comicExtInfo, boolean comicExtPriority) {
        AcgCollectionItemData itemData = new AcgCollectionItemData();
        itemData.mId = mId;
        itemData.userId = getUserId();
        itemData.type = AcgBizType.CARTOON;
        itemData.totalCount = chapterCount + "";
        itemData.mTitle = mTitle;
        itemData.imageUrl = imageUrl;
        itemData.isFinished = isFinish ? 1 : 2;
        itemData.readImageIndex = 0;
        itemData.currentChapterTitle = currentChapterTitle;
        itemData.latestChapterId = latestChapterId;
        itemData.latestChapterTitle = latestChapterTitle;
        itemData.collectTime = System.currentTimeMillis();
        itemData.mComicExt = new AcgCollectionComicExt(comicExtType, comicExtInfo, comicExtPriority);
        sendCollectionAction(context, itemData, true);
    }

    /**
     * Logged-out users share the fixed id "0". The DAO lookups and saved collection and history
     * items use it as the guest id.
     */
    public String getUserId() {
        String userId = "0";
        if(UserInfoHelper.isLogin()){
            userId = UserInfoHelper.getUserId();
        }
        return userId;
    }

    /**
     * Writes history two ways. First it sends an AcgHistoryItemData with action 1 to
     * "AcgHistoryComponent", ignoring the result. Then it converts the same fields to a
     * ReadHistoryBean and, if conversion yields non-null, passes a one-element list to
     * saveHistoryList. finishState follows the same 1 or 2 rule as saveCollection.
     */
    public void saveReadHistory(Context context, String comicId, String title, String image, String currentChapterTitle, String currentEpisodeId,
                                String latestChapterId, String latestChapterTitle, int totalEpisodeCount, boolean isFinish, int readImageIndex,
                                int comicExtType, String comicExtInfo, boolean comicExtPriority) {
        AcgLog.logNetMessage("BaseVideoPresenter saveHistory: " + comicId + " title : " + title + " currentEpisodeId : " + currentEpisodeId + " currentEpisodeOrder : " + currentChapterTitle + " image : " + image);
        int finishState = isFinish ? 1 : 2;
        AcgHistoryItemData itemData = new AcgHistoryItemData();
        itemData.userId = getUserId();
        itemData.type = AcgBizType.CARTOON;
        itemData.comicId = comicId;
        itemData.title = title;
        itemData.coverUrl = image;
        itemData.author = "";
        itemData.currentChapterTitle = currentChapterTitle;
        // Concatenating with "" turns a null id into the string "null" rather than leaving the
        // field null.
        itemData.currentChapterId = currentEpisodeId + "";
        itemData.latestChapterId = latestChapterId + "";
        itemData.latestChapterTitle = latestChapterTitle;
        itemData.episodesTotalCount = totalEpisodeCount + "";
        itemData.finishState = finishState;
        itemData.readImageIndex = readImageIndex;
        itemData.mComicExt = new AcgHistoryComicExt(comicExtType, comicExtInfo, comicExtPriority);

        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        bundle.putSerializable("extra", itemData);

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse result) {
            }
        });

        ReadHistoryBean historyBean = ComicConverter.convertToReadHistory(comicId, title, image, currentChapterTitle,
                currentEpisodeId, latestChapterId, latestChapterTitle, totalEpisodeCount);
        if (historyBean != null) {
            ArrayList<ReadHistoryBean> list = new ArrayList<>();
            list.add(historyBean);
            saveHistoryList(list);
        }
    }

    public void saveHistoryList(ArrayList<ReadHistoryBean> readHistoryBeanList){
        // Inserts into the local pure-comic database first, whether or not the user is logged in.
        // The server upload is attempted only for logged-in users, and its errors are only logged.
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(readHistoryBeanList);
        if (UserInfoHelper.isLogin()) {
            DataLoaderApi.sendUnreadHistoryList(readHistoryBeanList, new BaseObserver<Integer>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    AcgLog.logNetMessage("readHistory : " + e.getLocalizedMessage());
                }

                @Override
                public void onNext(Integer success) {
                    AcgLog.logNetMessage("readHistory  : result num is: = " + success.intValue());

                }
            });
        }
        // Posts event type 51 with the first bean. The list must be non-empty, or get(0) throws
        // after the local insert has already happened.
        EventBus.getDefault().post(new EventMessage(51, readHistoryBeanList.get(0)));
    }

    @Override
    public void detachView() {
        // The base detachView runs first, then the tracked subscriptions are disposed. This covers
        // every comment-count entry, and the view callbacks already check for a null view. Closing
        // both DAOs means this presenter cannot run DAO-backed queries after detaching.
        super.detachView();
        RxHelper.dispose(episodeDisposable);
        RxHelper.dispose(detailDisposable);
        RxHelper.dispose(dbDisposable);
        RxHelper.dispose(favoriteDisposable);

        for(String key : commentDisposables.keySet()){
            RxHelper.dispose(commentDisposables.get(key));
        }

        if(collectionDao != null){
            collectionDao.close();
        }
        if(historyDao != null)
            historyDao.close();
    }
}
