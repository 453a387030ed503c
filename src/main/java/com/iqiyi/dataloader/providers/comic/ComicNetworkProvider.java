/*
 * Loads one comic's data from the network as RxJava Observables: detail, limited-time price info,
 * batches of episodes and the full paged catalog. Each Observable makes blocking Retrofit calls
 * inside subscribe, retries or logs failures, and checks for disposal before it emits. Each result
 * passes through doOnNext into an on...Loaded callback, which forwards it to the primary and/or
 * secondary ComicDataProvider; the catalog callbacks are gated by the CacheStrategy flags. The
 * full catalog is fetched page by page through recursion, then merged with duplicate episodes
 * dropped, converted and emitted. The comicId given at construction goes into every request.
 */
package com.iqiyi.dataloader.providers.comic;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.strategy.DataRequestBuilder;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.CatalogComparator;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.utils.DataTypeConverter;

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

public class ComicNetworkProvider implements ComicDataProvider {

    private Context context;
    /**
     * Serves the detail, complete-episode and paged-catalog requests. The price request goes
     * through priceApi instead.
     */
    private CartoonApi comicApi;
    private final CartoonApi priceApi;

    private String comicId;
    /**
     * Either listener may be null. Every forwarding path checks for null before it calls one.
     */
    private ComicDataProvider primaryListener;
    private ComicDataProvider secondaryListener;

