/*
 * Serves one comic's detail, member price, catalog and episode lists, choosing by a LoadStrategy's
 * type between local stores and requests made through a ComicNetworkProvider. The stores and the
 * provider are bound to the comicId given at construction and shared by all queries, so one
 * repository serves one comic. Query methods return cold RxJava streams that are filtered,
 * de-duplicated, and turned into an error when nothing usable remains. The two episode-like calls
 * instead call the primary API directly and synchronously on the subscribing thread.
 */
package com.iqiyi.dataloader.provider;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.cache.CacheComicStore;
import com.iqiyi.dataloader.cache.ComicNetworkProvider;
import com.iqiyi.dataloader.cache.DbComicStore;
import com.iqiyi.dataloader.comic.ComicCatalogUtils;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 依据加载策略从内存缓存、数据库或网络获取漫画数据。
 */
public class ComicRepository {

    private Context context;
    private final ComicApi primaryApi;
    private final ComicApi secondaryApi;//二线请求接口
    private ComicNetworkProvider delegate;//发起网络请求
    private DbComicStore catalogSource;//存目录信息
    private CacheComicStore detailSource;//存漫画详情信息

    /**
     * detailSource must be built first because catalogSource takes it, and the provider receives
     * both stores, both APIs and the comic id.
     */
    public ComicRepository(Context context, String comicId) {
        this.context = context;
        primaryApi = ApiFactory.createService(ComicApi.class, ApiConfig.getPrimaryHost());
        secondaryApi = ApiFactory.createService(ComicApi.class, ApiConfig.getSecondaryHost());
        detailSource = new CacheComicStore(comicId);
        catalogSource = new DbComicStore(comicId, detailSource);
        delegate = new ComicNetworkProvider(context, primaryApi, secondaryApi, comicId, catalogSource, detailSource);
    }

    /**
     * 依据加载策略获取详情信息
     * 策略类型：1 缓存并合并网络，2 仅缓存，3 仅网络，其他同 1
     */
    private Observable<ComicDetailNBean> getDetailByStrategy(LoadStrategy loadStrategy) {
        // For type 1 and the default, concat reads catalogSource only when detailSource completes
        // without an item. first keeps one local detail, or a new ComicDetailNBean, and mergeWith
        // runs the network request alongside so its answer is emitted as it arrives. Type 2 stops
        // after the local lookup; type 3 skips it.
        AcgLog.log("CReader", "getDetailByStrategy=>" + loadStrategy);

        switch (loadStrategy.getType()) {
            case 1:
                return detailSource.observeDetail(loadStrategy)
                        .concatWith(catalogSource.observeDetail(loadStrategy))
                        .first(new ComicDetailNBean())
                        .toObservable()
                        .mergeWith(delegate.getComicDetail(loadStrategy));
            case 2:
                return detailSource.observeDetail(loadStrategy)
                        .concatWith(catalogSource.observeDetail(loadStrategy))
                        .first(new ComicDetailNBean())
                        .toObservable();
            case 3:
                return delegate.getComicDetail(loadStrategy);
            default:
                return detailSource.observeDetail(loadStrategy)
                        .concatWith(catalogSource.observeDetail(loadStrategy))
                        .first(new ComicDetailNBean())
                        .toObservable()
                        .mergeWith(delegate.getComicDetail(loadStrategy));
        }
    }

    /**
     * 获取默认详情信息
     */
    public Observable<ComicDetailNBean> getDefaultDetail() {
        // Type 3 takes the branch that calls only delegate.getComicDetail, so the default detail
        // never reads the local stores.
        LoadStrategy strategy = LoadStrategyBuilder.create().build();
        strategy.setType(3);

        return getDetail(strategy);
    }

