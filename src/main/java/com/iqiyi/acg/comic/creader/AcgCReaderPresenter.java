/*
 * Drives the comic reader screen: it picks the episode and page to open from the launch intent or
 * the stored reading history, loads the comic detail and episode catalog together on the io
 * scheduler, and turns them into episode blocks and reader items. The result then goes to a fresh
 * ComicReaderDataManager and to the view on the main thread. Side requests fetch recommendations,
 * comments, page infos, a floating ad and per-episode like counts; like counts flow through a
 * PublishSubject. Episodes bought in this session are kept in paidEpisodes with a paidTime stamp,
 * merged into catalogs and reader items, and written to the database on release. Many fields are
 * written on io threads and read on the main thread, and release() nulls the view and other
 * fields, so every async callback checks view2 before using it.
 */
package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.CollectionManager;
import com.iqiyi.acg.comic.CollectionRepository;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ReaderView.ReaderListener;
import com.iqiyi.acg.comic.creader.core.recyclerview.ReaderPageList;
import com.iqiyi.acg.comic.creader.data.ComicReaderDataManager;
import com.iqiyi.acg.comic.creader.data.DownloadLogException;
import com.iqiyi.acg.comic.creader.data.EpisodeBlock;
import com.iqiyi.acg.comic.creader.data.PageRecordCache;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.HistoryDao;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.AutoBuyChangeResultBean;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.ReaderUserInfoBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.dataloader.provider.ComicRepository;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.app.IntentUtils2;

import common.task.CancelableTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ReaderCallback of each ComicReaderDataManager it creates, so that manager reports
 * shown items, bundles and download exceptions back through onItem, onBundle and onException.
 */
public class AcgCReaderPresenter extends AcgBaseMvpModulePresenter implements ComicReaderDataManager.ReaderCallback {
    private static final String TAG = "Reader/" + AcgCReaderPresenter.class.getSimpleName();
    /**
     * Keys for the launch intent extras that the constructor reads; the page order falls back to 1
     * when missing.
     */
    public static String EXTRA_COMIC_ID = "comicId";
    public static String EXTRA_EPISODE_ID = "episodeId";
    public static String EXTRA_PAGE_ORDER = "pageOrder";
    public static String EXTRA_HISTORY_FIRST = "history_first";

