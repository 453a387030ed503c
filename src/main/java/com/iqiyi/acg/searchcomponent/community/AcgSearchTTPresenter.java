/*
 * Runs a community search screen. Search events go through a debounced subject and end in
 * view.showSearchResult on the main thread. Tag suggestions and recommended topics each use a
 * one-shot observable whose Disposable is stored, so a new call cancels the one still in flight.
 * History tags are read and cleared through MarchManager requests to the community component,
 * cached in historyTags and pushed to the view. Every network call is a blocking Retrofit
 * execute() on the io scheduler with buildCommonParams, and no network or an empty body turns into
 * null or SearchResultTTData(false). detachView disposes both stored subscriptions and empties the
 * history cache.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.acg.searchcomponent.search.SearchApiService;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class AcgSearchTTPresenter extends AcgBaseMvpModulePresenter<SearchTTView> {
    /**
     * Copy-on-write, so the list handed to showHistoryTags can be iterated while clear and addAll
     * replace its contents, without a ConcurrentModificationException.
     */
    protected final List<FeedTagBean> historyTags = new CopyOnWriteArrayList<>();
    /**
     * Single input of the search pipeline built in the constructor; searchKeyword and
     * clearSearchResult only push events, and all fetching and view updates happen downstream.
     */
    protected PublishSubject<SearchEvent> querySubject;
    private final SearchApiService searchService;
    /**
     * Subscription of the latest loadTagSuggestions call, stored in onSubscribe so the next call
     * or detachView can cancel it.
     */
    private Disposable searchDisposable;
    /**
     * Subscription of the latest loadRecommendTopics call, cancelled the same way.
     */
    private Disposable topicDisposable;

    /**
     * Read inside fetchSearchResult at fetch time, so a new value affects the next search that
     * reaches the server, not results already shown; 0 keeps every result.
     */
    private int typeFilter = 0;

    public AcgSearchTTPresenter(Context context) {
        super(context);
        querySubject = PublishSubject.create();
        String baseHost = ApiConfig.getBaseUrl();

        // Every request made through searchService carries a URL signed by
        // HttpTransformer.signUrl, since the signer is installed as an interceptor here.
        ClientConfig clientConfig = new ClientConfig(
                RetrofitHelper.buildInterceptors(
                        new RetrofitHelper.UrlSigner() {
                            @Override
                            public String sign(String s) {
                                return HttpTransformer.signUrl(AppState.context, s);
                            }
                        }, true),
                5L,
                5L,
                5L
        );
        searchService = ApiFactory.createServiceWithConfig(SearchApiService.class,
                baseHost, clientConfig);

        // Debounce lets an event through only after 150 ms without a newer one, so typing "a" then
        // "ab" 100 ms apart sends only "ab". switchMap then disposes the inner observable of an
        // older event when a newer one arrives, so a stale response is dropped.
        querySubject.doOnNext(new Consumer<SearchEvent>() {
            @Override
            public void accept(SearchEvent pair) throws Exception {
                AcgLog.debug("Response = " + pair);
            }
        }).debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(new Function<SearchEvent, ObservableSource<SearchResultTTData>>() {
                    @Override
                    public ObservableSource<SearchResultTTData> apply(final SearchEvent event) throws Exception {
                        // type 6 clears the query and emits nothing
                        if (event.type == 6) {
                            return Observable.empty();
                        } else if (TextUtils.isEmpty(event.extra)) {
                            return Observable.just(new SearchResultTTData(true));
                        } else {
                            return Observable.create(new ObservableOnSubscribe<SearchResultTTData>() {
                                @Override
                                public void subscribe(ObservableEmitter<SearchResultTTData> emitter) throws Exception {
                                    // Exceptions are caught here and turned into
                                    // SearchResultTTData(false), because an onError on this chain
                                    // would end the one subscription to querySubject and stop
                                    // every later search.
                                    SearchResultTTData result = null;
                                    try {
                                        result = fetchSearchResult(event.extra);
                                    } catch (Exception e) {
                                        AcgLog.logException(e);
                                    }
                                    // A disposed emitter means switchMap moved on to a newer
                                    // event, so this result is discarded.
                                    if (emitter.isDisposed()) {
                                        return; // self-cancelling
                                    }
                                    // Never emits null, which RxJava 2 would reject; a failed
                                    // fetch becomes SearchResultTTData(false).
                                    emitter.onNext(result == null ? new SearchResultTTData(false) : result);
                                    emitter.onComplete();
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResultTTData>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchResultTTData result) {
                        // The view may already be detached when a late result arrives.
                        if (view != null) {
                            view.showSearchResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showSearchResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void logTagEvent(String area, String block, String rseat) {
    }

    /**
     * Returns null on no network or on a response without body or data. IOException from execute()
     * propagates to the emitter and ends in onError of loadTagSuggestions.
     */
    private List<FeedTagBean> fetchTags(String keyword) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppState.context)) {
            return null;
        }
        HashMap<String, String> params = buildCommonParams(appContext);
        Response<ComicServerBean<List<FeedTagBean>>> resp = searchService.recommendTags(params, keyword).execute();
        if (resp != null && resp.body() != null && resp.body().data != null) {
            return resp.body().data;
        }
        return null;
    }

    private void updateHistoryView() {
        if (view != null) {
            view.showHistoryTags(historyTags);
        }
    }

    public void loadTagSuggestions(final String keyword) {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // subscribeOn puts the blocking fetch on the io scheduler and observeOn delivers on the
        // main thread, whatever their order in the chain. A null tag list passed to onNext is
        // turned by RxJava 2 into a NullPointerException in onError, so no network ends in
        // showKeywordTags(keyword, null).
        Observable.create(new ObservableOnSubscribe<List<FeedTagBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedTagBean>> l) throws Exception {
                List<FeedTagBean> tags = fetchTags(keyword);
                if (l.isDisposed()) {
                    return; // self-cancelling
                }
                l.onNext(tags);
                l.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<FeedTagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before the fetch starts, so a call arriving while this one is
                        // still running can dispose it.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedTagBean> tags) {
                        if (view != null) {
                            view.showKeywordTags(keyword, tags);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showKeywordTags(keyword, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Always returns a non-null result. A null result list becomes an empty one so the view can
     * show its empty state. With typeFilter 1 and beans of types [1, 2, 1], two beans are kept, in
     * their original order.
     */
    private SearchResultTTData fetchSearchResult(String keyword) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppState.context)) {
            return new SearchResultTTData(false);
        }
        HashMap<String, String> params = buildCommonParams(appContext);
        Response<ComicServerBean<SearchResultTTData>> resp = searchService.searchTags(params, keyword).execute();
        if (resp != null && resp.body() != null && resp.body().data != null) {
            SearchResultTTData data = resp.body().data;
            if (data.result == null) {
                data.result = new ArrayList<>();
            } else if (typeFilter != 0) {
                List<SearchResultTTData.Bean> temp = new ArrayList<>();
                for (SearchResultTTData.Bean bean : data.result) {
                    if (bean.type == typeFilter)
                        temp.add(bean);
                }
                data.result = temp;
            }
            return data;
        } else {
            // Same failure marker as no network, so the view cannot tell the two cases apart.
            return new SearchResultTTData(false);
        }
    }

    public void searchKeyword(String keyword) {
        // Goes through the 150 ms debounce, so rapid calls collapse to the last keyword.
        querySubject.onNext(new SearchEvent(3, 0, keyword, 0));
    }

    public void clearSearchResult() {
        // switchMap maps this event to an empty observable, which also disposes any search in
        // flight, so its result never reaches the view.
        querySubject.onNext(new SearchEvent(6, 0, "", 0));
    }

    public void clearHistoryTags() {
        // The local cache is emptied first; operate_type 3 then asks the community component to
        // clear its copy, and the view is refreshed with the empty list.
        historyTags.clear();

        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest(
                "COMMUNITY_COMPONENT", AppState.context, "operate_history_tags");
        requestBuilder.putInt("operate_type", 3);
        requestBuilder.build().execute();

        updateHistoryView();
    }

    public void loadHistoryTags() {
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest(
                "COMMUNITY_COMPONENT", AppState.context, "operate_history_tags");
        requestBuilder.putInt("operate_type", 0);
        // executeAndGet runs on the caller's thread and its result is cast unchecked. A null or
        // empty answer leaves the cache as it was, so the view is shown the previous tags again.
        List<FeedTagBean> list = (List<FeedTagBean>) requestBuilder.build().executeAndGet();
        if (!CollectionUtils.isEmpty(list)) {
            historyTags.clear();
            historyTags.addAll(list);
        }

        updateHistoryView();
    }

    /**
     * Ids are joined with commas and the trailing comma is removed: ("a", "b") builds "a,b," and
     * sends "a,b". With no ids, recentTopicId is not sent at all. orderType is always "heat".
     */
    private List<TopicBean> fetchTopics(String... topicIds) throws IOException {
        if (!NetUtils.isNetworkAvailable(AppState.context)) {
            return null;
        }
        HashMap<String, String> params = buildCommonParams(appContext);
        params.put("orderType", "heat");
        if (topicIds != null && topicIds.length > 0) {
            StringBuilder topicBuilder = new StringBuilder();
            for (String topicId : topicIds) {
                topicBuilder.append(topicId).append(",");
            }
            topicBuilder.delete(topicBuilder.length() - 1, topicBuilder.length());
            params.put("recentTopicId", topicBuilder.toString());
        }
        Response<ComicServerBean<TopicListData>> resp = searchService.listTopics(params).execute();
        if (resp != null && resp.body() != null && resp.body().data != null && resp.body().data.topics != null) {
            return resp.body().data.topics;
        }
        return null;
    }

    public void setTypeFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    /**
     * Checks the network itself, so with no connection the view gets showTopics(null) at once and
     * no request starts.
     */
    public void loadRecommendTopics(final String... topicIds) {
        if (topicDisposable != null) {
            topicDisposable.dispose();
        }
        if (!NetUtils.checkNetworkAvailable()) {
            view.showTopics(null);
            return;
        }
        // The view is told to show its empty state before the fetch starts, and showTopics later
        // replaces it.
        view.showEmptyState();
        Observable.create(new ObservableOnSubscribe<List<TopicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TopicBean>> l) throws Exception {
                List<TopicBean> topics = fetchTopics(topicIds);
                if (l.isDisposed()) {
                    return; // self-cancelling
                }
                l.onNext(topics);
                l.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<TopicBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        topicDisposable = d;
                    }

                    @Override
                    public void onNext(List<TopicBean> topicBeans) {
                        if (view != null) {
                            view.showTopics(topicBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showTopics(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposes the two stored requests so neither delivers into a detached view, then empties the
     * history cache.
     */
    @Override
    public void detachView() {
        super.detachView();

        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        if (topicDisposable != null) {
            topicDisposable.dispose();
        }

        if (historyTags != null) {
            historyTags.clear();
        }
    }
}