    public Observable<ComicDetailNBean>
    getDetail(LoadStrategy loadStrategy) {
        // Every strategy's output goes through the same checks. A detail with an empty comicId is
        // dropped, equal repeats are removed, and if none remain the subscriber gets an error. Any
        // error is also written to the net log.
        return getDetailByStrategy(loadStrategy)
                .filter(new Predicate<ComicDetailNBean>() {
                    @Override
                    public boolean test(ComicDetailNBean comicDetail) throws Exception {
                        return !TextUtils.isEmpty(comicDetail.comicId);
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<ComicDetailNBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicDetailNBean> observer) {
                        observer.onError(new Exception("getDetail no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AcgLog.logNetMessage("ComicProviderDelegate.getDetail()====>" + throwable.getMessage());
                    }
                });
    }

    /**
     * Price lookups use only the detailSource store. In type 2, every item from observePriceLimit
     * passes through. Type 1 and the default keep only its first item, or a new empty bean, before
     * merging in the network result.
     */
    private Observable<ComicPriceLimitTimeBean> getBenefitPriceByStrategy(LoadStrategy loadStrategy) {
        AcgLog.log("CReader", "getBenefitPrice=>" + loadStrategy);
        switch (loadStrategy.getType()) {
            case 1:
                return detailSource.observePriceLimit(loadStrategy)
                        .first(new ComicPriceLimitTimeBean())
                        .toObservable().mergeWith(delegate.getPriceLimitTime(loadStrategy));

            case 2:
                return detailSource.observePriceLimit(loadStrategy);

            case 3:
                return delegate.getPriceLimitTime(loadStrategy);

            default:

                return detailSource.observePriceLimit(loadStrategy)
                        .first(new ComicPriceLimitTimeBean())
                        .toObservable().mergeWith(delegate.getPriceLimitTime(loadStrategy));
        }
    }

    private Observable<ComicPriceLimitTimeBean> getBenefitPrice(LoadStrategy loadStrategy) {
        // Only non-null beans with montlyMemberBenefit set are kept; when none remain, the
        // subscriber receives an error instead of an empty completion.
        return getBenefitPriceByStrategy(loadStrategy)
                .filter(new Predicate<ComicPriceLimitTimeBean>() {
                    @Override
                    public boolean test(ComicPriceLimitTimeBean comicDetail) throws Exception {
                        return comicDetail != null && comicDetail.montlyMemberBenefit != null;
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<ComicPriceLimitTimeBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicPriceLimitTimeBean> observer) {
                        observer.onError(new Exception("getComicBenefitPrice no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AcgLog.logNetMessage("ComicProviderDelegate.getComicBenefitPrice()====>" + throwable.getMessage());
                    }
                });
    }

    /**
     * The strategy's type is not checked here; the call goes straight to delegate.getCatalog with
     * the strategy as given.
     */
    public Observable<ComicCatalog> getCatalogFromDelegate(LoadStrategy loadStrategy) {
        return delegate.getCatalog(loadStrategy);//从网络返回cataLog
    }

    /**
     * Unlike the detail lookups there is no first: in type 1 and the default, every catalog from
     * the store and the network's first catalog page is emitted as it arrives.
     */
    private Observable<ComicCatalog> getCatalogByStrategy(LoadStrategy loadStrategy, String episodeId) {
        switch (loadStrategy.getType()) {
            case 1:
                return catalogSource.observeCatalog(loadStrategy, episodeId)
                        .mergeWith(delegate.getFirstCatalogPage(loadStrategy, episodeId));//Merge同时执行；concat顺序执行

            case 2:
                return catalogSource.observeCatalog(loadStrategy, episodeId);//从数据库读取目录

            case 3:
                return delegate.getFirstCatalogPage(loadStrategy, episodeId);

            default:
                return catalogSource.observeCatalog(loadStrategy, episodeId)
                        .mergeWith(delegate.getFirstCatalogPage(loadStrategy, episodeId));//默认策略：缓存与网络合并
        }
    }

    /**
     * 获取默认的目录信息
     */
    public Observable<ComicCatalog> getDefaultCatalog() {
        // Unlike getCatalogById, this returns the delegate's catalog stream without any of
        // getAbsCatalog's filters or its error on an empty result.
        LoadStrategyBuilder builder = LoadStrategyBuilder.create();
        builder.setType(3);
        return getCatalogFromDelegate(builder.build());
    }

    /**
     * 获取默认的会员价信息
     */
    public Observable<ComicPriceLimitTimeBean> getDefaultBenefitPrice() {
        // Type 1 reads the cached price and also asks the network. setCacheToDb(false) travels in
        // the strategy to the store and the provider.
        LoadStrategyBuilder builder = LoadStrategyBuilder.create();
        builder.setType(1);
        builder.setCacheToDb(false);
        return getBenefitPrice(builder.build());
    }

    public Observable<ComicCatalog> getCatalogById(String episodeId) {
        // This uses the builder's default strategy; any type other than 1, 2 or 3 is handled like
        // type 1.
        LoadStrategy loadStrategy = LoadStrategyBuilder.create().build();
        return getAbsCatalog(loadStrategy, episodeId);
    }


    /**
     * 获取目录：先取缓存或网络的第一份结果，再从网络重新获取目录，
     * 过滤掉空目录以及有网时用户id与本地不一致的目录
     */
    public Observable<ComicCatalog> getAbsCatalog(LoadStrategy loadStrategy, final String episodeId) {
        // Example with type 1: the store and the first network page race, and take(1) keeps
        // whichever emits first. Once that half completes, concatWith subscribes to the full
        // network catalog. If isCatalogUnchanged judges the full catalog equal to the first one,
        // distinctUntilChanged drops it and the subscriber sees one emission; otherwise it sees
        // two. When both halves are filtered out, switchIfEmpty turns the empty result into an
        // error.
        return getCatalogByStrategy(loadStrategy, episodeId)// <-----------------从缓存或者db读目录信息
                .take(1)//如果缓存得到数据了，就不需要继续从后面接着读了
                .filter(new Predicate<ComicCatalog>() {//目录信息来自数据库或网络的内容为空则过滤
                    // take(1) runs before this filter, so if the first catalog is empty or fails
                    // the user check, the first half emits nothing rather than waiting for the
                    // other source.
                    @Override
                    public boolean test(ComicCatalog comicCatalog) throws Exception {
                        return !CollectionUtils.isEmpty(comicCatalog.episodeItemList);
                    }
                })
                .filter(comic -> {
                    // The network state is checked each time an item reaches this filter, not once
                    // when the stream is built.
                    if (!NetUtils.isNetworkAvailable(context)) {//如果没网则返回true
                        return true;
                    } else {//有网
                        //判断catelog的用户id与m本地的是否一致
                        return TextUtils.equals(comic.userId, PingbackParams.getUserId());
                    }
                })
                .concatWith(//[B]如果这里获取到了数据，则会立即回调到.subscribe触发下一次UI刷新，因此此处需要过滤登录的uuid一致
                        //再从网络获取目录
                        getCatalogFromDelegate(loadStrategy)//重新从网络返回目录
                                .filter(new Predicate<ComicCatalog>() {//目录信息来自数据库或网络的内容为空则过滤
                                    @Override
                                    public boolean test(ComicCatalog comicCatalog) throws Exception {
                                        return !CollectionUtils.isEmpty(comicCatalog.episodeItemList);
                                    }
                                })
                                .filter(comic -> {
                                    if (!NetUtils.isNetworkAvailable(context)) {//如果没网则返回true
                                        return true;
                                    } else {//有网
                                        //判断catelog的用户id与m本地的是否一致
                                        return TextUtils.equals(comic.userId, PingbackParams.getUserId());
                                    }
                                })
                )
                .distinctUntilChanged(ComicCatalogUtils::isCatalogUnchanged)
                .doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog comicCatalog) throws Exception {
                        AcgLog.log("ComicProvider", "getAbsCatalog doOnNext :" + comicCatalog.episodeItemList.size());
                    }
                })
                .switchIfEmpty(new Observable<ComicCatalog>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                        observer.onError(new Exception("getAbsCatalog no data"));
                    }
                })
                .doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog comicCatalog) throws Exception {
                        AcgLog.log("ComicProvider", "getAbsCatalog doOnSecondNext :" + comicCatalog.episodeItemList.size());
                    }
                });
    }

    public Observable<ComicReaderEpisodeLikeBean> getEpisodeLike(final String episodeId) {
        // call.execute blocks the subscribing thread until the primary API answers. A failed
        // request is only printed, so the stream then completes with no item instead of erroring.
        return Observable.create(new ObservableOnSubscribe<ComicReaderEpisodeLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicReaderEpisodeLikeBean> emitter) throws Exception {
                Call<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> call = primaryApi.getEpisodeUserInfo(PingbackParams.getCommonParams(), episodeId);

                Response<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emission is skipped if the subscriber disposed while the call was blocking.
                if (emitter.isDisposed()) {
                    return;
                }

                // Only the first entry of the returned list is emitted; an empty list, a null body
                // or a failed call all end in a plain completion.
                if (response != null
                        && response.body() != null
                        && !CollectionUtils.isEmpty(response.body().data)) {
                    emitter.onNext(response.body().data.get(0));
                }

                emitter.onComplete();
            }
        });
    }


    /**
     * 依据加载策略获取从指定章节开始的章节列表，limit 为数量上限
     */
    private Observable<List<EpisodeItem>> getEpisodeListByStrategy(LoadStrategy loadStrategy, EpisodeItem firstEpisodeId, int limit) {
        // Type 1 and the default merge the stored episodes starting at firstEpisodeId with the
        // network's, so a subscriber may receive a list from each source.
        switch (loadStrategy.getType()) {
            case 1:
                return catalogSource.observeEpisodesFrom(loadStrategy, firstEpisodeId, limit)
                        .mergeWith(delegate.getEpisodes(loadStrategy, firstEpisodeId, limit));

            case 2:
                return catalogSource.observeEpisodesFrom(loadStrategy, firstEpisodeId, limit);

            case 3:
                return delegate.getEpisodes(loadStrategy, firstEpisodeId, limit);

            default:
                return catalogSource.observeEpisodesFrom(loadStrategy, firstEpisodeId, limit)
                        .mergeWith(delegate.getEpisodes(loadStrategy, firstEpisodeId, limit));

        }
    }


    public Observable<List<EpisodeItem>>
    getEpisodeList(LoadStrategy loadStrategy, EpisodeItem firstEpisodeID, int limit) {
        // This passes straight through: unlike detail and catalog, episode lists get no empty
        // check, no distinct and no error when empty.
        return getEpisodeListByStrategy(loadStrategy, firstEpisodeID, limit);
    }

    public Observable<ComicReaderEpisodeUserLikeBean>
    getEpisodeUserLike(final String sourceId, final String episodeId, final int type) {
        return Observable.create(new ObservableOnSubscribe<ComicReaderEpisodeUserLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicReaderEpisodeUserLikeBean> emitter) throws Exception {
                // A network failure ends the stream with an error; an empty body completes without
                // emitting an item.
                Call<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> call = primaryApi.getEpisodeLike(PingbackParams.getCommonParams()
                        , sourceId, episodeId, type);
                Response<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> response = null;

                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Checking isDisposed avoids calling onError on a disposed emitter, which
                    // RxJava would route to its global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                    return;
                }
                if (emitter.isDisposed()) {
                    return;
                }


                if (response != null
                        && response.body() != null
                        && response.body().data != null) {
                    // Unlike getEpisodeLike, data here is a single bean and is emitted as is.
                    emitter.onNext(response.body().data);
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * 清除相关数据
     */
    public static void clearCache() {
        // This needs no repository instance; it calls clearAll on the database store, then on the
        // cache store.
        DbComicStore.clearAll();
        CacheComicStore.clearAll();
    }
}
