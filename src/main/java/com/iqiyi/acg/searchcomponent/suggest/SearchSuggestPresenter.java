/*
 * Builds the search panel's models from saved history, a cached hot-word list and server
 * suggestions. Public methods only post SearchEvents into queryRelay. The constructor's pipeline
 * debounces those events, switches each one to a loader by type, runs the loader on the io
 * scheduler and delivers results to the view on the main thread. historyList and hotList are
 * shared between callers and the io-thread loaders. History is kept in SharedPreferences as one
 * $$-joined string of at most 10 entries. Loaders emit a partial model first and a fuller one
 * after their network call, so the view may render twice for one event.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.LocalRecordStore;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SuggestEmptyViewModel;
import com.iqiyi.acg.searchcomponent.search.SearchApiService;
import com.iqiyi.acg.searchcomponent.search.SearchResultApi;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchHistoryViewModel;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchHotViewModel;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchSuggestViewModel;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.search.SearchSuggestData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class SearchSuggestPresenter extends AcgBaseMvpModulePresenter<SearchSuggestView> {
    /**
     * Newest first. CopyOnWriteArrayList lets io-thread loaders iterate while callers add or clear
     * without ConcurrentModificationException. In memory the list can grow past 10 entries; only
     * saving trims it.
     */
    protected final List<String> historyList = new CopyOnWriteArrayList<>();
    /**
     * Every request goes through this subject, whose subscriber is set up in the constructor.
     */
    protected PublishSubject<SearchEvent> queryRelay = PublishSubject.create();
    /**
     * Null until a hot-word fetch succeeds, and set back to null by fetchHotWords. Only null
     * triggers a fetch in loadInitialState and clearHistoryAndShowHot; an empty list does not.
     * After a fetch it holds at most 10 non-null entries.
     */
    protected List<SearchHotData.InnerDataBean> hotList;
    /**
     * Type of the last event that passed the debounce, written when switchMap receives it.
     */
    protected int searchType;

    private final SearchApiService searchApi;
    private final SearchResultApi hotApi;

    public SearchSuggestPresenter(Context context) {
        super(context);
        searchApi = ApiFactory.createService(SearchApiService.class, ApiConfig.getBaseUrl());
        hotApi = ApiFactory.createService(SearchResultApi.class, ApiConfig.getBaseUrl());
        new LocalRecordStore(CartoonDatabaseManager.getInstance().getComicCacheDao());

        // Logs every event, then keeps only the last of any burst without a 150 ms gap. switchMap
        // then disposes the previous loader when a new event arrives. Loaders check isDisposed
        // after blocking work, so a superseded request emits nothing more.
        queryRelay.doOnNext(new Consumer<SearchEvent>() {
            @Override
            public void accept(SearchEvent searchEvent) throws Exception {
                Logger2.logNetMessage("Response = " + searchEvent);
            }
        })
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(new Function<SearchEvent, ObservableSource<SearchModel>>() {
                    @Override
                    public ObservableSource<SearchModel> apply(SearchEvent event) throws Exception {
                        searchType = event.type;
                        switch (event.type) {
                            case 0:
                                return loadInitialState();
                            case 2:
                                if (TextUtils.isEmpty(event.extra)) {
                                    //如果没有关键字，应该加载热词以及历史记录
                                    return loadInitialState();
                                }
                                // A non-empty keyword goes to the suggestion endpoint.
                                return fetchSuggestions(event.extra);
                            case 4:
                                return clearHistoryAndShowHot();
                            case 6:
                                // Emits nothing, but through switchMap it still cancels whatever
                                // loader was running.
                                return Observable.empty();
                            case 7:
                                // Always refetches hot words, unlike the initial-state loader.
                                return fetchHotWords(event.extra);
                            default:
                                return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchModel searchModel) {
                        // The view may be detached by the time a background result arrives;
                        // results are then dropped.
                        if (view != null) {
                            view.renderResult(searchModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Loader failures that are not caught inside the loaders reach the
                            // view's showError here.
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Reads saved history eagerly so the first initial-state emission can include it.
        loadHistory(); //载入历史
    }

    public void query(String keyword) {
        // Each call is debounced: only a keyword followed by 150 ms without another event gets
        // fetched.
        queryRelay.onNext(SearchEvent.suggestEvent(keyword));
    }

    protected void loadHistory() {
        // Loads at most once. A non-empty list counts as already loaded, while an empty saved
        // history is re-read on each call.
        if (historyList.size() != 0) {
            return;
        }

        SharedPreferences preferences = AppState.context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String history = preferences.getString("History", "");
        if (!TextUtils.isEmpty(history)) {
            // Splits on the literal $$, escaped because $ is a regex anchor; for example a$$b
            // gives [a, b].
            String[] historyArr = history.split("\\$\\$");
            historyList.addAll(Arrays.asList(historyArr));
        }
    }

    protected void saveHistory() {
        StringBuilder builder = new StringBuilder();
        if (historyList.size() > 0) {
            // Only the first 10 entries are persisted; 12 in memory give 10 saved, and an empty
            // list saves an empty string.
            int size = Math.min(10, historyList.size());
            for (int i = 0; i < size; i++) {
                // The separator goes only between entries: [a, b, c] becomes a$$b$$c.
                builder.append(i == 0 ? "" : "$$").append(historyList.get(i));
            }
        }

        SharedPreferences preferences = AppState.context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // apply writes in the background, so the call does not block the thread it runs on.
        preferences.edit().putString("History", builder.toString()).apply();
    }

    public void clearHistory() {
        // The clear runs in the loader, on the io scheduler, once the event passes the debounce.
        queryRelay.onNext(SearchEvent.clearHistoryEvent());
    }

    public void requestHot() {
        queryRelay.onNext(SearchEvent.mixEvent());
    }

    public void loadDefault() {
        queryRelay.onNext(SearchEvent.emptyEvent());
    }

    /**
     * Fetches suggestions for the keyword and maps them to at most five rows, or to one
     * empty-state row.
     */
    protected Observable<SearchModel> fetchSuggestions(final String keyword) {
        return Observable.create(new ObservableOnSubscribe<List<SearchSuggestData.InnerDataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchSuggestData.InnerDataBean>> emitter) throws Exception {
                // Runs synchronously on the io thread the observable is subscribed on.
                Call<ComicServerBean<List<SearchSuggestData.InnerDataBean>>> call = searchApi.suggest(keyword, buildCommonParams(AppState.context));
                Response<ComicServerBean<List<SearchSuggestData.InnerDataBean>>> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    Logger2.infoObject("IOException.e=" + e);
                }

                // A newer event may have disposed this loader while the call blocked; then nothing
                // is emitted.
                if (emitter.isDisposed()) {
                    return;
                }

                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null && response.body().data != null) {
                    emitter.onNext(response.body().data);
                } else {
                    // A failed or empty response becomes an empty list, so the map step shows the
                    // empty placeholder instead of an error.
                    emitter.onNext(new ArrayList<SearchSuggestData.InnerDataBean>());
                }
                emitter.onComplete();
            }
        }).map(new Function<List<SearchSuggestData.InnerDataBean>, SearchModel>() {
            @Override
            public SearchModel apply(List<SearchSuggestData.InnerDataBean> inner) throws Exception {
                List<AbsSearchViewModel> viewModels = new ArrayList<>();
                if (inner != null && inner.size() > 0) {
                    for (SearchSuggestData.InnerDataBean bean : inner) {
                        // Blank names are skipped; each kept name is paired with the typed
                        // keyword.
                        if (!TextUtils.isEmpty(bean.getName())) {
                            viewModels.add(new SearchSuggestViewModel(bean.getName(), keyword));
                        }
                    }
                }
                // No usable name gives a single SuggestEmptyViewModel; more than five are cut to
                // the first five, so 8 names give 5 rows.
                if (CollectionUtils.isEmpty(viewModels)) {
                    viewModels.add(new SuggestEmptyViewModel());
                } else if (viewModels.size() > 5) {
                    viewModels = viewModels.subList(0, 5);
                }

                return new SearchModel(viewModels, false);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }


    public void suggest(String keyword) {
        // Posts the refresh-hot event carrying the keyword through the debounced relay.
        queryRelay.onNext(SearchEvent.refreshHotEvent(keyword));
    }


    /**
     * Emits history plus any cached hot words at once. Only if hotList is still null and the
     * network is up does it fetch hot words and emit again with them appended.
     */
    protected Observable<SearchModel> loadInitialState() {
        return Observable.create(new ObservableOnSubscribe<SearchModel>() {
            @Override
            public void subscribe(ObservableEmitter<SearchModel> emitter) throws Exception {
                List<AbsSearchViewModel> initialDataList = new ArrayList<>();
                loadHistory(); //载入历史
                if (historyList.size() > 0) {
                    initialDataList.add(new SearchHistoryViewModel(historyList));
                }

                if (!CollectionUtils.isEmpty(hotList)) {
                    initialDataList.add(new SearchHotViewModel(hotList));
                }

                // Checked before the first emission so a disposed loader neither emits nor starts
                // the network call.
                if (emitter.isDisposed()) {
                    return;
                }

                emitter.onNext(new SearchModel(initialDataList, false));

                // A cached non-null hotList, even an empty one, skips the fetch. No network also
                // skips it and leaves hotList null, so a later event tries again.
                if (hotList == null && NetUtils.isNetworkAvailable(AppState.context)) {
                    Map<String, String> params = buildCommonParams(AppState.context);
                    // Asks for 10 words, with the gender style flag from SearchTypeMapper.
                    params.put("size", String.valueOf(10));
                    params.put("gender", SearchTypeMapper.getFemaleStyleFlag());
                    Call<SearchHotData> call = hotApi.getHotWords(params);
                    Response<SearchHotData> response = null;
                    try {
                        response = call.execute();
                    } catch (Exception e) {
                        Logger2.infoObject("IOException.e=" + e);
                    }

                    if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                        // Null entries are dropped, then the list is capped at 10; 12 entries with
                        // one null give 11, then 10.
                        hotList = CollectionUtils.filter(response.body().data, new CollectionUtils.Mapper<SearchHotData.InnerDataBean, Boolean>() {
                            @Override
                            public Boolean apply(SearchHotData.InnerDataBean innerDataBean) {
                                return innerDataBean != null;
                            }
                        });

                        if(hotList.size() > 10){
                            hotList = hotList.subList(0,10);
                        }
                    }

                    if (emitter.isDisposed()) {
                        return;
                    }

                    // Appends the hot model to the list already holding history, so the second
                    // emission carries both. An empty result adds nothing and emits nothing.
                    if (!CollectionUtils.isEmpty(hotList)) {
                        initialDataList.add(new SearchHotViewModel(hotList));
                        emitter.onNext(new SearchModel(initialDataList, false));
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    protected void addHistory(String keyword) {
        // Removing first keeps entries unique: [a, b, c] plus b gives [b, a, c], and a new keyword
        // just goes to the front.
        historyList.remove(keyword);
        historyList.add(0, keyword);
        // Persisted at once, so only the newest 10 survive a restart.
        saveHistory();
    }

    /**
     * Unlike loadInitialState, this always fetches hot words again, after first emitting history
     * only. The cached list is dropped so stale words are not shown if the fetch fails.
     */
    protected Observable<SearchModel> fetchHotWords(final String keyword) {
        return Observable.create(new ObservableOnSubscribe<SearchModel>() {
            @Override
            public void subscribe(ObservableEmitter<SearchModel> emitter) throws Exception {
                List<AbsSearchViewModel> initialDataList = new ArrayList<>();
                loadHistory(); //载入历史
                if (historyList.size() > 0) {
                    initialDataList.add(new SearchHistoryViewModel(historyList));
                }

                if (emitter.isDisposed()) {
                    return;
                }

                emitter.onNext(new SearchModel(initialDataList, false));
                hotList = null;

                // Without a network the history-only emission stands and hotList stays null, so
                // the next initial-state load tries again.
                if (NetUtils.isNetworkAvailable(AppState.context)) {
                    Map<String, String> params = buildCommonParams(AppState.context);
                    params.put("size", String.valueOf(10));
                    params.put("gender", SearchTypeMapper.getFemaleStyleFlag());
                    Call<SearchHotData> call = hotApi.getHotWords(params);
                    Response<SearchHotData> response = null;
                    try {
                        response = call.execute();
                    } catch (Exception e) {
                        Logger2.infoObject("IOException.e=" + e);
                    }

                    // On a failed response hotList stays null after the drop above, so no stale
                    // words come back.
                    if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                        hotList = CollectionUtils.filter(response.body().data, new CollectionUtils.Mapper<SearchHotData.InnerDataBean, Boolean>() {
                            @Override
                            public Boolean apply(SearchHotData.InnerDataBean innerDataBean) {
                                return innerDataBean != null;
                            }
                        });

                        if(hotList.size() > 10){
                            hotList = hotList.subList(0,10);
                        }
                    }

                    if (emitter.isDisposed()) {
                        return;
                    }

                    if (!CollectionUtils.isEmpty(hotList)) {
                        initialDataList.add(new SearchHotViewModel(hotList));
                        emitter.onNext(new SearchModel(initialDataList, false));
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Empties history in memory and in preferences, then shows hot words only, with the same
     * cached-or-fetch rule as loadInitialState.
     */
    protected Observable<SearchModel> clearHistoryAndShowHot() {
        return Observable.create(new ObservableOnSubscribe<SearchModel>() {
            @Override
            public void subscribe(ObservableEmitter<SearchModel> emitter) throws Exception {
                List<AbsSearchViewModel> initialDataList = new ArrayList<>();
                historyList.clear();
                // Saving the empty list writes an empty string, which loadHistory reads as no
                // history.
                saveHistory();

                if (!CollectionUtils.isEmpty(hotList)) {
                    initialDataList.add(new SearchHotViewModel(hotList));
                }

                if (emitter.isDisposed()) {
                    return;
                }

                emitter.onNext(new SearchModel(initialDataList, false));

                // As in loadInitialState, only a null hotList and an available network trigger the
                // fetch and the second emission.
                if (hotList == null && NetUtils.isNetworkAvailable(AppState.context)) {
                    Map<String, String> params = buildCommonParams(AppState.context);
                    params.put("size", String.valueOf(10));
                    params.put("gender", SearchTypeMapper.getFemaleStyleFlag());
                    Call<SearchHotData> call = hotApi.getHotWords(params);
                    Response<SearchHotData> response = null;
                    try {
                        response = call.execute();
                    } catch (Exception e) {
                        Logger2.infoObject("IOException.e=" + e);
                    }

                    if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                        hotList = CollectionUtils.filter(response.body().data, new CollectionUtils.Mapper<SearchHotData.InnerDataBean, Boolean>() {
                            @Override
                            public Boolean apply(SearchHotData.InnerDataBean innerDataBean) {
                                return innerDataBean != null;
                            }
                        });

                        if(hotList.size() > 10){
                            hotList = hotList.subList(0,10);
                        }
                    }

                    if (emitter.isDisposed()) {
                        return;
                    }

                    if (!CollectionUtils.isEmpty(hotList)) {
                        initialDataList.add(new SearchHotViewModel(hotList));
                        emitter.onNext(new SearchModel(initialDataList, false));
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
