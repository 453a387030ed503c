/*
 * Runs category searches for one keyword and business type and feeds the results to a
 * SearchCategoryView. search and loadNextPage push events into a subject that is debounced by 150
 * ms and switch-mapped to requestSearch, so a newer request cancels one still running.
 * buildSearchObservable makes a blocking HTTP call on the io scheduler, records the total count
 * and turns the response into view models. It then writes keyword, page and bizType back into the
 * presenter's fields, which loadNextPage reads to ask for the following page. Likes, unlikes,
 * keyword deletion and local history lookup are separate one-shot calls whose outcomes go straight
 * to the view.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.ValueHolder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.LocalRecordStore;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEndViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultFeedViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultUserInfoViewModel;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultAlbumBlockViewModel;
import com.iqiyi.acg.searchcomponent.search.SearchResultApi;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.search.SearchCategoryBean;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 搜索分类结果Presenter
 */

public class SearchCategoryPresenter extends AcgBaseMvpModulePresenter<SearchCategoryView> {
    /**
     * Carries search and next-page requests into the pipeline built in the constructor; it is
     * never completed.
     */
    private PublishSubject<SearchEvent> querySubject = PublishSubject.create();
    /**
     * Keyword and page of the last delivered result, written back by buildSearchObservable;
     * loadNextPage asks for pageIndex + 1 with them.
     */
    protected String keyword;
    protected int pageIndex = 1;
    /**
     * Set from each event's type before its request starts; buildSearchObservable pushes search
     * elements to the view only when it is 3, the type that search and loadNextPage both send.
     */
    protected int searchType = 0;
    @SearchCategoryBizType
    protected int bizType = 4;
    /**
     * Subscriptions of the in-flight like and unlike calls; while one is active, another call of
     * the same kind is ignored, and detachView disposes both.
     */
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;

    /**
     * Total hit count from the latest response, written on the io thread and read by loadNextPage
     * on the caller's thread, hence volatile; 0 is treated as unknown.
     */
    private volatile long totalCount = 0;

    private final SearchResultApi searchApi = ApiFactory.createService(SearchResultApi.class, ApiConfig.getBaseUrl());
    /**
     * Backed by the comic cache DAO and queried off the main thread by loadLocalRecord.
     */
    private LocalRecordStore recordStore;