    public ComicNetworkProvider(Context context, CartoonApi priceApi, CartoonApi comicApi, String comicId, ComicDataProvider
            primaryListener, ComicDataProvider secondaryListener) {
        this.context = context;
        this.priceApi = priceApi;
        this.comicApi = comicApi;
        this.comicId = comicId;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    /**
     * Tries up to three times, pausing 100 ms after each attempt that yields no data. If all three
     * fail, the stream completes without an item rather than signalling onError, so downstream
     * sees an empty result. The doOnNext callback runs before the item reaches the subscriber.
     */
    public Observable<ComicDetailNBean> fetchComicDetail(final CacheStrategy strategy) {
        return Observable
                .create(new ObservableOnSubscribe<ComicDetailNBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ComicDetailNBean> e) throws Exception {
                        Map<String, String> params = CommonParams.build();
                        params.put("comicId", comicId);
                        params.put("brief", "true");

                        // Counts attempts. The loop exits early on the first response whose body
                        // carries non-null data.
                        int requestCount = 0;
                        Response<CartoonServerBean<ComicDetailNBean>> detailBeanResponse = null;
                        CartoonServerBean<ComicDetailNBean> serverBean = null;
                        while (requestCount < 3) {
                            try {
                                detailBeanResponse = comicApi.getComicDetail(params).execute();
                            } catch (Exception ex) {
                                LogUtils2.printException(ex);
                            }

                            // Only the body of an HTTP 2xx response is read. An exception or a
                            // non-successful status leaves serverBean as it was, so the attempt
                            // counts as failed.
                            if (detailBeanResponse != null && detailBeanResponse.isSuccessful()) {
                                serverBean = detailBeanResponse.body();
                            }

                            // Thread.sleep blocks the thread running subscribe, so three failed
                            // attempts add about 300 ms on top of the request times.
                            if (serverBean == null || serverBean.data == null) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                            } else {
                                break;
                            }

                            requestCount++;
                        }

                        // Checking disposal here means a cancelled subscriber gets neither the
                        // item nor completion.
                        if (e.isDisposed()) {
                            return;
                        }
                        if (serverBean != null && serverBean.data != null) {
                            e.onNext(serverBean.data);
                        }
                        // Completion is signalled whether or not an item was emitted.
                        e.onComplete();

                    }
                })
                .doOnNext(new Consumer<ComicDetailNBean>() {
                    @Override
                    public void accept(ComicDetailNBean comicDetailNBean) throws Exception {
                        onDetailLoaded(comicDetailNBean, strategy);
                    }
                });
    }

    /**
     * Forwards to the secondary listener first and then to the primary, with no CacheStrategy
     * gating, unlike onCatalogLoaded.
     */
    @Override
    public void onDetailLoaded(ComicDetailNBean comicDetailNBean, CacheStrategy strategy) {
        if (secondaryListener != null) {
            secondaryListener.onDetailLoaded(comicDetailNBean, strategy);
        }
        if (primaryListener != null) {
            primaryListener.onDetailLoaded(comicDetailNBean, strategy);
        }
    }

    /**
     * Makes one request and retries only once, after a 1 s pause, when the failure was an
     * InterruptedIOException; socket timeouts are subclasses of it. Any other exception gives up
     * at once. An item is emitted only for a 2xx response whose body is non-null, has code
     * "A00000" and carries non-null data. Otherwise the stream completes empty.
     */
    public Observable<ComicPriceLimitTimeBean> fetchPriceLimitTime(final CacheStrategy strategy) {
        return Observable
                .create(new ObservableOnSubscribe<ComicPriceLimitTimeBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ComicPriceLimitTimeBean> e) throws Exception {
                        Map<String, String> params = CommonParams.build();
                        params.put("comicId", comicId);
                        Response<CartoonServerBean<ComicPriceLimitTimeBean>> limitedPriceTimeResponse = null;
                        // Set only by the first attempt. An exception from the retry is logged but
                        // not retried again.
                        boolean timeout = false;
                        try {
                            limitedPriceTimeResponse = priceApi.getPriceLimitTime(params).execute();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            timeout = e1 instanceof InterruptedIOException;
                        }
                        // retry once after a timeout
                        if (timeout) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                limitedPriceTimeResponse = priceApi.getPriceLimitTime(params).execute();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // A disposed subscriber receives no further signal, not even completion.
                        if (e.isDisposed()) {
                            return;
                        }

                        if (limitedPriceTimeResponse != null && limitedPriceTimeResponse.isSuccessful()
                                && limitedPriceTimeResponse.body() != null && "A00000".equals(limitedPriceTimeResponse.body().code)
                                && limitedPriceTimeResponse.body().data != null) {
                            e.onNext(limitedPriceTimeResponse.body().data);
                        }
                        e.onComplete();
                    }
                })
                .doOnNext(new Consumer<ComicPriceLimitTimeBean>() {
                    @Override
                    public void accept(ComicPriceLimitTimeBean comicPriceLimitTimeBean) throws Exception {
                        onPriceLimitLoaded(comicPriceLimitTimeBean, strategy);
                    }
                });
    }

    /**
     * Price info goes only to the secondary listener.
     */
    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean bean, CacheStrategy strategy) {
        if (secondaryListener != null) {
            secondaryListener.onPriceLimitLoaded(bean, strategy);
        }
    }

    /**
     * Both listeners are gated by the strategy flags. A null strategy therefore reaches neither
     * listener.
     */
    @Override
    public void onCatalogLoaded(ComicCatalog catalog, CacheStrategy strategy) {
        if (primaryListener != null && strategy != null && strategy.isPrimaryEnabled()) {
            primaryListener.onCatalogLoaded(catalog, strategy);
        }
        if (secondaryListener != null && strategy != null && strategy.isSecondaryEnabled()) {
            secondaryListener.onCatalogLoaded(catalog, strategy);
        }
    }

    /**
     * Delegates to fetchCompleteEpisodes, using the item's episodeId as the anchor and
     * fetchItemCount as the batch size.
     */
    public Observable<List<EpisodeItem>> fetchEpisodesForItem(CacheStrategy strategy, EpisodeItem item, int fetchItemCount) {
        return fetchCompleteEpisodes(strategy, item.episodeId, fetchItemCount);
    }

    /**
     * Forwards to the primary listener and then the secondary, with no strategy gating.
     */
    @Override
    public void onEpisodesLoaded(List<EpisodeItem> items, CacheStrategy strategy) {
        if (primaryListener != null) {
            primaryListener.onEpisodesLoaded(items, strategy);
        }
        if (secondaryListener != null) {
            secondaryListener.onEpisodesLoaded(items, strategy);
        }
    }

    /**
     * Requests up to size episodes starting at episodeId, with order 2. Unlike detail and price,
     * every failure ends in onError("getCompleteEpisodes no data") instead of an empty completion.
     * A successful batch is emitted and completed at once, returning before the error path at the
     * end.
     */
    private Observable<List<EpisodeItem>> fetchCompleteEpisodes(CacheStrategy strategy, String episodeId, final int size) {

        return Observable
                .create(new ObservableOnSubscribe<List<EpisodeItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<EpisodeItem>> e) throws Exception {
                        Map<String, String> params = CommonParams.build();

                        params.put("comicId", comicId);
                        params.put("episodeId", "" + episodeId);
                        params.put("order", "" + 2);
                        params.put("size", "" + size);

                        // Stays null when execute throws. The logging further down uses this to
                        // tell a thrown call apart from an empty body.
                        Response<CartoonServerBean<CatalogBatchReadBean>> response = null;
                        try {
                            response = comicApi.getCompleteEpisodes(params).execute();
                        } catch (Exception ex) {
                            LogUtils2.logException("ComicNetworkProvider", ex);
                        }

                        // The first disposal check comes right after the blocking call, so a
                        // cancelled request does no mapping or logging.
                        if (e.isDisposed()) {
                            return;
                        }
                        List<EpisodeItem> episodeItems = null;
                        // Success needs a non-null body, code "A00000", non-null data and a
                        // non-empty episodes list.
                        if (response != null && response.body() != null) {
                            CartoonServerBean<CatalogBatchReadBean> serverBean = response.body();
                            if (serverBean != null && "A00000".equals(serverBean.code) && serverBean.data != null && !CollectionUtils
                                    .isEmpty(serverBean.data.episodes)) {
                                episodeItems = CollectionUtils.map(serverBean.data.episodes, new CollectionUtils.ListMapSelector<ComicCompleteEpisodeBean,
                                        EpisodeItem>() {
                                    @Override
                                    public EpisodeItem onMap(ComicCompleteEpisodeBean item) {
                                        DataTypeConverter.EntityMapper eEpisodeEntityMapper = null;
                                        return eEpisodeEntityMapper.toEpisodeItem(comicId, item);
                                    }
                                });
                                // Emits only when the subscriber is still live and mapping
                                // produced at least one item.
                                if (!e.isDisposed() && !CollectionUtils.isEmpty(episodeItems)) {
                                    e.onNext(episodeItems);
                                    e.onComplete();
                                    return;
                                } else {
                                    // Tells a conversion that produced nothing apart from a
                                    // disposal that happened during mapping. Both are only logged
                                    // here.
                                    if (CollectionUtils.isEmpty(episodeItems)) {
                                        String msg = "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").failed(convert): ";
                                        LogUtils2.logInfo("ComicNetworkProvider", msg + " episodes = " + serverBean.data.episodes);
                                    } else {
                                        LogUtils2.logInfo("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").cancel()");
                                    }
                                }
                            } else {
                                // The body is present but its code, data or episode list fails the
                                // check. Code, data, message and episodes are logged so the cause
                                // can be told from the log line.
                                String msg = "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").failed(responseBody): ";
                                if (serverBean == null) {
                                    msg += "bean == null";
                                } else {
                                    msg += "bean.code = " + serverBean.code + " bean.data = " + serverBean.data + " bean.message = " + serverBean.msg;
                                    if (serverBean.data != null) {
                                        msg += "bean.data.episodes = " + serverBean.data.episodes;
                                    }
                                }
                                LogUtils2.logInfo("ComicNetworkProvider", msg);
                            }
                        } else {
                            // A null response means execute threw. A non-null one here has a null
                            // body.
                            if (response != null) {
                                LogUtils2.logInfo("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size +
                                        ").failed(http): responseBody = " + response.body());
                            } else {
                                LogUtils2.logInfo("ComicNetworkProvider", "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size +
                                        ").failed(http): response = null");
                            }
                        }

                        // Every failure path falls through to here. A disposed subscriber gets no
                        // error.
                        if (!e.isDisposed()) {
                            e.onError(new Exception("getCompleteEpisodes no data"));
                        }
                    }
                })
                .doOnNext(new Consumer<List<EpisodeItem>>() {
                    @Override
                    public void accept(List<EpisodeItem> episodes) throws Exception {
                        // The strategy passed to listeners comes from DataRequestBuilder's
                        // default, not from the caller.
                        CacheStrategy strategy = DataRequestBuilder.getInstance().getDefaultStrategy();
                        onEpisodesLoaded(episodes, strategy);
                    }
                });
    }

    /**
     * Builds query parameters for one catalog page. The episodeId is added only when non-empty and
     * episodeIndex only when index is at least 0, while order and size are always sent. For
     * example, ("", 0, 30, 2) gives comicId, episodeIndex=0, order=2 and size=30 with no
     * episodeId.
     */
    private Map<String, String> buildPagedParams(String episodeId, int index, int size, int order) {
        Map<String, String> params = CommonParams.build();
        params.put("comicId", comicId);
        if (!TextUtils.isEmpty(episodeId)) {
            params.put("episodeId", episodeId);
        }
        if (index > -1) {
            params.put("episodeIndex", "" + index);
        }
        params.put("order", "" + order);
        params.put("size", "" + size);
        return params;
    }

    /**
     * Tries the network first. If fetchAllCatalog completes without an item, switchIfEmpty
     * subscribes the fallback, which emits the local catalog only if CatalogComparator accepts it
     * and then completes.
     */
    public Observable<ComicCatalog> loadCatalog(final CacheStrategy strategy) {
        return fetchAllCatalog(strategy).switchIfEmpty(new Observable<ComicCatalog>() {
            @Override
            protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                ComicCatalog catalog = getLocalCatalog(comicId);
                if (CatalogComparator.isValid(catalog)) {
                    observer.onNext(catalog);
                }
                observer.onComplete();
            }
        });
    }

    public ComicCatalog getLocalCatalog(String comicId) {
        return null;
    }

    /**
     * Runs up to three attempts of the whole paged fetch, each from index 0 with page size 30 and
     * order 2. It stops early once a result arrives, the subscriber disposes or the network is
     * unavailable. Each stage's duration is logged in milliseconds. An invalid result completes
     * empty, which lets loadCatalog fall back to local data.
     */
    private Observable<ComicCatalog> fetchAllCatalog(final CacheStrategy strategy) {
        return Observable
                .create(new ObservableOnSubscribe<ComicCatalog>() {
                    @Override
                    public void subscribe(ObservableEmitter<ComicCatalog> e) throws Exception {
                        long getNetTime = System.nanoTime();
                        List<ComicPagedCatalogNBean> catalogs = null;
                        ComicPagedCatalogNBean catalogBean = null;
                        ComicCatalog comicCatalog = null;

                        // Counts every attempt, including the successful one. Since
                        // fetchAllPagedCatalog throws on any failed page, catalogs stays null on
                        // failure and triggers the next attempt.
                        int failedCount = 0;
                        do {
                            try {
                                catalogs = fetchAllPagedCatalog(e, -1, "", 0, 30, 2);
                            } catch (Exception ex) {
                                LogUtils2.printException(ex);
                            }
                            failedCount++;
                        } while (catalogs == null && failedCount < 3 && !e.isDisposed() && NetUtils.isNetworkAvailable(context));
                        if (e.isDisposed()) {
                            LogUtils2.logInfo("ComicProvider", "getAllCatalogFromNet Disposed after doGetAllPagedCatalog");
                            return;
                        }
                        // Converts nanoseconds to milliseconds by dividing by 1,000,000. For
                        // example, 250,000,000 ns logs as 250.
                        long netCostTime = (System.nanoTime() - getNetTime) / 1000000;
                        LogUtils2.logInfo("ComicProvider", "getAllCatalogFromNet costTime = " + netCostTime);

                        // Pages are merged only after a complete fetch. A partial set is never
                        // merged because the recursion throws instead of returning it.
                        if (catalogs != null) {
                            long mergeStartTime = System.nanoTime();
                            catalogBean = mergeCatalogPages(catalogs);
                            long margeTime = (System.nanoTime() - mergeStartTime) / 1000000;
                            LogUtils2.logInfo("ComicProvider", "getMergedAllCatalog costTime = " + margeTime);
                        }

                        if (catalogBean != null) {
                            long startConvertTime = System.nanoTime();
                            DataTypeConverter.EntityMapper eCatalogEntityMapper = null;
                            comicCatalog = eCatalogEntityMapper.toComicCatalog(catalogBean, comicId);
                            long convertTime = (System.nanoTime() - startConvertTime) / 1000000;
                            LogUtils2.logInfo("ComicProvider", "getConvertedAllCatalog costTime = " + convertTime);
                        }

                        // Checked again because merging and conversion run after the first check
                        // and can take a while.
                        if (e.isDisposed()) {
                            LogUtils2.logInfo("ComicProvider", "getAllCatalogFromNet Disposed after All");
                            return;
                        }

                        // Only a catalog accepted by CatalogComparator.isValid is emitted.
                        // Otherwise the stream completes empty.
                        if (CatalogComparator.isValid(comicCatalog)) {
                            e.onNext(comicCatalog);
                        } else {
                            LogUtils2.logInfo("ComicProvider", "getAllCatalogFromNet failed ");
                        }

                        e.onComplete();
                    }
                })
                .doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog catalog) throws Exception {
                        // The order is fixed: primary listener, then the episode DAO update, then
                        // the secondary listener. Each listener call is gated by its strategy
                        // flag.
                        if (primaryListener != null && strategy != null && strategy.isPrimaryEnabled()) {
                            primaryListener.onCatalogLoaded(catalog, strategy);
                        }
                        // Selects episodes with authStatus 3 or memberOnlyStatus 2. Only their ids
                        // are passed to the episode DAO.
                        List<EpisodeItem> needUpdateEpisodes = CollectionUtils.filter(catalog.episodeItemList, new CollectionUtils.ListMapSelector<EpisodeItem, Boolean>() {
                            @Override
                            public Boolean onMap(EpisodeItem item) {
                                return item.authStatus == 3 || item.memberOnlyStatus == 2;
                            }
                        });
                        // The DAO is called only when at least one episode matched, so an
                        // all-clear catalog makes no database call.
                        if (!CollectionUtils.isEmpty(needUpdateEpisodes)) {
                            List<String> needUpdateEpisodeIds = CollectionUtils.map(needUpdateEpisodes, new CollectionUtils.ListMapSelector<EpisodeItem, String>() {
                                @Override
                                public String onMap(EpisodeItem item) {
                                    return item.episodeId;
                                }
                            });
                            // hand the ids over in chunks of 50
                            CollectionUtils.split(needUpdateEpisodeIds, 50,
                                    AcgDatabase.getInstance().getEpisodeDao()::handleEpisodeIds);
                        }
                        if (secondaryListener != null && strategy != null && strategy.isSecondaryEnabled()) {
                            secondaryListener.onCatalogLoaded(catalog, strategy);
                        }
                    }
                });
    }

    /**
     * The first page is the merge target and is modified in place. Episodes from later pages are
     * appended only when their id is not yet in the merged list, first page included. The count is
     * then set to the merged list size. The list must not be empty, which fetchAllPagedCatalog
     * guarantees because it either returns at least one page or throws.
     */
    private ComicPagedCatalogNBean mergeCatalogPages(List<ComicPagedCatalogNBean> pages) {
        // The list is never empty here, so index 0 exists.
        ComicPagedCatalogNBean merged = pages.get(0);
        Set<String> addedEpisodeIds = new HashSet<>();
        // Seeding the set with the first page's ids keeps later pages from re-adding them. Ids are
        // compared as strings built with "" +.
        for (ComicPagedCatalogNBean.ComicEpisode episode : merged.allCatalog.comicEpisodes) {
            addedEpisodeIds.add("" + episode.episodeId);
        }
        for (int i = 1; i < pages.size(); i++) {
            ComicPagedCatalogNBean page = pages.get(i);
            // Pages with an empty episode list are skipped.
            if (!CollectionUtils.isEmpty(page.allCatalog.comicEpisodes)) {
                for (int j = 0; j < page.allCatalog.comicEpisodes.size(); j++) {
                    ComicPagedCatalogNBean.ComicEpisode episode = page.allCatalog.comicEpisodes.get(j);
                    String episodeId = "" + episode.episodeId;
                    if (!addedEpisodeIds.contains(episodeId)) {
                        addedEpisodeIds.add(episodeId);
                        // Appending keeps page order, and episode order within each page.
                        merged.allCatalog.comicEpisodes.add(episode);
                    }
                }
            }
        }
        ComicPagedCatalogNBean.AllCatalog allCatalog = merged.allCatalog;
        // Overwrites the server-reported total with the number of unique episodes actually merged.
        allCatalog.comicEpisodeCount = allCatalog.comicEpisodes.size();
        return merged;
    }

    /**
     * Fetches pages recursively, each one starting after the last episode of the previous page,
     * with index advancing by size. Any page that fails, or disposal of the subscriber, throws and
     * drops the whole result. maxCount is taken from the first page's comicEpisodeCount and stops
     * the recursion once index reaches it. For example, with size 30 and count 75, the indexes
     * requested are 0, 30 and 60.
     */
    private List<ComicPagedCatalogNBean> fetchAllPagedCatalog(ObservableEmitter<ComicCatalog> e, int maxCount, String episodeId, int index, int size, int
            order) throws Exception {
        List<ComicPagedCatalogNBean> result = new ArrayList<>();
        // A maxCount of 0 or less means the total is not yet known; the first call passes -1. So
        // the first page is always requested.
        if (maxCount > 0 && index >= maxCount) {
            return result;
        }
        ComicPagedCatalogNBean catalog = fetchPagedCatalog(episodeId, index, size, order);

        // A null page covers both an unavailable network and any rejected response. Throwing
        // discards every page gathered higher up the recursion, and fetchAllCatalog catches this
        // and retries from the start.
        if (catalog == null || e.isDisposed()) {
            throw new Exception("ComicProvider doGetAllPagedCatalog failed => " + comicId + " : " + episodeId + " : " + index +
                    " : " + order);
        }

        List<ComicPagedCatalogNBean.ComicEpisode> episodes = catalog.allCatalog.comicEpisodes;
        // fetchPagedCatalog never returns an empty episode list, so both indexes are valid.
        // lastEpisode is read before any removal and becomes the next page's anchor.
        ComicPagedCatalogNBean.ComicEpisode firstEpisode = episodes.get(0);
        ComicPagedCatalogNBean.ComicEpisode lastEpisode = episodes.get(episodes.size() - 1);

        // a page starting at the given episode repeats it, drop the duplicate
        if (TextUtils.equals(episodeId, "" + firstEpisode.episodeId)) {
            catalog.allCatalog.comicEpisodes.remove(0);
        }

        result.add(catalog);
        // Paging continues only while this page, counting any removed repeat, still holds at least
        // size episodes. A shorter page is taken as the end of the catalog.
        if (catalog.allCatalog.comicEpisodes.size() >= (TextUtils.equals(episodeId, "" + firstEpisode.episodeId) ? size - 1 : size)) {
            // The total is taken from the first page only and then passed down unchanged through
            // every deeper call.
            if (maxCount <= 0) {
                maxCount = catalog.allCatalog.comicEpisodeCount;
            }
            // The next request sends both the last episode id and the index advanced by size, so
            // the server gets the two positions together.
            List<ComicPagedCatalogNBean> catalogList = fetchAllPagedCatalog(e, maxCount, "" + lastEpisode.episodeId, index + size, size, order);
            result.addAll(catalogList);
        }
        return result;
    }

    /**
     * Returns null without a request when the network is unavailable. It also returns null when
     * the call throws, the status is not 2xx, the code is not "A00000", or data, allCatalog or the
     * episode list is missing or empty. A non-null result therefore always has at least one
     * episode.
     */
    private ComicPagedCatalogNBean fetchPagedCatalog(String episodeId, int index, int size, int order) {
        if (!NetUtils.isNetworkAvailable(context)) {
            return null;
        }
        Map<String, String> params = buildPagedParams(episodeId, index, size, order);

        Response<CartoonServerBean<ComicPagedCatalogNBean>> response = null;

        long start = System.nanoTime();
        try {
            response = comicApi.getPagedCatalog(params).execute();
        } catch (Exception ex) {
            LogUtils2.printException(ex);
        }
        // Elapsed time in milliseconds, logged at debug level.
        long costTime = (System.nanoTime() - start) / 1000000;
        LogUtils2.logDebug("ComicNetworkProvider", "doGetPagedCatalog(" + index + ") costTime = " + costTime);

        if (response == null || !response.isSuccessful() || response.body() == null || !"A00000".equals(response.body().code)
                || response.body().data == null || response.body().data.allCatalog == null || CollectionUtils.isEmpty(response.body().data.allCatalog
                .comicEpisodes)) {
            // Adds the most specific reason it can find: no response, a non-2xx status with its
            // code, or otherwise the body as a whole.
            String msg = "doGetPagedCatalog(" + comicId + "_" + episodeId + "_" + index + "_" + size + ").failed()";
            if (response == null) {
                msg += "catalogResponse = null";
            } else if (!response.isSuccessful()) {
                msg += "catalogResponse.isSuccessful() = falsecatalogResponse.code = " + response.code();
            } else {
                msg += "catalogResponse.body() :" + response.body();
            }
            LogUtils2.logDebug("ComicNetworkProvider", msg);
            return null;
        }

        return response.body().data;
    }

    /**
     * Fetches a single page anchored at episodeId and emits it if valid, or otherwise completes
     * empty. There is no doOnNext, so no listener is notified, and failures are logged rather than
     * retried.
     */
    public Observable<ComicCatalog> fetchCatalogFromEpisode(CacheStrategy strategy, final String episodeId) {
        return Observable
                .create(new ObservableOnSubscribe<ComicCatalog>() {
                    @Override
                    public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                        // Requests index 0 with size 29 and order 2. A null result skips
                        // conversion entirely.
                        ComicPagedCatalogNBean catalogBean = fetchPagedCatalog(episodeId, 0, 29, 2);
                        DataTypeConverter.EntityMapper eCatalogEntityMapper = null;
                        ComicCatalog catalog = catalogBean == null ? null : eCatalogEntityMapper.toComicCatalog(catalogBean, comicId);

                        if (emitter.isDisposed()) {
                            return;
                        }

                        // An invalid or missing catalog is only logged, with the request's comic,
                        // episode, index and order, and the stream still completes.
                        if (CatalogComparator.isValid(catalog)) {
                            emitter.onNext(catalog);
                        } else {
                            LogUtils2.logInfoMessage("ComicNetworkProvider invalid catalog response => " + comicId + " : " + episodeId + " : " + 0 + " : " + 2);
                        }
                        emitter.onComplete();
                    }
                });
    }
}
