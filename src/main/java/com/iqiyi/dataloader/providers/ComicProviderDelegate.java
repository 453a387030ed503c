/*
 * Serves one comic's detail, catalog, episode items and member price as RxJava streams by
 * choosing, from the CacheStrategy value, among a memory cache, a database and a network provider.
 * The constructor builds all three for a single comicId and wires them together. Most reads go
 * through a private ...ByStrategy switch and then a shared chain that drops invalid beans, removes
 * repeats and turns an empty result into an error. The like requests call the user API with a
 * blocking Retrofit execute inside Observable.create, so they block whichever thread subscribes.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.strategy.DataRequestBuilder;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.providers.comic.ComicDBProvider;
import com.iqiyi.dataloader.providers.comic.ComicMemCacheProvider;
import com.iqiyi.dataloader.providers.comic.ComicNetworkProvider;
import com.iqiyi.dataloader.utils.CatalogComparator;
import com.iqiyi.dataloader.utils.CommonParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ComicProviderDelegate{
    private Context context;
    /**
     * Two CartoonApi clients for different base URLs. Both go to the network provider, and only
     * userApi serves the like calls in this class.
     */
    private final CartoonApi userApi;
    private final CartoonApi publicApi;

    private ComicMemCacheProvider memCacheProvider;
    private ComicDBProvider dbProvider;
    private ComicNetworkProvider networkProvider;


    /**
     * comicId is fixed for the life of the delegate. The providers must be built in this order
     * because the database provider takes the memory cache, and the network provider takes both.
     */
    public ComicProviderDelegate(Context context, String comicId) {
        this.context = context;

        userApi = ApiFactory.create(CartoonApi.class, ApiConfig.userBaseUrl());
        publicApi = ApiFactory.create(CartoonApi.class, ApiConfig.publicBaseUrl());

        memCacheProvider = new ComicMemCacheProvider(comicId);
        dbProvider = new ComicDBProvider(comicId, memCacheProvider);
        networkProvider = new ComicNetworkProvider(context, userApi, publicApi, comicId, dbProvider, memCacheProvider);
    }

    /**
     * 获取会员价格
     */
    private Observable<ComicPriceLimitTimeBean> getComicBenefitPrice(CacheStrategy cacheStrategy) {
        return getBenefitPrice(cacheStrategy).filter(new Predicate<ComicPriceLimitTimeBean>() {
            @Override
            public boolean test(ComicPriceLimitTimeBean detailBean) throws Exception {
                // Drops null beans and any bean without montlyMemberBenefit, including the
                // placeholder that first(...) emits on an empty cache when its field is unset.
                // distinct() then removes a network bean that equals one already seen, as far as
                // the bean's equals allows.
                return detailBean != null && detailBean.montlyMemberBenefit != null;
            }
        }).distinct().switchIfEmpty(new Observable<ComicPriceLimitTimeBean>() {
            @Override
            protected void subscribeActual(Observer<? super ComicPriceLimitTimeBean> observer) {
                // Reached only when nothing passed the filter, so the subscriber gets onError
                // instead of a silent completion.
                observer.onError(new Exception("getComicBenefitPrice no data"));
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                LogUtils2.error("ComicProviderDelegate.getComicBenefitPrice()====>" + throwable.getMessage());
            }
        });
    }

    private Observable<ComicPriceLimitTimeBean> getBenefitPrice(CacheStrategy cacheStrategy) {
        LogUtils2.debug("CReader", "getBenefitPrice=>" + cacheStrategy, new Object[0]);
        // Every case returns, so no break is needed. Any value other than 1, 2 or 3 falls through
        // to the same cache-plus-network merge as case 1. For example, strategy 2 reads the memory
        // cache alone and never touches the network.
        switch (cacheStrategy.getStrategy()) {
            case 2:
                // 只读缓存
                return memCacheProvider.getBenefitPrice(cacheStrategy);
            case 3:
                // 只请求网络
                return networkProvider.getBenefitPrice(cacheStrategy);
            case 1:
                // 缓存与网络合并
                return memCacheProvider.getBenefitPrice(cacheStrategy).first(new ComicPriceLimitTimeBean()).toObservable()
                        .mergeWith(networkProvider.getBenefitPrice(cacheStrategy));
        }
        // 默认用先缓存后网络
        return memCacheProvider.getBenefitPrice(cacheStrategy).first(new ComicPriceLimitTimeBean()).toObservable()
                .mergeWith(networkProvider.getBenefitPrice(cacheStrategy));
    }

    private Observable<ComicDetailNBean> getDetailByStrategy(CacheStrategy cacheStrategy) {
        LogUtils2.debug("CReader", "getDetailByStrategy=>" + cacheStrategy, new Object[0]);
        switch (cacheStrategy.getStrategy()) {
            case 2:
                // 只读缓存
                return memCacheProvider.getDetail(cacheStrategy)
                        .concatWith(dbProvider.getDetail(cacheStrategy))
                        .first(new ComicDetailNBean())
                        .toObservable();
            case 3:
                // 只请求网络
                return networkProvider.getDetail(cacheStrategy);
            case 1:
                // mergeWith 合并网络返回
                return memCacheProvider.getDetail(cacheStrategy)
                        .concatWith(dbProvider.getDetail(cacheStrategy))
                        .first(new ComicDetailNBean()).toObservable()
                        .mergeWith(networkProvider.getDetail(cacheStrategy));
        }
        // 默认用先缓存后网络
        return memCacheProvider.getDetail(cacheStrategy)
                .concatWith(dbProvider.getDetail(cacheStrategy))
                .first(new ComicDetailNBean())
                .toObservable()
                .mergeWith(networkProvider.getDetail(cacheStrategy));
    }

    /**
     * 获取漫画详情
     */
    public Observable<ComicDetailNBean> getDetail(CacheStrategy cacheStrategy) {
        return getDetailByStrategy(cacheStrategy)
                .filter(new Predicate<ComicDetailNBean>() {
                    @Override
                    public boolean test(ComicDetailNBean detailBean) throws Exception {
                        // TextUtils.isEmpty treats null like "". This drops the empty placeholder
                        // from first(...) unless its constructor sets comicId, so a cache miss
                        // yields nothing here rather than a blank detail.
                        return !TextUtils.isEmpty(detailBean.comicId);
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
                        LogUtils2.error("ComicProviderDelegate.getDetail()====>" + throwable.getMessage());
                    }
                });
    }

    /**
     * 获取漫画默认的详情信息
     */
    public Observable<ComicDetailNBean> getDefaultDetail() {
        // Starts from the builder's defaults and then forces strategy 3, so only
        // networkProvider.getDetail runs. The result still goes through getDetail's filter and
        // error handling.
        CacheStrategy cacheStrategy = DataRequestBuilder.create().build();
        cacheStrategy.setStrategy(3);
        return getDetail(cacheStrategy);
    }

    /**
     * 获取漫画网络目录信息
     */
    public Observable<ComicCatalog> getCatalogFromNetwork(CacheStrategy cacheStrategy) {
        // Passes straight through with no filter or empty check. An empty catalog or an error
        // reaches the caller unchanged.
        return networkProvider.fetchCatalog(cacheStrategy);
    }

    /**
     * There is no memory-cache step for catalogs, only the database and the network. In case 1 the
     * network is listed first, but mergeWith subscribes to both at once either way.
     */
    private Observable<ComicCatalog> getCatalogByStrategy(CacheStrategy cacheStrategy, String lastId) {
        switch (cacheStrategy.getStrategy()) {
            case 2:
                // 只读缓存
                return dbProvider.getCatalog(cacheStrategy, lastId);
            case 3:
                // 只请求网络
                return networkProvider.getCatalog(cacheStrategy, lastId);
            case 1:
                // 网络与数据库合并
                return networkProvider.getCatalog(cacheStrategy, lastId)
                        .mergeWith(dbProvider.getCatalog(cacheStrategy, lastId));
        }
        // 默认用先缓存后网络
        return dbProvider.getCatalog(cacheStrategy, lastId)
                .mergeWith(networkProvider.getCatalog(cacheStrategy, lastId));
    }

    /**
     * 获取漫画默认的目录信息
     */
    public Observable<ComicCatalog> getDefaultCatalog() {
        DataRequestBuilder builder = DataRequestBuilder.create();
        // Skips getAbsCatalog's filters entirely. The strategy value only travels inside the
        // CacheStrategy that fetchCatalog receives.
        builder.setStrategy(3);
        return getCatalogFromNetwork(builder.build());
    }

    public Observable<ComicPriceLimitTimeBean> getMemberBenefitPrice() {
        DataRequestBuilder builder = DataRequestBuilder.create();
        // Strategy 1 merges the cached price with the network price. The write-cache flag is
        // carried in the strategy, and whether it is honoured is up to the providers.
        builder.setStrategy(1);
        builder.setWriteCache(false);
        return getComicBenefitPrice(builder.build());
    }

    /**
     * 获取漫画的目录信息
     */
    public Observable<ComicCatalog> getCatalog(String lastId) {
        DataRequestBuilder builder = DataRequestBuilder.create();
        // Uses the builder's default strategy, so the branch taken in getCatalogByStrategy depends
        // on what DataRequestBuilder sets by default.
        CacheStrategy cacheStrategy = builder.build();
        return getAbsCatalog(cacheStrategy, lastId);
    }

    /**
     * Has no filtering or empty handling: every list from either source is emitted, and an error
     * from either one ends the merged stream.
     */
    private Observable<List<EpisodeItem>> getEpisodeItemsByStrategy(CacheStrategy cacheStrategy, EpisodeItem currentItem, int needNum) {
        switch (cacheStrategy.getStrategy()) {
            case 2:
                // 只读缓存
                return dbProvider.getEpisodeItems(cacheStrategy, currentItem, needNum);
            case 3:
                // 只请求网络
                return networkProvider.getEpisodeItems(cacheStrategy, currentItem, needNum);
            case 1:
                // 数据库与网络合并
                return dbProvider.getEpisodeItems(cacheStrategy, currentItem, needNum)
                        .mergeWith(networkProvider.getEpisodeItems(cacheStrategy, currentItem, needNum));
        }
        // 默认用先缓存后网络
        return dbProvider.getEpisodeItems(cacheStrategy, currentItem, needNum)
                .mergeWith(networkProvider.getEpisodeItems(cacheStrategy, currentItem, needNum));
    }


    /**
     * 清空数据库和内存缓存
     */
    public static void clearCaches() {
        // Static, so it needs no instance and clears whatever these static provider methods cover,
        // not one comicId's data.
        ComicDBProvider.clearDatabase();
        ComicMemCacheProvider.clearCache();
    }

    /**
     * 获取漫画的目录信息
     */
    public Observable<ComicCatalog> getAbsCatalog(CacheStrategy cacheStrategy, String lastId) {
        /**
         * merageWith为谁快先显示谁
         */
        return getCatalogByStrategy(cacheStrategy, lastId)
                .take(1L)
                .filter(new Predicate<ComicCatalog>() {
                    @Override
                    public boolean test(@NonNull ComicCatalog comicCatalog) throws Exception {
                        // take(1) above has already cut the strategy stream to its first catalog,
                        // whichever source won the race. If that catalog is empty, this stage
                        // yields nothing, and only the network fetch concatenated below can still
                        // supply a catalog.
                        return !CollectionUtils.isEmpty(comicCatalog.episodeItemList);
                    }
                })
                .filter(new Predicate<ComicCatalog>() {
                    @Override
                    public boolean test(@NonNull ComicCatalog comicCatalog) throws Exception {
                        if (!NetUtils.isNetworkAvailable(context)) {//网络可用，则要求userid要一样
                            return true;
                        } else {
                            // Online, a catalog must belong to the current user. TextUtils.equals
                            // also treats two nulls as equal, so a catalog with no userId passes
                            // when getUserId() is null. Offline, any catalog is accepted.
                            return TextUtils.equals(comicCatalog.userId, CommonParams.getUserId());
                        }
                    }
                })
                // 之后拼接网络目录
                .concatWith(getCatalogFromNetwork(cacheStrategy)
                        .filter(new Predicate<ComicCatalog>() {
                            @Override
                            public boolean test(@NonNull ComicCatalog comicCatalog) throws Exception {
                                return !CollectionUtils.isEmpty(comicCatalog.episodeItemList);
                            }
                        }).filter(new Predicate<ComicCatalog>() {
                            @Override
                            public boolean test(@NonNull ComicCatalog comicCatalog) throws Exception {
                                if (!NetUtils.isNetworkAvailable(context)) {
                                    return true;
                                } else {
                                    return TextUtils.equals(comicCatalog.userId, CommonParams.getUserId());
                                }
                            }
                        }))
                .distinctUntilChanged(new BiPredicate<ComicCatalog, ComicCatalog>() {
                    @Override
                    public boolean test(@NonNull ComicCatalog comicCatalog, @NonNull ComicCatalog comicCatalog2) throws Exception {
                        // Compares each catalog only with the one before it. A network catalog
                        // that isSame as the earlier one is not emitted, so subscribers see at
                        // most two catalogs and only when they differ.
                        return CatalogComparator.isSame(comicCatalog, comicCatalog2);
                    }
                })
                .doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog comicCatalog) throws Exception {
                        // episodeItemList is non-empty at this point, because both stages filter
                        // out empty lists.
                        LogUtils2.debug("ComicProvider", "getAbsCatalog doOnNext :" + comicCatalog.episodeItemList.size(), new Object[0]);
                    }
                })
                .switchIfEmpty(new Observable<ComicCatalog>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                        // Fires only when neither the first catalog nor the network catalog passed
                        // the filters.
                        observer.onError(new Exception("getAbsCatalog no data"));
                    }
                })
                .doOnNext(new Consumer<ComicCatalog>() {
                    @Override
                    public void accept(ComicCatalog absCatalog) throws Exception {
                    }
                });
    }

    /**
     * 分章阅读、网络数据检测，是否点赞
     */
    public Observable<ComicReaderEpisodeLikeBean> getEpisodeLike(final String episode) {
        return Observable.create(new ObservableOnSubscribe<ComicReaderEpisodeLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicReaderEpisodeLikeBean> emitter) throws Exception {
                Call<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> call =
                        userApi.getEpisodeLike(CommonParams.getAuthToken(), episode);
                Response<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> response = null;
                try {
                    // An exception is only printed here, so a failed request completes the stream
                    // with no item rather than an error.
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checked after the blocking call so that nothing is emitted to a subscriber that
                // disposed while waiting.
                if(emitter.isDisposed()) {
                    return;
                }

                if (response != null && response.body() != null) {
                    // Retrofit returns a null body for unsuccessful HTTP responses. Those, and a
                    // null or empty data list, complete without an item. Otherwise only the first
                    // element of the list is emitted.
                    if(!CollectionUtils.isEmpty(response.body().data)){
                        emitter.onNext(response.body().data.get(0));
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取item的数据
     */
    public Observable<List<EpisodeItem>> getEpisodeItems(CacheStrategy cacheStrategy, EpisodeItem currentItem, int needNum) {
        return getEpisodeItemsByStrategy(cacheStrategy, currentItem, needNum);
    }

    /**
     * 发送点赞请求
     */
    public Observable<ComicReaderEpisodeUserLikeBean> updateUserLike(final String episode,
                                                                     final String sourceType,
                                                                     final int action_type) {
        // Same blocking pattern as getEpisodeLike. A failed call ends the stream with an error;
        // a null data field completes the stream without an item.
        return Observable.create(new ObservableOnSubscribe<ComicReaderEpisodeUserLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicReaderEpisodeUserLikeBean> emitter) throws Exception {
                Call<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> call = userApi.postUserLike(CommonParams.getAuthToken(), episode, sourceType, action_type);
                Response<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> response = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // After disposal, onError would go to RxJava's global error handler instead of
                    // the subscriber, so it is skipped.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                    return;
                }

                if(emitter.isDisposed()) {
                    return;
                }

                // A non-successful HTTP status also gives a null body here, so it completes
                // without an item rather than erroring.
                if (response != null && response.body() != null) {
                    if(response.body().data != null){
                        emitter.onNext(response.body().data);
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
