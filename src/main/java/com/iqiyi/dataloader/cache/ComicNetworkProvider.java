/*
 * Fetches a comic's detail, price limit, catalog pages and episode batches over the network, then
 * hands the results to two optional listeners. Each public method returns an Observable built with
 * Observable.create. Its Retrofit call runs synchronously with execute() on whichever thread
 * subscribes, and the work runs again for every subscriber. The full catalog comes from a
 * recursive page walk in which each request is anchored on the last episode id of the previous
 * page. The pages are then merged, deduplicated and converted into a ComicCatalog. Disposal is
 * checked between steps, so a cancelled subscription emits nothing further. How results are
 * dispatched depends on the call: catalogs follow the strategy's cache flags, detail and episodes
 * always reach both listeners, and the price limit reaches only the secondary one.
 */
package com.iqiyi.dataloader.cache;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.comic.ComicCatalogUtils;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class ComicNetworkProvider implements ComicDataSource, ComicDataCallback {

    private         Context         context;
    private         ComicApi        comicApi;
    /**
     * Used only by getPriceLimitTime; comicApi serves the detail, catalog-page and batch-read
     * requests.
     */
    private final ComicApi limitApi;
    private         String          comicId;
    /**
     * Gets catalogs only when the strategy asks for a database cache, and it also gets every
     * detail and episode result. It may be null, and every dispatch checks for that first.
     */
    private ComicDataCallback primaryListener;
    /**
     * Gets catalogs only when the strategy asks for a memory cache, and it also gets every detail,
     * episode and price-limit result. It may be null.
     */
    private ComicDataCallback secondaryListener;

    public ComicNetworkProvider(Context context, ComicApi mLimitApi, ComicApi comicApi, String comicId,
                                ComicDataCallback primaryListener, ComicDataCallback secondaryListener) {
        this.context = context;
        this.limitApi = mLimitApi;
        this.comicApi = comicApi;
        this.comicId = comicId;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    /**
     * Emits one ComicCatalog holding every page, or completes empty when all attempts fail or the
     * merged catalog has no episodes; getCatalog relies on that empty completion to switch to its
     * fallback. The doOnNext side effects run only when a catalog is actually emitted.
     */
    private Observable<ComicCatalog> loadAllCatalog(final LoadStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicCatalog>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                ComicCatalog catalog = null;
                ComicPagedCatalogNBean mergedAllCatalog = null;
                List<ComicPagedCatalogNBean> pagedCatalogBeans = null;
                int retryCount = 0;

                long catalogStart = System.nanoTime();
                // Used both as the request size and as the "full page" threshold in fetchAllPages;
                // a page shorter than this ends the walk.
                int pageSize = 30;
                // At most 3 attempts. fetchAllPages throws on any failed page, so
                // pagedCatalogBeans stays null and the loop retries the whole walk from index 0.
                // The loop stops early once the subscriber disposes or the network goes away.
                do {
                    try {
                        // A totalCount of -1 means the total is unknown, and the empty anchor id
                        // means no episodeId parameter is sent. The first request is therefore
                        // index 0, size 30, order 2.
                        pagedCatalogBeans = fetchAllPages(emitter, -1, "", 0, pageSize, 2);
                    } catch (Exception e) {
                        AcgLog.logException(e);
                    }
                    retryCount++;
                } while (pagedCatalogBeans == null && retryCount < 3 && !emitter.isDisposed() && NetUtils.isNetworkAvailable(context));

                // Checked before merging so that a disposed subscription skips the merge and
                // conversion work entirely.
                if (emitter.isDisposed()) {
                    AcgLog.error("ComicProvider", "getAllCatalogFromNet Disposed after doGetAllPagedCatalog");
                    return;
                }

                long catalogEnd = System.nanoTime();
                // Nanoseconds divided by 1,000,000 give milliseconds; for example, 2,500,000,000
                // ns is logged as 2500.
                AcgLog.error("ComicProvider", "getAllCatalogFromNet costTime = " + (catalogEnd - catalogStart) / 1000000);
                if (pagedCatalogBeans != null) {
                    long mergeStart = System.nanoTime();
                    // Returns the first page object with the later pages' new episodes appended to
                    // it, so the beans in pagedCatalogBeans are mutated.
                    mergedAllCatalog = mergeCatalogPages(pagedCatalogBeans);
                    long mergeEnd = System.nanoTime();
                    AcgLog.error("ComicProvider", "getMergedAllCatalog costTime = " + (mergeEnd
                            - mergeStart) / 1000000);
                }

                if (mergedAllCatalog != null) {
                    long convertStart = System.nanoTime();
                    catalog = ComicConverter.catalogConverter.toCatalog(mergedAllCatalog, comicId);
                    long convertEnd = System.nanoTime();
                    AcgLog.error("ComicProvider", "getConvertedAllCatalog costTime = " + (convertEnd
                            - convertStart) / 1000000);
                }

                // Checked again because merge and conversion may take long enough for the
                // subscriber to dispose meanwhile.
                if (emitter.isDisposed()) {
                    AcgLog.error("ComicProvider", "getAllCatalogFromNet Disposed after All");
                    return;
                }

                // When this branch is skipped, the onComplete below ends the stream with no items.
                if (ComicCatalogUtils.hasEpisodes(catalog)) {
                    emitter.onNext(catalog);
                } else {
                    AcgLog.error("ComicProvider", "getAllCatalogFromNet failed ");
                }

                emitter.onComplete();
            }
        }).doOnNext(new Consumer<ComicCatalog>() {
            @Override
            public void accept(ComicCatalog comicCatalog) throws Exception {
                // The database listener is notified first, before the episode ids below are
                // written through the DAO.
                if (primaryListener != null && strategy != null && strategy.isCacheToDb()) {
                    primaryListener.onCatalogLoaded(comicCatalog, strategy);
                }

                // Keeps episodes whose authStatus is 3 or whose memberOnlyStatus is 2; only their
                // episodeId values are written below.
                List<EpisodeItem> needCacheEpisodes = CollectionUtils.filter(comicCatalog.episodeItemList,
                        episodeItem -> episodeItem.authStatus == 3 || episodeItem.memberOnlyStatus == 2);

                if (!CollectionUtils.isEmpty(needCacheEpisodes)) {
                    List<String> tvIds = CollectionUtils.map(needCacheEpisodes, new CollectionUtils.Mapper<EpisodeItem, String>() {
                        @Override
                        public String apply(EpisodeItem episodeItem) {
                            return episodeItem.episodeId;
                        }
                    });
                    // The ids go to the comic cache DAO's insertEpisodes through
                    // CollectionUtils.partition with a chunk size of 50. Nothing is written when
                    // no episode matches.
                    CollectionUtils.partition(tvIds, 50, CartoonDatabaseManager.getInstance().getComicCacheDao()::insertEpisodes);
                }

                // Same gating as onCatalogLoaded, but reached only after the DAO writes above have
                // returned.
                if (secondaryListener != null && strategy != null && strategy.isCacheToMemory()) {
                    secondaryListener.onCatalogLoaded(comicCatalog, strategy);
                }
            }
        });
    }

    /**
     * Emits the detail data at most once and then completes; if all three attempts fail, it
     * completes without emitting. Listeners are notified through onDetailLoaded for each emitted
     * item.
     */
    public Observable<ComicDetailNBean> getComicDetail(final LoadStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                CartoonServerBean<ComicDetailNBean> detailNBean = null;
                int retryCount = 0;
                Response<CartoonServerBean<ComicDetailNBean>> detailResponse = null;

                // brief=true is sent on every attempt; the same params map is reused across
                // retries.
                Map<String, String> params = PingbackParams.getCommonParams();
                params.put("comicId", comicId);
                params.put("brief", "true");

                // The loop breaks as soon as a body with non-null data arrives. Otherwise it waits
                // 100 ms and tries again, up to 3 requests, which also means a wait after the last
                // failure.
                while (retryCount < 3) {
                    try {
                        detailResponse = comicApi.getComicDetail(params).execute();
                    } catch (Exception e) {
                        AcgLog.logException(e);
                    }

                    if (detailResponse != null && detailResponse.isSuccessful()) {
                        detailNBean = detailResponse.body();
                    }

                    // This covers a thrown exception, a non-successful HTTP status, a null body
                    // and a body whose data is null.
                    if (detailNBean == null || detailNBean.data == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                    retryCount++;
                }

                // Nothing, including onComplete, is signalled once the subscriber has disposed.
                if (!emitter.isDisposed()) {
                    if (detailNBean != null && detailNBean.data != null) {
                        emitter.onNext(detailNBean.data);
                    }
                    emitter.onComplete();
                }
            }
        }).doOnNext(new Consumer<ComicDetailNBean>() {
            @Override
            public void accept(ComicDetailNBean detailNBean) throws Exception {
                // Runs before the detail reaches the downstream subscriber, so both listeners have
                // it first.
                onDetailLoaded(detailNBean, strategy);
            }
        });
    }

    /**
     * Tries the network catalog first, and only when that completes empty subscribes to the local
     * fallback, which emits a catalog only if it has episodes.
     */
    public Observable<ComicCatalog> getCatalog(final LoadStrategy strategy) {
        return loadAllCatalog(strategy)
                .switchIfEmpty(new Observable<ComicCatalog>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                        // Runs on the thread that subscribes, just as the network path does.
                        ComicCatalog catalog = getLocalCatalog(comicId);
                        if (ComicCatalogUtils.hasEpisodes(catalog)) {
                            observer.onNext(catalog);
                        }
                        observer.onComplete();
                    }
                });
    }

    /**
     * Builds request parameters on top of the common params. episodeId is added only when
     * non-empty, and episodeIndex only when it is 0 or more, while order and size are always sent.
     * For example, ("", 0, 30, 2) yields comicId, episodeIndex=0, order=2 and size=30, with no
     * episodeId.
     */
    private Map<String, String> buildParams(String episodeId, int episodeIndex, int pageSize, int pageOrder) {
        Map<String, String> params = PingbackParams.getCommonParams();
        params.put("comicId", comicId);
        if (!TextUtils.isEmpty(episodeId)) {
            params.put("episodeId", episodeId);
        }
        if (episodeIndex > -1) {
            params.put("episodeIndex", "" + episodeIndex);
        }
        params.put("order", "" + pageOrder);
        params.put("size", "" + pageSize);
        return params;
    }

    /**
     * Notifies the secondary listener before the primary one, with no strategy check; the strategy
     * is passed through unchanged.
     */
    @Override
    public void onDetailLoaded(ComicDetailNBean response, LoadStrategy strategy) {
        if (secondaryListener != null) {
            secondaryListener.onDetailLoaded(response, strategy);
        }

        if (primaryListener != null) {
            primaryListener.onDetailLoaded(response, strategy);
        }
    }

    /**
     * Requires a non-empty list, since element 0 is read unconditionally and becomes the result.
     * Example: pages [1,2,3] and [3,4] merge into [1,2,3,4], and comicEpisodeCount becomes 4.
     */
    private ComicPagedCatalogNBean mergeCatalogPages(List<ComicPagedCatalogNBean> allCatalogResponse) {
        ComicPagedCatalogNBean mergedAllCatalog = allCatalogResponse.get(0);

        // Ids from the first page are added to this set first, so a later page repeating one of
        // them is skipped.
        Set<String> memoryDistinctSet = new HashSet<>();
        // Ids are compared as strings built with "" + episodeId, so numeric and text ids share one
        // key format.
        for (ComicPagedCatalogNBean.ComicEpisode firstEpisode : mergedAllCatalog.allCatalog.comicEpisodes) {
            memoryDistinctSet.add("" + firstEpisode.episodeId);
        }
        ComicPagedCatalogNBean pagedCatalogResponse;
        // Pages after the first are appended in list order, and within a page in server order, so
        // episode order is preserved.
        for (int i = 1; i < allCatalogResponse.size(); i++) {
            pagedCatalogResponse = allCatalogResponse.get(i);
            if (!CollectionUtils.isEmpty(pagedCatalogResponse.allCatalog.comicEpisodes)) {
                for (int j = 0; j < pagedCatalogResponse.allCatalog.comicEpisodes.size(); j++) {
                    ComicPagedCatalogNBean.ComicEpisode episode = pagedCatalogResponse.allCatalog.comicEpisodes.get(j);
                    String episodeId = "" + episode.episodeId;
                    if (!memoryDistinctSet.contains(episodeId)) {
                        memoryDistinctSet.add(episodeId);
                        mergedAllCatalog.allCatalog.comicEpisodes.add(episode);
                    }
                }
            }
        }
        // The count is overwritten with the deduplicated size rather than trusting the server's
        // total.
        mergedAllCatalog.allCatalog.comicEpisodeCount = mergedAllCatalog.allCatalog.comicEpisodes.size();

        return mergedAllCatalog;
    }

    /**
     * Fetches one page and recurses for the next, anchoring each request on the last episode id of
     * the previous page and advancing the index by pageSize. Any failed page, or disposal, throws
     * and discards the whole walk. Example with 60 episodes and pageSize 30: index 0 gets 30,
     * index 30 gets 30, and then index 60 reaches the total and returns an empty list without a
     * request.
     */
    private List<ComicPagedCatalogNBean> fetchAllPages(ObservableEmitter<ComicCatalog> emitter,
                                                       int totalCount,
                                                       String startEpisodeId,
                                                       int startIndex, int pageSize, int order) throws Exception {
        List<ComicPagedCatalogNBean> allCatalog = new ArrayList<>();
        // Stops once the next index would reach the known total. totalCount ≤ 0 means unknown,
        // which happens on the first call.
        if (totalCount > 0 && startIndex >= totalCount) {
            return allCatalog;
        }

        ComicPagedCatalogNBean pagedCatalogResponse = fetchPagedCatalog(startEpisodeId, startIndex,
                pageSize, order);
        // The thrown exception is caught and logged by loadAllCatalog's retry loop.
        if (pagedCatalogResponse == null || emitter.isDisposed()) {
            throw new Exception("ComicProvider doGetAllPagedCatalog failed => " + comicId + " : " + startEpisodeId + " : " + startIndex + " : " + order);
        }

        // This is safe because fetchPagedCatalog returns null rather than a page with an empty
        // episode list.
        ComicPagedCatalogNBean.ComicEpisode startItem = pagedCatalogResponse.allCatalog.comicEpisodes.get(0);
        ComicPagedCatalogNBean.ComicEpisode endItem = pagedCatalogResponse.allCatalog.comicEpisodes.get(pagedCatalogResponse.allCatalog.comicEpisodes.size() - 1);

        // The count is taken before the anchor removal below, so a full page of 30 still counts as
        // full even if it shrinks to 29.
        int receivedCount = pagedCatalogResponse.allCatalog.comicEpisodes.size();
        // The server may return the anchor episode itself as the first item; it is dropped here so
        // it is not repeated, and mergeCatalogPages also deduplicates.
        if (TextUtils.equals(startEpisodeId, startItem.episodeId + "")) {
            pagedCatalogResponse.allCatalog.comicEpisodes.remove(0);
        }
        allCatalog.add(pagedCatalogResponse);

        // A short page means the server has nothing further, so no request for the next index is
        // made.
        if (receivedCount < pageSize) {
            /*
             * 已经拉取全部了
             * */
            return allCatalog;
        }

        /* 递归获取其他节点 */
        int total = totalCount <= 0 ? pagedCatalogResponse.allCatalog.comicEpisodeCount : totalCount;
        // The recursion depth grows with the number of pages: roughly total divided by pageSize
        // calls.
        List<ComicPagedCatalogNBean> nextAllCatalog = fetchAllPages(emitter, total,
                "" + endItem.episodeId, startIndex + pageSize, pageSize, order);

        allCatalog.addAll(nextAllCatalog);
        return allCatalog;
    }

    /**
     * Performs one page request and returns null on any failure: no network, an exception, a
     * non-2xx status, a null body, a code other than "A00000", null data or allCatalog, or an
     * empty episode list. A non-null result therefore always holds at least one episode.
     */
    private ComicPagedCatalogNBean fetchPagedCatalog(String episodeId, int index, int size, int order) {
        // This check returns before any request is built or timed.
        if (!NetUtils.isNetworkAvailable(context)) {
            return null;
        }

        Response<CartoonServerBean<ComicPagedCatalogNBean>> catalogResponse = null;
        Map<String, String> params = buildParams(episodeId, index, size, order);
        long catalogStart = System.nanoTime();
        try {
            catalogResponse = comicApi.getCatalogView(params).execute();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        long catalogEnd = System.nanoTime();
        AcgLog.log("ComicNetworkProvider", "doGetPagedCatalog(" + index + ") costTime = " + (catalogEnd - catalogStart) / 1000000);

        // The conditions short-circuit in order, so each body access happens only after the
        // previous null checks pass.
        boolean available = catalogResponse != null && catalogResponse.isSuccessful() &&
                catalogResponse.body() != null &&
                "A00000".equals(catalogResponse.body().code) &&
                catalogResponse.body().data != null &&
                catalogResponse.body().data.allCatalog != null &&
                !CollectionUtils.isEmpty(catalogResponse.body().data.allCatalog.comicEpisodes);

        if (available) {
            return catalogResponse.body().data;
        } else {
            // The failure tag records the first failing stage: no response, an HTTP status, or
            // otherwise the whole body.
            String errorTag = "doGetPagedCatalog(" + comicId + "_" + episodeId + "_" + index + "_" + size + ").failed()";
            if (catalogResponse == null) {
                errorTag += "catalogResponse = null";
            } else if (!catalogResponse.isSuccessful()) {
                errorTag += "catalogResponse.isSuccessful() = falsecatalogResponse.code = " + catalogResponse.code();
            } else {
                errorTag += "catalogResponse.body() :" + catalogResponse.body();
            }
            AcgLog.log("ComicNetworkProvider", errorTag);
            return null;
        }
    }

    /**
     * Issues a single request at index 0 with size 29 and order 2, anchored on startEpisodeId, and
     * converts that page alone. Unlike getCatalog, it does not notify any listener or write to the
     * database.
     */
    public Observable<ComicCatalog> getFirstCatalogPage(final LoadStrategy strategy, final String startEpisodeId) {
        return Observable.create(new ObservableOnSubscribe<ComicCatalog>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                // No retry is made here; a null result leads to an empty completion.
                ComicPagedCatalogNBean pagedCatalogBean = fetchPagedCatalog(startEpisodeId, 0, 29, 2);
                ComicCatalog catalog = null;

                if (pagedCatalogBean != null) {
                    catalog = ComicConverter.catalogConverter.toCatalog(pagedCatalogBean, comicId);
                }

                if (emitter.isDisposed()) {
                    return;
                }

                if (ComicCatalogUtils.hasEpisodes(catalog)) {
                    emitter.onNext(catalog);
                } else {
                    AcgLog.logNetMessage("ComicNetworkProvider invalid catalog response => " + comicId + " : " + startEpisodeId + " : " + 0 + " : " + 2);
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * Each listener is gated by its own strategy flag: primary needs isCacheToDb and secondary
     * needs isCacheToMemory. A null strategy notifies neither.
     */
    @Override
    public void onCatalogLoaded(ComicCatalog catalog, LoadStrategy strategy) {
        if (primaryListener != null && strategy != null && strategy.isCacheToDb()) {
            primaryListener.onCatalogLoaded(catalog, strategy);
        }

        if (secondaryListener != null && strategy != null && strategy.isCacheToMemory()) {
            secondaryListener.onCatalogLoaded(catalog, strategy);
        }
    }

    public ComicCatalog getLocalCatalog(String comicId) {
        return null;
    }

    /**
     * startEpisode must be non-null because its episodeId is read immediately. The strategy
     * argument is passed on, but the listeners receive a freshly built default strategy from
     * fetchCompleteEpisodes' doOnNext instead.
     */
    public Observable<List<EpisodeItem>> getEpisodes(final LoadStrategy strategy,
                                                     final EpisodeItem startEpisode, final int size) {
        return fetchCompleteEpisodes(strategy, startEpisode.episodeId, size);
    }

    /**
     * Uses limitApi and emits the price-limit data at most once before completing. Only the
     * secondary listener is notified, through onPriceLimitLoaded.
     */
    public Observable<ComicPriceLimitTimeBean> getPriceLimitTime(final LoadStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicPriceLimitTimeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicPriceLimitTimeBean> emitter) throws Exception {
                Response<CartoonServerBean<ComicPriceLimitTimeBean>> priceResponse = null;
                Map<String, String> params = PingbackParams.getCommonParams();
                params.put("comicId", comicId);
                boolean needRetry = false;
                try {
                    priceResponse = limitApi.getPriceLimitTime(params).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A retry happens only when the first call throws an InterruptedIOException,
                    // which includes socket timeouts. Other exceptions and HTTP error responses
                    // are not retried.
                    needRetry = e instanceof InterruptedIOException;
                }
                // The single retry waits one second first and reuses the same params. If that
                // retry also throws, priceResponse stays null and nothing is emitted.
                if (needRetry) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        priceResponse = limitApi.getPriceLimitTime(params).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!emitter.isDisposed()) {
                    boolean available;
                    // Besides a successful status, this requires the "A00000" code and non-null
                    // data, matching the catalog page check.
                    available = priceResponse != null && priceResponse.isSuccessful() && priceResponse.body() != null &&
                            "A00000".equals(priceResponse.body().code) && priceResponse.body().data != null;
                    if (available) {
                        emitter.onNext(priceResponse.body().data);
                    }
                    emitter.onComplete();
                }
            }
        }).doOnNext(new Consumer<ComicPriceLimitTimeBean>() {
            @Override
            public void accept(ComicPriceLimitTimeBean bean) throws Exception {
                // The outer class is named explicitly because this code sits inside an anonymous
                // Consumer.
                ComicNetworkProvider.this.onPriceLimitLoaded(bean, strategy);
            }
        });
    }

    /**
     * Requests one batch of complete episodes starting at startEpisodeId, with order 2 and the
     * given size, and makes no retry. Unlike the other loaders, it signals onError when no
     * episodes are produced instead of completing empty.
     */
    private Observable<List<EpisodeItem>> fetchCompleteEpisodes(final LoadStrategy strategy,
                                                                final String startEpisodeId, final int size) {
        return Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                Response<CartoonServerBean<CatalogBatchReadBean>> response = null;
                Map<String, String> params = PingbackParams.getCommonParams();
                params.put("comicId", comicId);
                params.put("episodeId", "" + startEpisodeId);
                params.put("order", "2");
                params.put("size", "" + size);

                // Any exception is only logged; response stays null and the flow falls through to
                // the error branch below.
                try {
                    response = comicApi.getBatchRead(params).execute();
                } catch (Exception e) {
                    AcgLog.logThrowable("ComicNetworkProvider", e);
                }

                if (!emitter.isDisposed()) {
                    List<EpisodeItem> episodeItems = null;
                    boolean available;

                    // Retrofit leaves body() null for unsuccessful responses, so a non-null body
                    // here implies success. The code still has to be "A00000" and the episode list
                    // non-empty.
                    if (response != null && response.body() != null) {
                        CartoonServerBean<CatalogBatchReadBean> responseBody = response.body();
                        available = responseBody != null &&
                                "A00000".equals(responseBody.code) &&
                                responseBody.data != null && !CollectionUtils.isEmpty(responseBody.data.episodes);

                        if (available) {
                            episodeItems = CollectionUtils.map(responseBody.data.episodes, new CollectionUtils.Mapper<ComicCompleteEpisodeBean, EpisodeItem>() {
                                @Override
                                public EpisodeItem apply(ComicCompleteEpisodeBean episodeBean) {
                                    return ComicConverter.catalogConverter.toEpisodeItem(comicId, episodeBean);
                                }
                            });

                            // On success the method returns right away, so the onError at the end
                            // is reached only on failure or disposal.
                            if (!emitter.isDisposed() && !CollectionUtils.isEmpty(episodeItems)) {
                                emitter.onNext(episodeItems);
                                emitter.onComplete();
                                return;
                            }

                            // An empty list here means conversion produced nothing. Otherwise the
                            // emit above was skipped because the subscriber had disposed, and that
                            // is logged as a cancel.
                            if (CollectionUtils.isEmpty(episodeItems)) {
                                String errorTag = "getCompleteEpisodes(" + comicId + "_" + startEpisodeId + "_" + size + ").failed(convert): ";
                                errorTag += " episodes = " + responseBody.data.episodes;
                                AcgLog.error("ComicNetworkProvider", errorTag);
                            } else {
                                AcgLog.error("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + startEpisodeId + "_" + size + ").cancel()");
                            }
                        } else {
                            String errorTag = "getCompleteEpisodes(" + comicId + "_" + startEpisodeId + "_" + size + ").failed(responseBody): ";
                            if (responseBody == null) {
                                errorTag += "bean == null";
                            } else {
                                errorTag += "bean.code = " + responseBody.code + " bean.data = " + responseBody.data
                                        + " bean.message = " + responseBody.msg;
                                if (responseBody.data != null) {
                                    errorTag += "bean.data.episodes = " + responseBody.data.episodes;
                                }
                            }
                            AcgLog.error("ComicNetworkProvider", errorTag);
                        }
                    } else if (response != null) {
                        AcgLog.error("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + startEpisodeId + "_" + size + ").failed(http): responseBody = " + response.body());
                    } else {
                        AcgLog.error("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + startEpisodeId + "_" + size + ").failed(http): response = null");
                    }
                }

                // The disposed guard stops onError from being signalled to a subscriber that has
                // already disposed.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("getCompleteEpisodes no data"));
                }
            }
        }).doOnNext(new Consumer<List<EpisodeItem>>() {
            @Override
            public void accept(List<EpisodeItem> episodeItems) throws Exception {
                // A default strategy is built on each emission, so the caller's strategy does not
                // reach the listeners.
                LoadStrategy strategy = LoadStrategyBuilder.create().build();
                onEpisodesLoaded(episodeItems, strategy);
            }
        });
    }

    /**
     * Notifies the primary listener before the secondary one with no strategy check, which is the
     * reverse of the order used in onDetailLoaded.
     */
    @Override
    public void onEpisodesLoaded(List<EpisodeItem> episodeItems, LoadStrategy strategy) {
        if (primaryListener != null) {
            primaryListener.onEpisodesLoaded(episodeItems, strategy);
        }

        if (secondaryListener != null) {
            secondaryListener.onEpisodesLoaded(episodeItems, strategy);
        }

    }

    /**
     * Only the secondary listener is notified; primaryListener never receives price-limit data
     * from this class.
     */
    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean priceLimitTimeBean, LoadStrategy strategy) {
        if (secondaryListener != null) {
            secondaryListener.onPriceLimitLoaded(priceLimitTimeBean, strategy);
        }
    }


}