    /**
     * The screen this presenter drives. release() sets it to null, which is why callbacks that
     * arrive late test it first.
     */
    private ReaderView view2;
    /**
     * Only a successful share triggers the share behavior task; cancel and failure are ignored.
     * release() drops this listener.
     */
    private CommonShareBean.OnShareResultListener shareListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior("ReadPresenter", "BEHAVIOR_SHARE", null);
        }

        @Override
        public void onShareCancel(String platform) {
        }

        @Override
        public void onShareFailed(String platform) {
        }
    };

    /**
     * Replaced on every successful catalog load in loadData; the old instance is detached before
     * its items are reused and is released afterwards.
     */
    private ComicReaderDataManager readerData;
    /**
     * Each load disposes the previous subscription of its kind before it subscribes again, so only
     * the latest request of that kind delivers.
     */
    private Disposable catalogDisposable;
    private Disposable recommendDisposable;
    private Disposable initEpisodeDisposable;

    private ComicDetailNBean comicDetail;
    private ComicCatalog comicCatalog;
    private ReaderListener payListener;

    /**
     * episodeId and pageOrder are the reading position, set by loadInitEpisode,
     * getCatalogObservable and setCurrentPage; comicId is fixed by the intent.
     */
    private String comicId = "";
    private String episodeId = "";
    private boolean historyFirst = false;
    private int pageOrder = 1;
    private List<RelatedRecommendBean> recommendList;
    /**
     * One cache shared by every ComicReaderDataManager this presenter creates; it is cleared
     * whenever a load shows a current item.
     */
    private final PageRecordCache pageCache = new PageRecordCache();
    /**
     * Despite its name, getCatalogObservable fills this with each episode's authStatus keyed by
     * episode id, captured before the general-auth override, and getInitPageOrder reads it back.
     */
    private Map<String, Integer> pageOrders = new HashMap<>();

    /**
     * Carries episode ids whose like state should be loaded; release() completes it, after which
     * pushEpisodeId stops sending.
     */
    private io.reactivex.subjects.PublishSubject<String> likeSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Concurrent because the like stream writes it from an io thread while likeEpisode and
     * resetLikeItems touch it on the main thread.
     */
    private Map<String, ComicReaderEpisodeLikeItem> likeItems = new ConcurrentHashMap<>();

    private CancelableTask requestCall;

    private ComicApi comicApi;

    private ComicRepository comicRepository;

    /**
     * The order matters: historyManager must exist before loadInitEpisode, whose io task reads
     * history, and readerData must exist before any callback asks for the current item.
     * loadComments gets the intent's episode id because loadInitEpisode settles the real one
     * asynchronously.
     */
    public AcgCReaderPresenter(ReaderView view, Intent intent) {
        super((Context) view);
        setPayListener(null);
        comicId = IntentUtils2.getStringValue(intent.getExtras(), EXTRA_COMIC_ID);
        historyFirst = IntentUtils2.getBooleanValue(intent.getExtras(),EXTRA_HISTORY_FIRST,false);
        this.view2 = view;
        // Remembers the login state at creation so onStartCheck can notice a login that happened
        // since.
        vipState = UserInfoHelper.isLogin();

        floatingAdHelper = new RecentImageCache();

        // initData
        ReaderConfig.loadPreferences(AppState.context);
        comicApi = ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl());
        readerData= new ComicReaderDataManager(comicId, this, pageCache);
        comicRepository = new ComicRepository(AppState.context,comicId);
        initHistoryManager();
        episodeId = IntentUtils2.getStringValue(intent.getExtras(), EXTRA_EPISODE_ID);
        int tPageOrder = IntentUtils2.getIntValue(intent.getExtras(), EXTRA_PAGE_ORDER, 1);
        // A page order of 0 or less from the intent is clamped to 1, so a value of -3 starts at
        // page 1.
        tPageOrder = tPageOrder > 0 ? tPageOrder : 1;
        AcgLog.verboseObject("漫画初始化参数：comicId = " + comicId + " ; episodeId = " + episodeId + " ; pageOrder = " + tPageOrder + " ; mHistoryFirst = " +
                historyFirst);
        loadInitEpisode(tPageOrder);
        observeLikeUpdates();
        loadRelatedRecommend();
        loadComments(episodeId);

        loadPageInfo();

    }

    // resolves the episode and page to open first, then loads the catalog
    private void loadInitEpisode(final int initPageOrder) {
        RxHelper.dispose(initEpisodeDisposable);
        // Runs on io because the history lookup queries the database; the result is passed as one
        // string and applied on the observer side.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String defaultId = "";
                String targetEpisodeId;
                int targetPageOrder;
                // History first: a stored record wins unless its syncStatus is 2; when the
                // record's episode id fails isValidId, the intent's id and page are used instead,
                // and a null intent id becomes the empty default.
                if (historyFirst) {
                    CartoonHistoryRecord record = historyManager.getHistory(UserInfoHelper.getUserId(), comicId);
                    if (record != null && record.syncStatus != 2) {
                        targetEpisodeId = record.currentChapterId;
                        targetPageOrder = record.readImageIndex;
                    } else {
                        targetEpisodeId = null;
                        targetPageOrder = 1;
                    }
                    if (!isValidId(targetEpisodeId)) {
                        targetEpisodeId = episodeId != null ? episodeId : defaultId;
                        targetPageOrder = initPageOrder;
                    }
                } else {
                    targetEpisodeId = episodeId;
                    targetPageOrder = initPageOrder;
                    if (!isValidId(targetEpisodeId)) {
                        CartoonHistoryRecord record = historyManager.getHistory(UserInfoHelper.getUserId(), comicId);
                        if (record != null && record.syncStatus != 2) {
                            targetEpisodeId = record.currentChapterId;
                            targetPageOrder = record.readImageIndex;
                        } else {
                            targetEpisodeId = episodeId != null ? episodeId : defaultId;
                        }
                    }
                }
                // emitted as "episodeId&pageOrder"
                emitter.onNext(targetEpisodeId + "&" + targetPageOrder);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String value) {
                        // An empty episode id gives "&N", which still splits into "" and "N", so
                        // parts[1] is always there because the page order is always appended.
                        String[] parts = value.split("&");
                        episodeId = parts[0];
                        pageOrder = Integer.parseInt(parts[1]);
                        // Passing false takes the non-local branch of buildCatalogObservable,
                        // which combines the catalog with the episode's pictures.
                        reload(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        initEpisodeDisposable = d;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Each pushed id is turned into a like item on io, where getLikeItemOrFetch may block on the
     * network, then delivered on the main thread. The view is refreshed but the item itself is not
     * handed to it; the view reads likes through getLikeItem. After an error or completion the
     * subscription is disposed and later ids are not processed.
     */
    private void observeLikeUpdates() {
        likeSubject.observeOn(Schedulers.io())
                .map(id -> getLikeItemOrFetch(id, likeItems))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicReaderEpisodeLikeItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(ComicReaderEpisodeLikeItem likeItem) {
                        if(view2 != null){
                            view2.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }


    /**
     * Calls reset() on every cached like item but keeps the entries, so the map size is unchanged.
     */
    private void resetLikeItems() {
        Iterator<Map.Entry<String, ComicReaderEpisodeLikeItem>> iterator = likeItems.entrySet().iterator();
        while (iterator.hasNext()) {
            ComicReaderEpisodeLikeItem item = iterator.next().getValue();
            item.reset();
        }
    }

    /**
     * Works on completeCopy() results instead of the catalog's own episode items, splits them into
     * blocks of 5 and expands every episode of each block into reader items tagged with the block
     * id and the catalog's monthly member flags. It emits the blocks together with the flat item
     * list.
     */
    private ObservableTransformer<Pair<ComicDetailNBean, ComicCatalog>, Pair<List<EpisodeBlock>, List<ReaderItemData>>> buildCatalogTransformer() {
        return upstream -> upstream.map(pair -> {
            ComicCatalog sourceCatalog = pair.second;

            int isMonthlyMemberFreeRead = sourceCatalog.isMonthlyMemberFreeRead;
            int monthlyMemberBenefitType = sourceCatalog.monthlyMemberBenefitType;

            List<EpisodeItem> sourceItemList = new ArrayList<>();
            for (EpisodeItem sourceItem : sourceCatalog.episodeItemList) {
                EpisodeItem deepCopyItem = sourceItem.completeCopy();
                sourceItemList.add(deepCopyItem);
            }

            List<ReaderItemData> catalog = new ArrayList<>();
            List<EpisodeBlock> blockList = splitIntoGroups(5, sourceItemList);
            for (EpisodeBlock block : blockList) {
                for (EpisodeItem episode : block.loadedBlockData) {
                    ReaderItemFactory.appendEpisodeItems(
                            block.currentBlockId,
                            isMonthlyMemberFreeRead,
                            monthlyMemberBenefitType,
                            catalog,
                            episode);
                }
            }

            return new Pair<>(blockList, catalog);
        });
    }

    private void cancelRequest() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Stores the detail and updates the scroll mode on the main thread before combineLatest pairs
     * it with a catalog, so comicDetail is set by the time loadData's onNext runs.
     */
    final Observable<ComicDetailNBean> loadComicDetail() {
        Observable<ComicDetailNBean> obs =comicRepository.getDefaultDetail();
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ComicDetailNBean>() {
                    @Override
                    public void accept(ComicDetailNBean comicDetail) throws Exception {
                        AcgCReaderPresenter.this.comicDetail = comicDetail;
                        ReaderConfig.updateScrollMode(AcgCReaderPresenter.this.comicDetail);
                    }
                });
    }

    /**
     * Skipped when there is no comic id. A non-empty list is also published to AppState.pageInfos,
     * while the view receives the list even when it is empty.
     */
    private void loadPageInfo(){
        if(TextUtils.isEmpty(comicId)){
            return;
        }
        DataLoaderApi.getSameAuthorRecommend(comicId,new BaseObserver<List<PageTypeBean.PageInfo>>(){
            @Override
            public void onNext(List<PageTypeBean.PageInfo> pageInfos) {
                LogUtils2.noOp("reader pageinfo","page info size  = "+pageInfos.size());
                if (!CollectionUtils.isEmpty(pageInfos)){
                    AppState.pageInfos = pageInfos;
                }
                if(view2!=null){
                    view2.showPageInfos(pageInfos);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils2.noOp("reader pageinfo",e.getLocalizedMessage());
            }
        });
    }

    /**
     * The comic counts as collected when a star row exists for it and the current user (or "0"
     * when logged out), ignoring rows with status 2. The query runs on the calling thread.
     */
    private void refreshCollectState() {
        collected = PureComicDataBaseHolder.getInstance().getDatabase().findStarExcludingStatus(comicId,
                UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0",2) != null;
        if (view2 != null) {
            view2.setBuyEnabled(collected);
        }
    }

    private HistoryDao historyManager;

    /**
     * Wraps the comic cache DAO; the constructor must call this before loadInitEpisode.
     */
    private void initHistoryManager() {
        historyManager = new HistoryDao(CartoonDatabaseManager.getInstance().getComicCacheDao());
    }

    /**
     * Saves reading history only when the current item needs no payment; onResumeShare calls it.
     */
    public void retryIfFree() {
        if (canRead()) {
            saveHistory(comicCatalog, comicDetail, readerData.getCurrentItem());
        }
    }

    /**
     * Rejects null or empty ids, "null" after trimming, and exactly "0". " 0" passes because the
     * "0" test is not trimmed.
     */
    private boolean isValidId(String id) {
        return !(TextUtils.isEmpty(id) || "null".equals(id.trim()) || "0".equals(id));
    }

    /**
     * Linear search of the catalog. With episodes [a, b, c], "b" gives "a" and "a" gives "a"
     * itself. An empty argument, a missing catalog or an id not in the catalog yields the current
     * episodeId field.
     */
    public String getPreviousEpisodeId(String currentEpisodeId) {
        if (TextUtils.isEmpty(currentEpisodeId)) {
            return episodeId;
        }
        if (comicCatalog != null && comicCatalog.episodeItemList != null && comicCatalog.episodeItemList.size() > 0) {
            for (int i = 0; i < comicCatalog.episodeItemList.size(); i++) {
                if (comicCatalog.episodeItemList.get(i) != null && TextUtils.equals(comicCatalog.episodeItemList.get(i).episodeId, currentEpisodeId)) {
                    i = i - 1;
                    return i >= 0 ? comicCatalog.episodeItemList.get(i).episodeId : comicCatalog.episodeItemList.get(0).episodeId;
                }
            }
        } else {
            return episodeId;
        }
        return episodeId;
    }

    /**
     * Mirror of getPreviousEpisodeId: with [a, b, c], "b" gives "c" and "c" gives "c" itself; the
     * fallbacks are the same.
     */
    public String getNextEpisodeId(String currentEpisodeId) {
        if (TextUtils.isEmpty(currentEpisodeId)) {
            return episodeId;
        }
        if (comicCatalog != null && comicCatalog.episodeItemList != null && comicCatalog.episodeItemList.size() > 0) {
            for (int i = 0; i < comicCatalog.episodeItemList.size(); i++) {
                if (comicCatalog.episodeItemList.get(i) != null && TextUtils.equals(comicCatalog.episodeItemList.get(i).episodeId, currentEpisodeId)) {
                    return i < comicCatalog.episodeItemList.size() - 1 ? comicCatalog.episodeItemList.get(i + 1).episodeId :
                            comicCatalog.episodeItemList.get(comicCatalog.episodeItemList.size() - 1).episodeId;
                }
            }
        } else {
            return episodeId;
        }
        return episodeId;
    }

    public void clearPageCache() {
        pageCache.clear();
    }

    /**
     * Returns the value stored in pageOrders for the current episode, or 1 when the map is empty,
     * lacks the key or holds null.
     */
    public int getInitPageOrder() {
        if (CollectionUtils.isEmpty(pageOrders) || !pageOrders.containsKey(episodeId)) {
            return 1;
        }

        Integer ret = pageOrders.get(episodeId);
        return ret == null ? 1 : ret;
    }

    public ComicCatalog getComicCatalog() {
        return comicCatalog;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    /**
     * Asks the ad component for a view container on io with a blocking call; a null container
     * becomes an error, and the view then receives null. The subscription is not kept, so
     * release() does not stop it.
     */
    public void loadFloatingAd() {
        Single.create(new SingleOnSubscribe<ContainerHandler>() {
            @Override
            public void subscribe(final SingleEmitter<ContainerHandler> emitter) throws Exception {
                MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ACG_AD", appContext, "get_floating_ad_data_view");
                requestBuilder.putString("adType","reader");
                requestBuilder.putString("episodeId",episodeId);
                ContainerHandler containerHandler = (ContainerHandler) requestBuilder.build().executeAndGet();
                if (containerHandler != null) {
                    emitter.onSuccess(containerHandler);
                } else {
                    emitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContainerHandler>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(final ContainerHandler containerHandler) {
                        if(view2 != null){
                            view2.showPayInfo(containerHandler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view2 != null){
                            view2.showPayInfo(null);
                        }
                    }
                });
    }

    /**
     * 0 until a catalog has loaded.
     */
    public int getBenefitType() {
        if (comicCatalog == null) {
            return 0;
        }
        return comicCatalog.monthlyMemberBenefitType;
    }

    /**
     * For items in auth status 3 whose episode was bought in this session, overlays the bought
     * picture in place through applyPicture, which switches the item to status 2. The same item
     * object is returned.
     */
    public ReaderItemData getCurrentItem() {
        ReaderItemData item = readerData.getCurrentItem();
        if (item == null) {
            return null;
        }
        if (item.authStatus == 3) {
            EpisodeItem episodeItem = paidEpisodes.get(item.episodeId);
            if (paidEpisodes.containsKey(item.episodeId)) {
                applyPicture(item, episodeItem);
            }
        }
        return item;
    }

    /**
     * Returns the list position of the current episode and page from findIndexByPage, not the page
     * order itself.
     */
    public int getCurrentPageOrder() {
        return getPageIndex(episodeId, this.pageOrder);
    }

    public void loadRelatedRecommend() {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        // Makes a blocking Retrofit call on io and asks for 10 items. Success needs HTTP 200, a
        // body with code "A00000" and non-null data; anything else, including a thrown exception,
        // is emitted as an error. In RxJava, the onComplete that follows an error is ignored.
        Observable<List<RelatedRecommendBean>> itemlist = Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                Map<String,String> params = HttpCommonParams.getCommonParams();
                params.put("comicId", comicId);
                params.put("size","10");
                Response<CartoonServerBean<List<RelatedRecommendBean>>> response = null;
                try {
                    response = comicApi.getRelatedRecommend(params).execute();
                }catch (Exception e){
                    AcgLog.logException(e);
                }


                if(response!= null && response.code()== 200 && response.body() != null && (TextUtils.equals(response.body().code, "A00000")) && response.body().data != null){
                    emitter.onNext(response.body().data);
                }else {
                    emitter.onError(new Exception());
                }
                emitter.onComplete();
            }
        });
        itemlist.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposable = d;
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> data) {
                        recommendList = data;
                        if (view2 != null) {
                            view2.showRelatedRecommend(recommendList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(recommendDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(recommendDisposable);
                    }
                });

    }

    /**
     * False before the data manager has a current item, and false when that item needs payment.
     */
    public boolean canRead() {
        return readerData != null && readerData.getCurrentItem() != null && !readerData.getCurrentItem().isNeedPay();
    }

    /**
     * Saves bought episodes before readerData is released, because they are read from its
     * interceptor. A failure there is only printed, leaving the list null, which saveBoughtToDb
     * skips. Completing likeSubject makes any later pushEpisodeId do nothing.
     */
    public void release() {
        super.detachView();
        RxHelper.dispose(initEpisodeDisposable);

        List<EpisodeItem> episodeItems = null;
        try {
            episodeItems = readerData.getInterceptor().getEpisodes();
        }catch (Exception e){
            e.printStackTrace();
        }
        saveBoughtToDb(comicId, episodeItems);
        RxHelper.dispose(likeDisposable);
        cancelRequest();

        if (floatingAdHelper != null) {
            floatingAdHelper.addReservedKeys();
        }
        if(readerData != null){
            readerData.release();
        }

        RxHelper.dispose(catalogDisposable);
        comicRepository = null;
        comicCatalog = null;
        comicDetail = null;
        payListener = null;
        view2 = null;
        shareListener = null;
        pageOrders.clear();
        pageOrders = null;
        likeSubject.onComplete();
        likeItems.clear();

        //释放路由
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(AcgCReaderPresenter.class.getSimpleName());
    }

    /**
     * The mobile-network notice is shown at most once for the presenter's life.
     */
    private boolean networkToastShown = false;
    /**
     * The ENOSC notice in onException is shown at most once.
     */
    private AtomicBoolean errorShown = new AtomicBoolean(false);

    /**
     * Like state is reset when the user is logged out, or when the loaded catalog's userId differs
     * from the logged-in user, so stale likes are fetched again. The network listener is
     * registered under a fixed key that onResumeShare removes. Each switch to mobile also pushes
     * the current episode so its like state reloads.
     */
    public void onResumeData() {
        if(UserInfoHelper.isLogin()) {
            if(comicCatalog != null && !TextUtils.equals(comicCatalog.userId,UserInfoHelper.getUserId())) {
                resetLikeItems();
            }
        } else {
            resetLikeItems();
        }

        NetworkMonitor2.getInstance().addListener("ReadActivity.ReadPresenter", new NetworkMonitor2.NetworkChangeListener() {

            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus status) {
                if (!networkToastShown) {
                    // The free-flow message is used when free flow is active and isUnicom() is
                    // false; otherwise the standard mobile-network notice is shown.
                    if (FreeFlowManager.getInstance().isFreeFlowActive() && !FreeFlowManager.getInstance().isUnicom()) {
                        view2.showImage("您正在使用免流套餐阅读",1000);
                    }else {
                        view2.updateProgress(R.string.read_networkstate_mobile,1000);
                    }
                }
                networkToastShown = true;
                pushEpisodeId(episodeId);
            }

        });
        refreshCollectState();
    }


    /**
     * Runs only on a transition from logged out to logged in. It checks on io whether collections
     * stored under user "0" include this comic and, if so, re-adds the collection under the
     * logged-in user. vipState is updated at once, before the io check finishes.
     */
    public void onStartCheck() {
        if (!vipState && UserInfoHelper.isLogin()) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    List list = (List) CollectionRepository.getInstance().queryCollections("0", comicId).blockingFirst();
                    if (!CollectionUtils.isEmpty(list)) {
                        ReaderItemData item = readerData.getCurrentItem();
                        if (item != null) {
                            addCollection(item);
                        }
                    }
                }
            });
        }
        vipState = UserInfoHelper.isLogin();
    }


    /**
     * Note that the flag passed here is the localMode value, which the transformer keeps in its
     * forceNet field.
     */
    private ObservableTransformer<String, Pair<ComicDetailNBean, ComicCatalog>> buildCatalogSource(boolean localMode) {
        return new EpisodeSwitchTransformer(this, localMode);
    }

    /**
     * Maps each episode id into a combineLatest of the comic detail and the catalog; once both
     * have emitted, every later emission from either side yields another pair, and each pair
     * reaches loadData's onNext.
     */
    static class EpisodeSwitchTransformer implements ObservableTransformer<String, Pair<ComicDetailNBean, ComicCatalog>> {
        final AcgCReaderPresenter presenter;
        final boolean forceNet;

        EpisodeSwitchTransformer(AcgCReaderPresenter presenter, boolean localMode) {
            this.presenter = presenter;
            this.forceNet = localMode;
        }

        @Override
        public ObservableSource<Pair<ComicDetailNBean, ComicCatalog>> apply(Observable<String> upstream) {
            return upstream.flatMap(new EpisodeSwitchMapper(this));
        }

        static class EpisodeSwitchMapper implements Function<String, ObservableSource<Pair<ComicDetailNBean, ComicCatalog>>> {
            final EpisodeSwitchTransformer transformer;
            EpisodeSwitchMapper(EpisodeSwitchTransformer transformer){
                this.transformer = transformer;
            }

            @Override
            public ObservableSource<Pair<ComicDetailNBean, ComicCatalog>> apply(String t) throws Exception {
                Observable<Pair<ComicDetailNBean, ComicCatalog>> source =
                        Observable.combineLatest(transformer.presenter.loadComicDetail(), transformer.presenter.getCatalogObservable(transformer.forceNet, t), Pair::new);
                return source;
            }
        }
    }


    /**
     * Ignores empty ids and a completed subject, so calls after release() are harmless.
     */
    private void pushEpisodeId(String episodeId) {
        if (!TextUtils.isEmpty(episodeId) && likeSubject != null && !likeSubject.hasComplete()) {
            likeSubject.onNext(episodeId);
        }
    }

    /**
     * Looks up the position of page 1 of the episode and applies the same bought-picture overlay
     * as getCurrentItem.
     */
    public ReaderItemData getItemByEpisode(String episodeId) {
        int position = readerData.findIndexByPage(episodeId, 1);
        ReaderItemData item = readerData.getItems().get(position);
        if (item == null) return null;
        if (item.authStatus == 3) {
            EpisodeItem episodeItem = paidEpisodes.get(item.episodeId);
            if (paidEpisodes.containsKey(item.episodeId)) {
                applyPicture(item, episodeItem);
            }
        }
        return item;
    }


    /**
     * 1 only when the catalog's autoBuy is exactly 1; any other value, or no catalog, gives 0.
     */
    public int getAutoBuy() {
        if (comicCatalog == null) {
            return 0;
        }
        return comicCatalog != null && comicCatalog.autoBuy == 1 ? 1 : 0;
    }

    /**
     * An empty episode id is sent as "0".
     */
    public void loadComments(final String episodeId) {
        String episodeIdTemp = "";
        if(TextUtils.isEmpty(episodeId)){
            episodeIdTemp = "0";
        }else {
            episodeIdTemp = episodeId;
        }
        DataLoaderApi.getCommentList(LogConstants.currentLevel,comicId,episodeIdTemp,"",new BaseObserver<CommentEntity>(){
            @Override
            public void onNext(CommentEntity commentEntity) {
                if(view2!=null){
                    LogUtils2.noOp("commentEntity",commentEntity.toString());
                    view2.showComment(commentEntity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Reads the cache only; it never fetches. It is null until the like stream or likeEpisode has
     * stored an item.
     */
    public ComicReaderEpisodeLikeItem getLikeItem(String episodeId) {
        if (TextUtils.isEmpty(episodeId)) return null;

        return likeItems.get(episodeId);
    }

    /**
     * A no-op unless something was bought. Catalog episodes in auth status 3 with a bought record
     * take that record's auth status, page count and picture list.
     */
    private void markAuthorized(ComicCatalog comic) {
        if (comic == null || CollectionUtils.isEmpty(comic.episodeItemList) || paidEpisodes.size() <= 0) {
            return;
        }
        List<EpisodeItem> episodes = comic.episodeItemList;
        for (EpisodeItem item : episodes) {
            if (item.authStatus == 3) {
                if (paidEpisodes.containsKey(item.episodeId)) {
                    copyAuth(item, paidEpisodes.get(item.episodeId));
                }
            }
        }
    }

    private boolean collected = false;

    /**
     * paidTimeSnapshot is taken before the async load. If a payment lands while the load is in
     * progress, the copies made in buildCatalogTransformer miss it, so onNext detects the changed
     * paidTime and patches the new blocks and items with applyAuth.
     */
    private void loadData(final boolean localMode, final String episodeId) {
        RxHelper.dispose(catalogDisposable);
        final long startNanos = System.nanoTime();
        final long paidTimeSnapshot = paidTime;
        Observable.just(episodeId == null ? "" : episodeId)
                .compose(this.buildCatalogSource(localMode))
                .compose(this.buildCatalogTransformer())
                .subscribeOn(Schedulers.io())//子线程处理数据库
                .doOnNext(new Consumer<Pair<List<EpisodeBlock>, List<ReaderItemData>>>() {
                    @Override
                    public void accept(Pair<List<EpisodeBlock>, List<ReaderItemData>> pair) throws Exception {
                        // Logs the time elapsed since the activity's load start, in milliseconds.
                        AcgLog.log("CReaderTrace", "onNext() = "
                                + (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000,new Object[0]);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) // for ui
                .subscribe(new Observer<Pair<List<EpisodeBlock>, List<ReaderItemData>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        catalogDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<List<EpisodeBlock>, List<ReaderItemData>> dataPair) {
                        long endTime = System.nanoTime();
                        AcgLog.error("Reader", "initTime =" + ((endTime-startNanos)/1000000),new Object[0]);
                        if (view2 == null) {
                            return;
                        }
                        // The old manager is detached before a new one is created with the same
                        // pageCache. When the old manager already had a current item, initFromList
                        // reuses its items and interceptor and keeps the reader at that item's
                        // episode and page; otherwise the catalog starts at the presenter's
                        // episodeId and pageOrder.
                        ComicReaderDataManager oldReaderData = readerData;
                        oldReaderData.detach();
                        if (paidTimeSnapshot != paidTime) {
                            applyAuth(dataPair.first, dataPair.second);
                        }
                        readerData = new ComicReaderDataManager(comicId, AcgCReaderPresenter.this, pageCache);

                        ReaderItemData oldItem = oldReaderData.getCurrentItem();
                        if (oldItem != null) {
                            readerData.initFromList(oldReaderData.getItems(),
                                    oldReaderData.getInterceptor(),
                                    comicCatalog,
                                    dataPair.first,
                                    dataPair.second,
                                    oldItem.episodeId,
                                    oldItem.pageOrder);
                        } else {
                            readerData.initCatalog( comicCatalog, dataPair.first, dataPair.second, AcgCReaderPresenter.this.episodeId, AcgCReaderPresenter.this.pageOrder);
                        }

                        // If neither init path chose a current item, startReading picks the
                        // starting one. If there is still none, the view gets an empty detail.
                        if (readerData.getCurrentItem() == null) {
                            readerData.startReading();
                        }

                        ReaderItemData item = readerData.getCurrentItem();
                        if (item == null) {
                            view2.showComicDetail(null, null, null, "", 0, null);
                        } else {
                            pageCache.clear();

                            ReaderPageList readerlist = new ReaderPageList(dataPair.second);
                            readerlist.setEpisodeId(item.episodeId);
                            view2.showComicDetail(comicDetail, comicCatalog, item, item.episodeId, item.pageOrder,readerlist);
                            pushEpisodeId(item.episodeId);
                        }
                        if (oldItem != null) {
                            readerData.refresh("", 1);//find current position from list
                        }
                        // Released only after the new manager has taken over its items and
                        // interceptor.
                        oldReaderData.release();
                        AcgCReaderPresenter.this.view2.setBuyEnabled(collected);
                    }

                    // Any failure in the chain, including the local catalog being empty, shows the
                    // same empty detail state.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view2 == null) {
                            return;
                        }
                        AcgCReaderPresenter.this.view2.showComicDetail(null, null, null, "", 0, null);
                    }
                });
    }

    /**
     * The argument is passed on as loadData's localMode, so true takes the local default-catalog
     * branch of buildCatalogObservable.
     */
    public void reload(boolean forceNet) {
        loadData(forceNet, episodeId);
    }

    /**
     * The title is the share_title format filled with the comic title, and the URL encodes the
     * comic, the current episode and the current item's page order. comicDetail must already be
     * loaded.
     */
    public void share(Context context) {
        ReaderItemData readerItemData = getCurrentItem();
        if(readerItemData == null) {
            return;
        }
        String shareTitle = String.format(context.getResources().getString(R.string.share_title), comicDetail.title);
        int pageOrder = readerItemData.pageOrder;
        String url = ShareUtils.buildReaderUrl(comicId, readerData.getCurrentItem().episodeId, pageOrder);
        CommonShareBean commonShareBean = new CommonShareBean(shareTitle, comicDetail.brief, url, comicDetail.pic, shareListener, null);

        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent",context,"ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN",commonShareBean);
        builder.build().execute();
    }


    /**
     * The doOnNext runs on io. It first marks bought episodes, then records every episode's
     * authStatus into pageOrders. After that, if both the comic and the user have general auth, it
     * unlocks every episode by setting authStatus 1 and memberOnlyStatus 0.
     */
    private Observable<ComicCatalog> getCatalogObservable(boolean localMode, final String finalCurrentEpisodeId) {
        AcgLog.verboseObject("漫画初始化参数：getCatalogObserver():forceNet = " + localMode + " ; initEpisodeId = " + finalCurrentEpisodeId);
        return buildCatalogObservable(localMode, finalCurrentEpisodeId)
                .subscribeOn(Schedulers.io()).doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog obj) {
                        markAuthorized(obj);
                        if(!CollectionUtils.isEmpty(obj.episodeItemList)){
                            for (EpisodeItem episodeItem : obj.episodeItemList){
                                pageOrders.put(episodeItem.episodeId,episodeItem.authStatus);
                            }
                            if(obj.hasGeneralAuth == 1 && UserInfoHelper.isGeneralAuth()){
                                for (EpisodeItem episodeItem : obj.episodeItemList){
                                    episodeItem.authStatus = 1;
                                    episodeItem.memberOnlyStatus = 0;
                                }
                            }
                        }

                        // In history-first mode the history position is applied again here,
                        // overriding what loadInitEpisode set. If episodeId is still empty, the
                        // first catalog episode is used.
                        comicCatalog = obj;
                        List<EpisodeItem> list = comicCatalog.episodeItemList;
                        if(historyFirst){
                            CartoonHistoryRecord bean = historyManager.getHistory(UserInfoHelper.getUserId(), comicId);
                            if(bean != null && bean.syncStatus != 2){
                                episodeId = bean.currentChapterId;
                                pageOrder = bean.readImageIndex;
                                AcgLog.verboseObject("漫画初始化参数：历史优先 history : episodeId = " + episodeId + " ; pageOrder = " + pageOrder);
                            }else {
                                AcgLog.verboseObject("漫画初始化参数：历史优先 history : bean = " + bean + " ; syncStatus = " + (bean==null?-1:bean.syncStatus));
                            }
                        }
                        if(TextUtils.isEmpty(episodeId)){
                            if(!CollectionUtils.isEmpty(list)){
                                AcgLog.verboseObject("漫画初始化参数完毕：章节id为空 设置为第一章第一页 ");
                                episodeId = list.get(0).episodeId;
                            }
                        }
                    }
                });

    }

    /**
     * Fails with a notice when no current item exists. Otherwise it collects at once; the
     * push-permission dialog appears only when the collect behavior did not trigger, and the
     * success notice only when the behavior neither matched nor triggered.
     */
    public void collect() {
        final ReaderItemData readerItemData = readerData.getCurrentItem();
        if (readerItemData == null) {
            if(view2!=null){
                view2.showImage(appContext.getResources().getString(R.string.collect_failed_comic),1000);
            }
            return;
        }
        addCollection(readerItemData);

        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior("ReadPresenter", "BEHAVIOR_COLLECT", new AcgRouterUtils.TriggerCallback() {
            @Override
            public void onTriggerResult(String module, String behavior, boolean matchBehavior, boolean isTriggered) {
                if(view2 == null) {
                    return;
                }
                if("BEHAVIOR_COLLECT".equalsIgnoreCase(behavior) && !isTriggered){//行为没触发的时候，才弹出
                    MarchManager.RequestBuilder push_component = MarchManager.createRequest("push_component", AppState.context, "TRIGGER_SHOW_OPEN_PUSH_DIALOG");
                    push_component.putString("EXTRA_SHOW_PUSH_DIALOG_SOURCE","comic");
                    push_component.build().execute();
                }
                if(!matchBehavior && !isTriggered && "BEHAVIOR_COLLECT".equalsIgnoreCase(behavior) && view2 != null){
                    view2.showImage(appContext.getResources().getString(R.string.collect_succeed_comic),1000);
                }
            }
        });
    }

    public void setPageIndex(String episodeId, int pageOrder) {
        if (readerData != null) {
            readerData.refresh(episodeId, pageOrder);
        }
    }

    /**
     * Updates the local catalog immediately, so comicCatalog must already be loaded. The server
     * response and failure are both ignored, so the local value stays even if the request fails.
     */
    public void setAutoBuy(boolean currentStatus) {
        comicCatalog.autoBuy = currentStatus ? 1 : 0;
        Map<String, String> params = buildCommonParams(AppState.context);
        params.put("comic_id", comicId);
        params.put("auto_buy", String.valueOf(currentStatus?1:0));
        comicApi.getAutoBuyStatus(params)
                .enqueue(new Callback<AutoBuyChangeResultBean>() {
                    @Override
                    public void onResponse(Call<AutoBuyChangeResultBean> call, Response<AutoBuyChangeResultBean> response) {

                    }

                    @Override
                    public void onFailure(Call<AutoBuyChangeResultBean> call, Throwable t) {

                    }
                });
    }

    /**
     * saveCompleteEpisodes must run before markAuthorized, because markAuthorized returns early
     * while paidEpisodes is empty.
     */
    public void onPaid(ComicCatalogPayBean data) {
        readerData.onPayLoaded(view2, payListener, data);
        saveCompleteEpisodes(data);
        markAuthorized(comicCatalog);
    }

    /**
     * Needs network. On a non-null response the cache entry is replaced with a real item carrying
     * the server's total, and a like also triggers the five-likes behavior. A null response or an
     * error shows the retry notice.
     */
    public void likeEpisode(final boolean isLike) {
        if (!NetUtils.isNetworkAvailable((Context) view2)) {
            if(view2 != null){
                view2.showImage("操作失败,请重试",2000);
            }
            return;
        }
        final String episode = getEpisodeId();
        comicRepository.getEpisodeUserLike(episode, "EPISODE", isLike?1:0).subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ComicReaderEpisodeUserLikeBean>() {
                    @Override
                    public void accept(ComicReaderEpisodeUserLikeBean likeBean) throws Exception {
                        if(likeBean != null){
                            likeItems.put(episode, createLikeItem(false, episode, isLike, likeBean.total));
                            if(view2 != null){
                                view2.showEmpty();
                                if (isLike) {
                                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior("ReadPresenter","BEHAVIOR_COMMUNITY_5_LIKES",null);
                                }
                            }
                        }else if(view2 != null){
                            view2.showImage("操作失败,请重试",2000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(view2 != null){
                            view2.showImage("操作失败,请重试",2000);
                        }
                    }
                });
    }

    /**
     * Syncs episodeId and pageOrder from the item the manager actually landed on, which may differ
     * from the requested pair, and does nothing if there is no current item.
     */
    public void setCurrentPage(String episodeId, int pageOrder) {
        readerData.jumpToPage(episodeId, pageOrder);
        ReaderItemData readerItemData = readerData.getCurrentItem();
        if (readerItemData == null) {
            return;
        }

        this.episodeId = readerItemData.episodeId;
        this.pageOrder = readerItemData.pageOrder;
        pushEpisodeId(this.episodeId);
    }


    public void setPayListener(ReaderListener payListener) {
        this.payListener = payListener;
    }

    /**
     * For request 1010 the result state defaults to 620002 when missing; only 610001 counts as
     * paid and reloads. Any other outcome shows the content once for the presenter's life. Request
     * 1012 reloads on 610001 and otherwise does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                view2.showNetError();
            }
        } else if (requestCode == 1010) {
            boolean payFailed = true;
            if (resultCode == Activity.RESULT_OK && data != null) {
                int resultStateInt = data.getIntExtra("PAY_RESULT_STATE",620002);
                if (resultStateInt == 610001) {
                    payFailed = false;
                    reload(true);
                }
            }
            if (payFailed && !payPromptShown) {
                payPromptShown = true;
                view2.showContent();
            }
        } else if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int resultStateNew = data.getIntExtra("PAY_RESULT_STATE",620002);
                if (resultStateNew == 610001) {
                    reload(true);
                }
            }
        }
    }

    /**
     * Same order as onPaid, but the data manager is told about a completed payment instead.
     */
    public void onPayResult(ComicCatalogPayBean catalog) {
        readerData.onPaymentSuccess(view2, payListener, catalog);
        saveCompleteEpisodes(catalog);
        markAuthorized(comicCatalog);
    }

    @Override
    public void onBundle(Bundle bundle) {

    }

    /**
     * String concatenation turns a null imageUrl into "null" before it is stored in the
     * recent-image cache.
     */
    @Override
    public void onItem(ReaderItemData item) {
        if (view2 != null) {
            view2.showPreviewImage(item.episodeId, item.pageIndex);
        }
        if (floatingAdHelper != null) {
            floatingAdHelper.pushRecentUrl(item.imageUrl + "");
        }
    }

    /**
     * Only messages containing "ENOSC" count, and the flag keeps the notice to a single showing.
     */
    @Override
    public void onException(DownloadLogException exception) {
        if (exception.getMessage() != null && exception.getMessage().contains("ENOSC") && !errorShown.get() && view2 != null) {
            errorShown.set(true);
            view2.showLoading2();
        }
    }

    public int getPageIndex(String episodeId, int pageOrder) {
        return readerData.findIndexByPage(episodeId, pageOrder);
    }

    void onUserInfo(List<ReaderUserInfoBean> data) {

    }

    /**
     * Runs on io. A cached real item is returned as it is. A missing or fake one is fetched with a
     * blocking call when the network is up, and fetch errors are swallowed. If nothing was
     * obtained, a fake item with 0 likes is returned but not stored, so a later push tries again;
     * for example, an offline open yields a fake item, and the next push once online fetches the
     * real one.
     */
    private ComicReaderEpisodeLikeItem getLikeItemOrFetch(String episodeId, Map<String, ComicReaderEpisodeLikeItem> likeItems) {
        ComicReaderEpisodeLikeItem item = likeItems.get(episodeId);
        if (item == null || item.fake) {
            if (NetUtils.isNetworkAvailable(AppState.context)) {
                //call reader api
                ComicReaderEpisodeLikeBean episodeLike = null;
                try {
                    episodeLike = comicRepository.getEpisodeLike(episodeId).blockingFirst();
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (episodeLike != null) {
                    item = createLikeItem(false, episodeId, episodeLike.isLike != 0, episodeLike.likes);
                    likeItems.put(episodeId, item);
                }
            }
        }
        if(item == null){
            item = createLikeItem(true, episodeId, false, 0);
        }
        return item;
    }

    private ComicReaderEpisodeLikeItem createLikeItem(boolean fake, String id, boolean isLike, long total) {
        ComicReaderEpisodeLikeItem item = new ComicReaderEpisodeLikeItem();
        item.id = id;
        item.isLike = isLike;
        item.likes = total;
        item.fake = fake;
        return item;
    }


    /**
     * Set by the first failed or cancelled payment result so the content is shown only once.
     */
    private boolean payPromptShown;
    private RecentImageCache floatingAdHelper;
    private boolean vipState = false;
    private Disposable likeDisposable;

    /**
     * The same authorization merge as markAuthorized, applied to the block copies and the reader
     * items of one load. A missing bought record is skipped by copyAuth and applyPicture.
     */
    private void applyAuth(List<EpisodeBlock> blockList, List<ReaderItemData> dataList) {
        if (blockList == null || dataList == null || paidEpisodes.size() <= 0) {
            return;
        }
        for (EpisodeBlock block : blockList) {
            for (EpisodeItem item : block.loadedBlockData) {
                if (item.authStatus == 3) {
                    copyAuth(item, paidEpisodes.get(item.episodeId));
                }
            }
        }
        for (ReaderItemData data : dataList) {
            if (data.authStatus == 3) {
                applyPicture(data, paidEpisodes.get(data.episodeId));
            }
        }
    }

    /**
     * Pairs with onResumeData: it saves history when readable and removes the network listener
     * registered there.
     */
    public void onResumeShare(Context context) {
        retryIfFree();
        NetworkMonitor2.getInstance().removeListener("ReadActivity.ReadPresenter");
    }

    /**
     * comicDetail must be loaded. The type is community comic when comicSource is "2". Tags are
     * turned into a string with the list brackets removed, so [a, b] becomes "a, b". toStarComic
     * is called twice, building two separate star objects with their own timestamps.
     */
    private void addCollection(ReaderItemData item) {
        AcgCollectionItemData collectionItemData = new AcgCollectionItemData();
        collectionItemData.mId = comicDetail.comicId;
        collectionItemData.userId = UserInfoHelper.getUserId();
        collectionItemData.mTitle = comicDetail.title;
        collectionItemData.type = TextUtils.equals("2",comicDetail.comicSource) ? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
        collectionItemData.collectTime = System.currentTimeMillis();
        collectionItemData.isFinished = comicDetail.serializeStatus;
        collectionItemData.currentChapterTitle = item.episodeTitle;
        collectionItemData.imageUrl = comicDetail.pic;
        collectionItemData.latestChapterId=comicDetail.lastUpdateEpisodeId;
        collectionItemData.totalCount=""+comicDetail.episodeCount;
        AcgCollectionComicExt ext = new AcgCollectionComicExt(comicDetail.pic,comicDetail.brief,comicDetail.comicId,""+comicDetail.circleId,comicDetail.title,
                comicDetail.comicTags!=null?comicDetail.comicTags.toString().replace("[", "").replace("]", ""):"",
                        "0",comicDetail.authorsName);
        collectionItemData.mComicExt = ext;
        PureComicDataBaseHolder.getInstance().getDatabase().insertStar(toStarComic(item, comicDetail));
        EventBus.getDefault().post(new EventMessage(50, toStarComic(item, comicDetail), 1));
        if(view2 != null){
            view2.setBuyEnabled(true);
        }
        CollectionManager.getInstance().addCollectionItem((Context) view2, collectionItemData);
        LogUtils2.noOp("toggleCollection","action ==  is add ====collectionItem data ==="+collectionItemData.toString()+"=====Detail==="+comicDetail.toString());
    }

    /**
     * A star row without a collect id is deleted; one with a collect id is kept with sync status
     * 2. Either way an event is posted. The button is disabled and CollectionManager is told even
     * when no star row was found.
     */
    public void removeCollection(Context context) {
        StarComicBean starComicBean = PureComicDataBaseHolder.getInstance().getDatabase().findStar(comicId,UserInfoHelper.isLogin()? UserInfoHelper.getUserId() : "0");
        if(starComicBean != null) {
            if (TextUtils.isEmpty(starComicBean.getCollectId())) {
                PureComicDataBaseHolder.getInstance().getDatabase().deleteStar(comicId);
            } else {
                PureComicDataBaseHolder.getInstance().getDatabase().updateStarSyncStatus(comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
            }
            EventBus.getDefault().post(new EventMessage(50, comicId, 2));
        }
        if(view2 != null) {
            view2.setBuyEnabled(false);
        }
        LogUtils2.noOp("toggleCollection","action ==  delete ====collectionItem data ==="+comicDetail.toString());
        CollectionManager.getInstance().removeCollectionItem(context, comicId);
        if(view2 != null){
            view2.showImage(context.getResources().getString(R.string.uncollect_succeed_comic), 1000);
        }
    }

    /**
     * The block count is ceil(n / groupSize). For 12 episodes and a size of 5 this gives blocks
     * [0,5), [5,10) and [10,12). An empty list gives no blocks.
     */
    private List<EpisodeBlock> splitIntoGroups(int groupSize, List<EpisodeItem> episodeItems) {
        List<EpisodeBlock> groups = new ArrayList<>();
        int length = episodeItems.size();
        int total = (int) Math.ceil(length * 1.0 / groupSize);
        for (int i = 0; i < total; i++) {
            int start = i * groupSize;
            int end = Math.min((i + 1) * groupSize, length);
            EpisodeBlock block;
            Set<String> orders = new HashSet<>(groupSize);
            List<EpisodeItem> children = new ArrayList<>(groupSize);
            int blockId;
            if (start == end) {
                EpisodeItem item = episodeItems.get(start);
                orders.add(item.episodeId);
                children.add(item);
                blockId = item.episodeOrder;
            } else {
                List<EpisodeItem> child = episodeItems.subList(start, end);
                EpisodeItem first = child.get(0);
                for (int c = 0; c < child.size(); c++) {
                    EpisodeItem item = child.get(c);
                    orders.add(item.episodeId);
                    children.add(item);
                }
                blockId = first.episodeOrder;
            }
            // Each block gets the first episode's id, its episodeOrder as block id, its index, the
            // next index or -1 for the last block, and an order range from the first order to
            // first plus count. For a last block of 2 whose first order is 11, that is 11 to 13.
            block = new EpisodeBlock(groupSize, episodeItems.get(start).episodeId, blockId, i, i == total - 1 ? -1 : i + 1,
                    episodeItems.get(start).episodeOrder, episodeItems.get(start).episodeOrder + (end - start),
                    orders);
            block.loadedBlockData.addAll(children);
            groups.add(block);
        }

        return groups;
    }

    /**
     * Both writes use the same ReadHistoryBean, so the shelf history and the history page show the
     * same episode.
     */
    private void saveHistory(ComicCatalog comicCatalog, ComicDetailNBean comicDetail, ReaderItemData currentItem) {
        ArrayList<ReadHistoryBean> readHistoryBeanList = new ArrayList<>();
        ReadHistoryBean readHistoryBean = toReadHistory(comicCatalog, comicDetail, currentItem);
        readHistoryBeanList.add(readHistoryBean);
        CollectionManager.getInstance().saveReadHistory(readHistoryBeanList);//添加到addHistoryToCache历史
        // the history page's record too (the history component's action 1), as the video player adds its own
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.setContext(appContext);
        builder.putInt("action", 1);
        builder.putSerializable("extra", toHistoryItem(readHistoryBean, comicDetail, currentItem));
        builder.build().execute();
    }

    /**
     * Local mode reads only the stored default catalog and turns an empty result into an error.
     * Otherwise the catalog and the current episode's pictures load in parallel, and each emission
     * of either side re-merges those pictures into the matching catalog episode.
     */
    private Observable<ComicCatalog> buildCatalogObservable(final boolean localMode, final String episodeId) {
        LoadStrategy strategy = LoadStrategyBuilder.create().build();

        if(localMode) {
            return comicRepository.getDefaultCatalog()
                    .switchIfEmpty(Observable.<ComicCatalog>error(new Exception("ComicProvider.refreshCatalog() failed")));
        }

        return Observable.combineLatest(comicRepository.getAbsCatalog(strategy, episodeId).subscribeOn(
                Schedulers.io()),
                loadEpisodeItem(comicId, episodeId).subscribeOn(
                        Schedulers.io()),
                new BiFunction<ComicCatalog, EpisodeItem, ComicCatalog>() {
                    @Override
                    public ComicCatalog apply(ComicCatalog catalog, EpisodeItem episodeItem) throws Exception {
                        return mergePictures(catalog, episodeItem);
                    }

                    public ComicCatalog mergePictures(ComicCatalog catalog, EpisodeItem episodeItem) throws Exception {
                        // A blank episode item, as loadEpisodeItem emits when it has nothing,
                        // leaves the catalog untouched.
                        if (CollectionUtils.isEmpty(episodeItem.pictureItems)) {
                            return catalog;
                        }

                        if (TextUtils.isEmpty(episodeItem.episodeId) || CollectionUtils.isEmpty(catalog.episodeItemList)) {
                            return catalog;
                        }

                        for (int i = 0; i < catalog.episodeItemList.size(); i++) {
                            EpisodeItem item = catalog.episodeItemList.get(i);
                            if (TextUtils.equals(item.episodeId, episodeItem.episodeId)) {
                                item.pictureItems = episodeItem.pictureItems;
                                break;
                            }
                        }

                        return catalog;
                    }
                });
    }


    /**
     * An empty id yields a blank item at once, so combineLatest is not held back. Otherwise cached
     * database pictures are emitted first, if there are any, followed by the network result (type
     * 3, not cached in memory). A network error becomes empty, a result for another episode
     * becomes a blank item, and an empty overall result also becomes a blank item.
     */
    private Observable<EpisodeItem> loadEpisodeItem(final String comicId,final String episodeId) {
        if (TextUtils.isEmpty(episodeId)) {
            return Observable.just(new EpisodeItem());
        }

        LoadStrategyBuilder strategyBuilder = LoadStrategyBuilder.create();
        strategyBuilder.setCacheToMemory(false);
        strategyBuilder.setType(3);
        LoadStrategy strategy = strategyBuilder.build();
        final EpisodeItem episode = new EpisodeItem();
        episode.episodeId = episodeId;
        return Observable
                .create(new ObservableOnSubscribe<EpisodeItem>() {
                    @Override
                    public void subscribe(final ObservableEmitter<EpisodeItem> emitter) throws Exception {
                        List<ComicCatalogPictureDBean> list = CartoonDatabaseManager.getInstance().getComicCacheDao().queryPicturesByEpisode(comicId, episodeId);// get db cache
                        Map<String, List<PictureItem>> dbCache = toPictureMap(list);
                        episode.pictureItems = dbCache.get(episodeId);
                        // Stops without emitting or completing if the subscriber has already gone.
                        if (emitter.isDisposed()) {
                            return;
                        }

                        if(!CollectionUtils.isEmpty(episode.pictureItems)){
                            emitter.onNext(episode);//数据库也获取当前章节数据
                        }
                        emitter.onComplete();
                    }
                }).concatWith(comicRepository.getEpisodeList(strategy, episode, 1).onErrorResumeNext(Observable.<List<EpisodeItem>>empty())
                        .map(new Function<List<EpisodeItem>, EpisodeItem>() {
                            @Override
                            public EpisodeItem apply(List<EpisodeItem> episodeItems) throws Exception {
                                if(!CollectionUtils.isEmpty(episodeItems) && TextUtils.equals(episodeId,episodeItems.get(0).episodeId))
                                    return episodeItems.get(0);
                                return new EpisodeItem();
                            }
                        })).switchIfEmpty(Observable.just(new EpisodeItem()));
    }

    /**
     * Groups picture rows by episode id and keeps row order within each episode.
     */
    @NonNull
    private Map<String,List<PictureItem>> toPictureMap(List<ComicCatalogPictureDBean> list){
        Map<String,List<PictureItem>> pictures = new HashMap<>();
        for (ComicCatalogPictureDBean item : list) {
            PictureItem page = ComicConverter.catalogConverter.toPictureItem(item);
            if (pictures.containsKey(item.episodeId)) {
                List<PictureItem> cache = pictures.get(item.episodeId);
                cache.add(page);
            } else {
                List<PictureItem> cache = new ArrayList<>();
                cache.add(page);
                pictures.put(item.episodeId,cache);
            }
        }

        return pictures;
    }


    /**
     * The picture list is assigned by reference, so the record and the bought item share the same
     * list.
     */
    private void copyAuth(EpisodeItem record, EpisodeItem buied) {
        if (record == null || buied == null) {
            return;
        }
        record.authStatus = buied.authStatus;
        record.pageCount = buied.pageCount;
        record.pictureItems = buied.pictureItems;
    }

    /**
     * pageIndex is used as an index into the bought picture list: index 2 with only 2 pictures is
     * skipped. On success the item switches to status 2 and loses its pay background.
     */
    private void applyPicture(ReaderItemData toBeBuied, EpisodeItem paidPicture) {
        if (paidPicture == null || CollectionUtils.isEmpty(paidPicture.pictureItems) || toBeBuied.pageIndex >= paidPicture.pictureItems.size()) {
            return;
        }
        PictureItem picture = paidPicture.pictureItems.get(toBeBuied.pageIndex);
        toBeBuied.authStatus = 2;
        toBeBuied.uuid = picture.uuid;
        toBeBuied.imageUrl = picture.url;
        toBeBuied.imageType = picture.imageType;
        toBeBuied.imageByteSize = picture.size;
        toBeBuied.height = picture.height;
        toBeBuied.width = picture.width;
        toBeBuied.pageOrder = picture.pageOrder;
        toBeBuied.isPayBg = false;
    }

    /**
     * Filled by payment callbacks and read by steps that run on io, hence a concurrent map.
     */
    private Map<String, EpisodeItem> paidEpisodes = new ConcurrentHashMap<>();
    /**
     * Stamped on each non-empty payment result; loadData compares it to a snapshot taken when the
     * load began.
     */
    private long paidTime = 0;

    /**
     * Later payments overwrite entries with the same episode id. The stamp changes only when the
     * payment listed at least one episode.
     */
    private void saveCompleteEpisodes(ComicCatalogPayBean data) {
        List<ComicCompleteEpisodeBean> episodes = data.episodes;
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }
        for (ComicCompleteEpisodeBean episode : episodes) {
            EpisodeItem item = ComicConverter.catalogConverter.toEpisodeItem(comicId, episode);
            paidEpisodes.put(episode.episodeId, item);
        }
        paidTime = System.currentTimeMillis();
    }


    /**
     * Runs on io after release. Episodes without pictures are logged and skipped, and all episodes
     * and pictures go to the DAO in a single insert call.
     */
    private void saveBoughtToDb(final String comicId, final List<EpisodeItem> episodes) {
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<ComicCatalogEpisodeDBean> dbContent = new ArrayList<>();
                List<ComicCatalogPictureDBean> dbPictures = new ArrayList<>();
                for (EpisodeItem item : episodes) {
                    if (CollectionUtils.isEmpty(item.pictureItems)) {
                        AcgLog.error("ReadPresenter", "onDestroy().saveNewBuyToDB(failed for empty pics)=>" + item, new Object[0]);
                        continue;
                    }
                    ComicCatalogEpisodeDBean dbEpisode = ComicConverter.catalogConverter.toEpisodeDBean(item);
                    dbContent.add(dbEpisode);
                    for (PictureItem picture : item.pictureItems) {
                        ComicCatalogPictureDBean dbPic = ComicConverter.catalogConverter.toPictureDBean(picture, comicId, item.episodeId);
                        dbPictures.add(dbPic);
                    }
                }
                CartoonDatabaseManager.getInstance().getComicCacheDao().insertEpisodesAndPictures(dbContent, dbPictures);
            }
        });
    }


    /** The comic being read as a star (shelf) row: the comic and the episode at hand, starred now. */
    private static StarComicBean toStarComic(ReaderItemData item, ComicDetailNBean detail) {
        StarComicBean star = new StarComicBean();
        star.setBookId(detail.comicId);
        star.setName(detail.title);
        star.setImage(detail.pic);
        star.setSerializeStatus(detail.serializeStatus);
        star.setChapterCount(detail.episodeCount);
        star.setPrompt(detail.prompt);
        star.setLastChapterId(detail.lastUpdateEpisodeId);
        star.setLastChapterOrder(detail.lastUpdateEpisodeOrder);
        star.setLastChapterTitle(detail.latestEpisodeTitle);
        star.setLastUpdateChapterOrderLocal(detail.lastUpdateEpisodeOrder);
        // A null item leaves the chapter fields unset.
        if (item != null) {
            star.setChapterId(item.episodeId);
            try {
                star.setChapterOrder(Integer.parseInt(item.episodeOrder));
            } catch (NumberFormatException e) {
                // no order: left 0
            }
        }
        // Logged-out users are stored under user id "0", which matches the lookups in
        // refreshCollectState and removeCollection.
        star.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        long now = System.currentTimeMillis();
        star.setCollectTime(now);
        star.setOpTime(now);
        return star;
    }

    /** The read record of the page at hand: the comic, the episode read and the comic's latest one. */
    private static ReadHistoryBean toReadHistory(ComicCatalog catalog, ComicDetailNBean detail, ReaderItemData item) {
        // Each field is taken from the detail, then from the catalog, else null or 0; item must
        // not be null.
        String comicId = detail != null ? detail.comicId : catalog != null ? catalog.comicId : null;
        ReadHistoryBean history = ComicConverter.convertToReadHistory(comicId,
                detail != null ? detail.title : catalog != null ? catalog.comicTitle : null,
                detail != null ? detail.pic : catalog != null ? catalog.pic : null,
                item.episodeTitle, item.episodeId,
                detail != null ? detail.lastUpdateEpisodeId : null,
                detail != null ? detail.latestEpisodeTitle : null,
                detail != null ? detail.episodeCount : catalog != null ? catalog.episodeCount : 0);
        if (history != null) {
            history.setChapterOrder(item.episodeOrder);
            history.setLastChapterOrder(detail != null ? String.valueOf(detail.lastUpdateEpisodeOrder) : null);
        }
        return history;
    }

    /** The same record as the history page's item: the episode read and the latest by their orders, the page read. */
    private static AcgHistoryItemData toHistoryItem(ReadHistoryBean history, ComicDetailNBean detail, ReaderItemData item) {
        AcgHistoryItemData data = new AcgHistoryItemData();
        data.type = AcgBizType.COMIC;
        data.comicId = history.getBookId();
        data.title = history.getName();
        data.coverUrl = history.getImage();
        data.currentChapterId = item.episodeId;
        // The current and latest title fields carry episode orders, taken from the item and from
        // the history bean.
        data.currentChapterTitle = item.episodeOrder;
        data.latestChapterId = history.getLastChapterId();
        data.latestChapterTitle = history.getLastChapterOrder();
        data.episodesTotalCount = history.getChapterCount();
        // Without a detail, finishState is 0, and readImageIndex is the item's page order.
        data.finishState = detail != null ? detail.serializeStatus : 0;
        data.readImageIndex = item.pageOrder;
        return data;
    }
}
