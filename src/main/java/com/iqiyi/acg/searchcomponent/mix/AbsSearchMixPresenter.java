/*
 * Runs keyword searches for one business type and turns the results into list view models for a
 * SearchMixView. inputKeyword pushes text into a PublishSubject that the constructor subscribes to
 * once. Input is debounced by 150 ms, and each keyword becomes a loading model followed by one
 * blocking network search on an io thread; switchMap drops an older search when a newer keyword
 * arrives. Post results are filtered, a block list goes to the view separately, and subclasses
 * build the final models in buildViewModels, often with appendBlock. loadLocalRecord separately
 * looks up a stored history record for a keyword.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.ValueHolder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.LocalRecordStore;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.search.SearchResultApi;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.search.SearchCategoryBean;
import com.iqiyi.dataloader.beans.search.SearchResultData;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AbsSearchMixPresenter extends AcgBaseMvpModulePresenter<SearchMixView> {

    /**
     * Fixed per instance and sent with every search request.
     */
    @SearchCategoryBizType
    private final int bizType;

    private final SearchResultApi searchApi;

    private LocalRecordStore localRecordStore;

    /**
     * A hot subject: only keywords pushed after bindSearchInput subscribes reach the pipeline, and
     * the constructor subscribes before it returns.
     */
    private PublishSubject<String> searchSubject = PublishSubject.create();

    public AbsSearchMixPresenter(Context context, @SearchCategoryBizType int bizType) {
        super(context);

        this.bizType = bizType;
        searchApi = ApiFactory.createService(SearchResultApi.class, ApiConfig.getBaseUrl());

        localRecordStore = new LocalRecordStore(CartoonDatabaseManager.getInstance().getComicCacheDao());

        bindSearchInput();
    }

    /**
     * Empty hook that subclasses may override to receive extra parameters.
     */
    public void onExtraParams(String key, String value, String fromType, String fromBlock) {}

    public void inputKeyword(final String keyword) {
        // The concatenation turns a null keyword into a non-null String, which matters because
        // RxJava 2 rejects null items in onNext.
        searchSubject.onNext("" + keyword);
    }

    private void bindSearchInput() {
        // Each raw input is logged before the debounce; typing "a", "ab", "abc" quickly lets only
        // "abc" through after 150 ms of quiet, and switchMap then unsubscribes from any search
        // still running for an earlier keyword, so only the newest keyword's models reach the
        // view.
        searchSubject
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Logger2.logNetMessage("Response = " + s);
                    }
                })
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(new Function<String, ObservableSource<SearchModel>>() {
                    @Override
                    public ObservableSource<SearchModel> apply(String keyword) throws Exception {
                        return searchWithLoading(keyword);
                    }
                })
                .compose(RxHelper.<SearchModel>ioToMainTransformer())
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchModel model) {
                        // view is null once the view has detached, so results that arrive later
                        // are dropped.
                        if (view != null) {
                            view.showResults(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits two items in order: a model holding only a SearchLoadingViewModel, then the result
     * model; concatWith subscribes to the search only after the loading item, so the view shows
     * loading first.
     */
    private Observable<SearchModel> searchWithLoading(final String keyword) {
        List<AbsSearchViewModel> tmpList = new ArrayList<>();
        tmpList.add(new SearchLoadingViewModel());
        SearchModel loadingModel = new SearchModel(tmpList, false);
        return Observable.just(loadingModel)
                .subscribeOn(Schedulers.io())
                .concatWith(searchObservable(keyword));
    }

    private Observable<SearchModel> searchObservable(final String keyword) {
        return Observable.create(new ObservableOnSubscribe<SearchResultData>() {
            @Override
            public void subscribe(ObservableEmitter<SearchResultData> e) throws Exception {
                Map<String, String> paramsMap = buildCommonParams(AppState.appContext);
                paramsMap.put("platform", "Android");

                Call<ComicServerBean<SearchResultData>> call = searchApi.search(keyword,
                        1, 10, AbsSearchMixPresenter.this.bizType, paramsMap);
                Response<ComicServerBean<SearchResultData>> response = null;
                try {
                    // execute blocks the io thread; an exception leaves response null, which the
                    // code below handles like a failed response.
                    response = call.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // When switchMap has dropped this search the emitter is disposed, so nothing is
                // emitted for the outdated keyword.
                if (e.isDisposed()) {
                    return;
                }

                // Any failure, whether no response, an HTTP error or a missing body or data, emits
                // an empty SearchResultData instead of an error, so the pipeline keeps running.
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().data != null) {
                    if (response.body().data.postInfo != null) {
                        SearchCategoryBean categoryBean = response.body().data.postInfo;
                        // Keep only posts that are not of content type 8 and have an author.
                        List<FeedModel> filterList = new ArrayList<>();
                        if (categoryBean.dataList != null) {
                            List<FeedModel> list = categoryBean.dataList;
                            for (FeedModel bean : list) {
                                if (bean.getContentType() != 8 && bean.getUser() != null) {
                                    filterList.add(bean);
                                }
                            }
                        }
                        // Assigned even when dataList was null, so postInfo.dataList is never null
                        // after this step.
                        categoryBean.dataList = filterList;

                        response.body().data.postInfo = categoryBean;
                    }

                    e.onNext(response.body().data);
                } else {
                    e.onNext(new SearchResultData());
                }
                e.onComplete();
            }
        })
                .doOnNext(new Consumer<SearchResultData>() {
                    @Override
                    public void accept(final SearchResultData data) throws Exception {
                        // The block list is sent only when elements is non-empty, on the main
                        // thread to a view still attached. The view models are still built below
                        // in every case.
                        if (!CollectionUtils.isEmpty(data.elements)) {
                            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        view.showBlockList(data.s_e, data.s_st, data.elements, false);
                                    }
                                }
                            });
                        }
                    }
                })
                .map(new Function<SearchResultData, SearchModel>() {
                    @Override
                    public SearchModel apply(SearchResultData data) throws Exception {
                        // data.s_e is passed as the from argument; an empty model list is replaced
                        // by one SearchEmptyViewModel, so the view always receives at least one
                        // item.
                        List<AbsSearchViewModel> models = buildViewModels(data.s_e, keyword, data);
                        if (CollectionUtils.isEmpty(models)) {
                            models.add(new SearchEmptyViewModel());
                        }

                        return new SearchModel(models, false);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs on an io thread inside the map step; it must return a non-null, mutable list, because
     * an empty result is appended to.
     */
    protected abstract List<AbsSearchViewModel> buildViewModels(String from, String keyword, SearchResultData data);

    public abstract void requestSearch(String keyword, String from);

    public abstract void loadSearchPage(String from, String fromBlock);

    public abstract void loadDetail(String dataKey);

    public abstract void setLoadingState(boolean hasMore);

    /**
     * The bizType parameter hides the field of the same name. The record is read on an io thread
     * for the current user and passed with the unchanged flags to showCategoryResult on the main
     * thread. It is wrapped in ValueHolder because RxJava 2 forbids null items; an empty keyword
     * gives a holder with a null record.
     */
    public void loadLocalRecord(@SearchCategoryBizType final int bizType, final String keyword,
                                final boolean isClearSelf, final boolean isScrollTop) {
        Observable.create(new ObservableOnSubscribe<ValueHolder<CartoonHistoryRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<ValueHolder<CartoonHistoryRecord>> e)
                    throws Exception {
                CartoonHistoryRecord recordBean = null;
                if (!TextUtils.isEmpty(keyword) && localRecordStore != null) {
                    recordBean = localRecordStore.queryRecord(UserInfoHelper.getUserId(), keyword);
                }
                e.onNext(new ValueHolder<CartoonHistoryRecord>(recordBean));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ValueHolder<CartoonHistoryRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ValueHolder<CartoonHistoryRecord> valueHolder) {
                        if (view != null) {
                            view.showCategoryResult(bizType, keyword, valueHolder.getValue(), isClearSelf, isScrollTop);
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

    /**
     * A null target or an empty source adds nothing, not even a header.
     */
    protected final void appendBlock(@SearchCategoryBizType int bizType, List<AbsSearchViewModel> target, List<AbsSearchViewModel> source,
                               int maxLimit, String from) {
        if (target == null) {
            return;
        }

        if (CollectionUtils.isEmpty(source)) {
            return;
        }

        // The divider separates this block from earlier ones, so the first block gets none.
        if (target.size() > 0) {
            target.add(new SearchBlockDividerViewModel());
        }

        int type = SearchTypeMapper.toItemModelType(bizType);
        // The header gets the full source size, not the number appended: 5 source items with one
        // null and maxLimit 3 give a header count of 5 followed by 3 items.
        target.add(new SearchBlockHeaderViewModel(type, source.size(), from));

        int appendCount = 0;
        for (AbsSearchViewModel viewModel : source) {
            // Null items are skipped without counting toward maxLimit; a maxLimit of 0 or less
            // leaves just the header.
            if (appendCount >= maxLimit) {
                break;
            }

            if (viewModel != null) {
                target.add(viewModel);
                appendCount++;
            }
        }
    }

    /**
     * Never returns null or empty: a missing user id falls back to "0".
     */
    public String getCurrentUserId() {
        String userId = UserInfoHelper.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        return userId;
    }
}