    /**
     * Builds the services and wires the query pipeline once, for the presenter's lifetime; results
     * arrive on the main thread and are dropped while no view is attached.
     */
    public SearchCategoryPresenter(Context context) {
        super(context);

        String host = ApiConfig.getBaseUrl();
        ClientConfig clientConfig = new ClientConfig(
                RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                    @Override
                    public String sign(String url) {
                        // Each request URL is signed with the application context before it is
                        // sent.
                        return HttpTransformer.signUrl(appContext.getApplicationContext(), url);
                    }
                }, false), 3L, 3L, 3L);
        CommunityApi mService = ApiFactory.createServiceWithConfig(CommunityApi.class, host, clientConfig);

        recordStore = new LocalRecordStore(CartoonDatabaseManager.getInstance().getComicCacheDao());

        // Logging happens before the debounce, so events that the debounce later drops are still
        // logged.
        querySubject.doOnNext(new Consumer<SearchEvent>() {
            @Override
            public void accept(SearchEvent event) throws Exception {
                AcgLog.logNetMessage("Response = " + event);
            }
        }).debounce(150, TimeUnit.MILLISECONDS)
                .switchMap((Function<SearchEvent, ObservableSource<SearchModel>>) event -> {
                    // Runs when the debounced event is taken, before the request is built, so
                    // buildSearchObservable sees this event's type.
                    searchType = event.type;
                    // extra carries the keyword and extraNumber the page number, as search and
                    // loadNextPage build the event.
                    return requestSearch(event.extra, event.extraNumber, event.bizType);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SearchModel value) {
                        // A null model or a missing view means nothing is shown.
                        if (view != null && value != null) {
                            view.showSearchResult(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported only while a view is attached.
                        if (view != null) {
                            view.onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public String getUserId() {
        // Falls back to "0" when no user id is stored, so like and unlike calls always send a
        // non-empty user id.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    public void checkKeyword(final String keyword) {
        // Sends the keyword through DataLoaderApi.unfollowUser and reports the outcome to the view
        // as a keyword deletion; the call is bound to the presenter's auto-dispose scope.
        DataLoaderApi.unfollowUser(keyword).as(bindAutoDispose()).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean response) {
                view.onKeywordDeleted(keyword);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An ApiNoDataException counts as success, so a reply without data still tells the
                // view that the keyword is gone.
                if (e instanceof ApiNoDataException) {
                    view.onKeywordDeleted(keyword);
                } else {
                    view.onKeywordDeleteError(keyword, e);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The view hears that deletion started as soon as the call is subscribed, before
                // any result.
                view.onDeleteStart(keyword);
            }
        });
    }

    public void loadNextPage() {
        // With 20 per page and totalCount 45, page 3 gives 60 ≥ 45, so the view is told there is
        // no more data; a totalCount of 0 is treated as unknown and the next page is requested
        // anyway.
        if (totalCount != 0 && pageIndex * 20 >= totalCount) {
            if (view != null) {
                view.showNoMoreData();
            }
            return;
        }
        // Uses the keyword and bizType saved from the last delivered result, so it only makes
        // sense after a search has completed.
        querySubject.onNext(SearchEvent.obtainEvent(3, bizType, keyword, pageIndex + 1));
    }

    /**
     * Emits one SearchModel for one page. A failed or empty response becomes an empty
     * SearchResultData rather than an error, the total is recorded, items are built, and the
     * presenter's keyword, page and bizType are updated last.
     */
    private Observable<SearchModel> buildSearchObservable(final String keyword, final int pageIndex, @SearchCategoryBizType final int bizType) {
        return Observable.create(new ObservableOnSubscribe<SearchResultData>() {
            @Override
            public void subscribe(ObservableEmitter<SearchResultData> emitter) throws Exception {
                Map<String, String> commonParams = buildCommonParams(AppState.context);
                // The platform parameter is added on top of the common parameters for every search
                // request.
                commonParams.put("platform", "Android");

                Call<ComicServerBean<SearchResultData>> searchCall = searchApi
                        .search(keyword, pageIndex, 10, bizType, commonParams);

                Response<ComicServerBean<SearchResultData>> searchResponse = null;
                try {
                    // A network failure is caught here and leaves searchResponse null, so it falls
                    // through to the empty-result branch.
                    searchResponse = searchCall.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If switchMap has already moved on to a newer request, nothing is emitted for
                // this one.
                if (emitter.isDisposed()) {
                    return;
                }
                if (searchResponse != null && searchResponse.isSuccessful() && searchResponse.body() != null
                        && searchResponse.body().data != null) {
                    if (searchResponse.body().data.postInfo != null) {
                        SearchCategoryBean<FeedModel> bean = searchResponse.body().data.postInfo;
                        List<FeedModel> dataList = new ArrayList<>();
                        if(bean.dataList != null) {
                            for (FeedModel model : bean.dataList) {
                                // Posts with content type 8 or with no user are dropped before any
                                // count or view model is built; the block's total keeps the value
                                // the server sent.
                                if (model.getContentType() != 8 && model.getUser() != null) {
                                    dataList.add(model);
                                }
                            }
                        }
                        // The filtered list replaces the original, so a null dataList becomes an
                        // empty list.
                        bean.dataList = dataList;
                        searchResponse.body().data.postInfo = bean;
                    }
                    emitter.onNext(searchResponse.body().data);
                    // This is posted to the main thread, for a view still attached, after the
                    // mapped SearchModel was handed on, so it reaches the view after that model.
                    if (searchType == 3
                            && searchResponse.body().data.elements != null
                            && searchResponse.body().data.elements.size() > 0) {
                        final SearchResultData data = searchResponse.body().data;
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.showSearchElements(data.s_e, data.s_st, data.elements, pageIndex != 1);
                                }
                            }
                        });
                    }
                } else {
                    // An unsuccessful or bodiless response is passed on as an empty result, which
                    // later yields an empty-state or end item.
                    emitter.onNext(new SearchResultData());
                }

                emitter.onComplete();
            }
        }).doOnNext(new Consumer<SearchResultData>() {
            @Override
            public void accept(SearchResultData resultData) throws Exception {
                // Types 9, 1 and 10 take the total from their own block; if that block is missing,
                // or for any other type, the top-level total string is parsed instead.
                if (bizType == 9) {
                    if (resultData.userInfo != null) {
                        totalCount = resultData.userInfo.total;
                        return;
                    }
                }
                if (bizType == 1) {
                    if (resultData.albumInfo != null) {
                        totalCount = resultData.albumInfo.total;
                        return;
                    }
                }
                if (bizType == 10) {
                    if (resultData.postInfo != null) {
                        totalCount = resultData.postInfo.total;
                        return;
                    }
                }
                try {
                    // parseLong throws on null or non-numeric text; the exception is swallowed and
                    // totalCount keeps its previous value.
                    totalCount = Long.parseLong(resultData.total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).map(new Function<SearchResultData, SearchModel>() {
            @Override
            public SearchModel apply(SearchResultData resultData) throws Exception {
                List<AbsSearchViewModel> itemModels;
                boolean hasMore;
                // Types 9, 1 and 10 take hasMore from their block's end flag; other types count
                // pages of 20 against totalCount, so page 2 with totalCount 35 gives 40 < 35,
                // which is false.
                if (bizType == 9
                        || bizType == 1
                        || bizType == 10) {
                    itemModels = buildResultItems(keyword, bizType, pageIndex, resultData);
                    if (bizType == 9) {
                        hasMore = resultData.userInfo != null && !resultData.userInfo.end;
                    } else if (bizType == 1) {
                        hasMore = resultData.albumInfo != null && !resultData.albumInfo.end;
                    } else {
                        hasMore = resultData.postInfo != null && !resultData.postInfo.end;
                    }
                } else {
                    itemModels = buildComicItems(keyword, bizType, pageIndex, resultData);
                    hasMore = pageIndex * 20 < totalCount;
                }
                // An empty first page gets a single empty-state item; every other page, including
                // ones with results, gets an end item appended.
                if (CollectionUtils.isEmpty(itemModels) && pageIndex == 1) {
                    itemModels.add(new SearchEmptyViewModel());
                } else {
                    itemModels.add(new SearchEndViewModel());
                }

                // pageIndex > 1 marks the model as a page to append rather than a fresh result.
                return new SearchModel(itemModels, pageIndex > 1, hasMore);
            }
        }).doOnNext(new Consumer<SearchModel>() {
            @Override
            public void accept(SearchModel model) throws Exception {
                // Only a first page can change the stored keyword, and the page number is stored
                // only when the request's keyword matches it, so a late next page for an older
                // keyword does not move pageIndex; bizType is stored in every case.
                if (pageIndex == 1) {
                    SearchCategoryPresenter.this.keyword = keyword;
                }
                if (TextUtils.equals(keyword, SearchCategoryPresenter.this.keyword)) {
                    SearchCategoryPresenter.this.pageIndex = pageIndex;
                }
                SearchCategoryPresenter.this.bizType = bizType;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void detachView() {
        // Only pending like and unlike calls are disposed here; the search and local-record
        // handlers check view for null instead.
        super.detachView();
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
    }

    public void search(String keyword, @SearchCategoryBizType int bizType) {
        // Always starts from page 1, so requestSearch shows a loading item before the results.
        querySubject.onNext(SearchEvent.buildEvent(3, bizType, keyword, 1));
    }

    public void onEmptyResult(final String typeText, final String toastText, final String feedUrl, final String schemaUrl) {
    }

    public void refresh() {
    }

    protected Observable<SearchModel> requestSearch(final String keyword, final int pageIndex, @SearchCategoryBizType final int bizType) {
        // For page 1, a single loading item is emitted first and the search follows via
        // concatWith, so the view shows a loading state and then the results; later pages emit
        // only the results.
        if (pageIndex == 1) {
            List<AbsSearchViewModel> loadingModels = new ArrayList<>();
            loadingModels.add(new SearchLoadingViewModel());
            return Observable.just(new SearchModel(loadingModels, false)).subscribeOn(Schedulers.io())
                    .concatWith(buildSearchObservable(keyword, pageIndex, bizType));
        }
        return buildSearchObservable(keyword, pageIndex, bizType);
    }

    private List<AbsSearchViewModel> buildComicItems(String keyword, @SearchCategoryBizType int bizType, int pageIndex, SearchResultData resultData) {
        List<AbsSearchViewModel> itemModels = new ArrayList<>();
        // A response without elements yields an empty list and no header.
        if (resultData != null && !CollectionUtils.isEmpty((Collection) resultData.elements)) {

            int categoryType = SearchTypeMapper.toItemModelType(bizType);
            if (pageIndex == 1) {
                // The block header is added only on page 1, so later pages append comics under the
                // existing header.
                itemModels.add(new SearchBlockHeaderViewModel(categoryType, 0L, resultData.s_e));
            }
            for (SearchResultData.SearchResultBean bean : resultData.elements) {
                if (bean != null) {
                    // 只有 business 为 2 的条目生成结果项
                    switch (bean.business) {
                        case 2:
                        case 1:
                        case 3:
                        case 4:
                            if (bean.business == 2) {
                                itemModels.add(new SearchResultComicViewModel(bean, keyword, resultData.s_e, 1));
                            }
                            break;
                    }
                }
            }
            // If no comic entry was added, the lone header is removed, so a page without comics
            // returns an empty list and the caller adds the empty-state item on page 1.
            if (!itemModels.isEmpty() && itemModels.get(itemModels.size() - 1) instanceof SearchBlockHeaderViewModel) {
                itemModels.remove(itemModels.size() - 1);
            }
        }
        return itemModels;
    }

    /**
     * Maps the block for type 9 to user items, type 1 to album items and type 10 to feed items,
     * one item per entry; any other type yields an empty list.
     */
    private List<AbsSearchViewModel> buildResultItems(String keyword, @SearchCategoryBizType int bizType, int pageIndex, SearchResultData resultData) {
        List<AbsSearchViewModel> itemModels = new ArrayList<>();
        if (resultData != null) {
            int categoryType = SearchTypeMapper.toItemModelType(bizType);
            if (bizType == 9) {
                if (resultData.userInfo != null && !CollectionUtils.isEmpty((Collection) resultData.userInfo.dataList)) {
                    for (FeedUserBean bean : resultData.userInfo.dataList) {
                        itemModels.add(new SearchResultUserInfoViewModel(bean, keyword, resultData.s_e));
                    }
                }
            } else if (bizType == 1) {
                if (resultData.albumInfo != null && !CollectionUtils.isEmpty((Collection) resultData.albumInfo.dataList)) {
                    for (VideoDetailBean bean : resultData.albumInfo.dataList) {
                        itemModels.add(new SearchResultAlbumBlockViewModel(bean, keyword, resultData.s_e, 1));
                    }
                }
            } else if (bizType == 10) {
                if (resultData.postInfo != null && !CollectionUtils.isEmpty((Collection) resultData.postInfo.dataList)) {
                    // Among these three types, only posts get a block header, and only on page 1.
                    if (pageIndex == 1) {
                        itemModels.add(new SearchBlockHeaderViewModel(categoryType, 0L, resultData.s_e));
                    }
                    for (int i = 0; i < resultData.postInfo.dataList.size(); i++) {
                        final FeedModel model = resultData.postInfo.dataList.get(i);
                        // Marks the last post when the block reports no further pages: with 5
                        // posts and end set, only index 4 is marked.
                        boolean isEndInBlock = resultData.postInfo.end && i == resultData.postInfo.dataList.size() - 1;
                        itemModels.add(
                                new SearchResultFeedViewModel(model, keyword,
                                        resultData.s_e,
                                        isEndInBlock,
                                        1));
                    }
                }
            }
        }
        return itemModels;
    }

    public void likeFeed(final String id, final String source) {
        // Ignored while a previous like is still in flight, so repeated taps do not send duplicate
        // requests.
        if (RxHelper.isActive(likeDisposable)) return;
        DataLoaderApi.likeEntity(getUserId(), id, "FEED", source)
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        // The view receives the server's new like total for this feed id.
                        view.updateLikeCount(id, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLikeError(id, e);
                        // Releasing the disposable lets the next like call through.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that isActive can block overlapping likes until this call
                        // ends.
                        likeDisposable = d;
                    }
                });
    }

    public void loadLocalRecord(@SearchCategoryBizType final int bizType, final String keyword, final boolean needFilter, final boolean needClean) {
        // Looks up the history record for the keyword on the io scheduler and shows it on the main
        // thread; ValueHolder lets a missing record travel through RxJava, which rejects null
        // items.
        Observable.create(new ObservableOnSubscribe<ValueHolder<CartoonHistoryRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<ValueHolder<CartoonHistoryRecord>> emitter) throws Exception {
                CartoonHistoryRecord record = null;
                // An empty keyword skips the query and passes on a null record.
                if (!TextUtils.isEmpty(keyword) && recordStore != null) {
                    record = recordStore.queryRecord(UserInfoHelper.getUserId(), keyword);
                }
                emitter.onNext(new ValueHolder<CartoonHistoryRecord>(record));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ValueHolder<CartoonHistoryRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ValueHolder<CartoonHistoryRecord> value) {
                        if (view != null) {
                            // Shown only while a view is attached; the two flags are passed
                            // through unchanged.
                            view.showLocalRecord(bizType, keyword, value.getValue(), needFilter, needClean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void unlikeFeed(final String id, final String mineId) {
        // Ignored while a previous unlike is still in flight; the disposable is released on
        // completion or error.
        if (RxHelper.isActive(unlikeDisposable)) return;
        DataLoaderApi.unlikeEntity(getUserId(), id, "FEED", mineId)
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        // The view receives the server's new total for this feed id after the
                        // unlike.
                        view.updateUnlikeCount(id, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onUnlikeError(id, e);
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }
                });
    }
}
