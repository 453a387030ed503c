/*
 * Loads a home channel's card feed page by page and hands each page to the attached HomePageView.
 * loadFirstPage runs the subclass's blocking card call through requestCards, which turns every
 * failure into a new CHCardBean and caches non-empty results. loadMore pulls further pages from
 * fetchCards. Both paths renumber page bodies through pageAssembler, then push the page bodies
 * into pageBodySubject. attachView starts preloadBlockData, which listens on that subject and
 * preloads each block id once, and detachView disposes the three request subscriptions, while
 * loading, reachedEnd and pageNo gate and number the load-more calls.
 */
package com.iqiyi.acg.comichome.channel.presenter;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comichome.channel.HomePageView;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.HomeRankBean;
import com.iqiyi.acg.comichome.network.HomeApi;
import com.iqiyi.acg.comichome.utils.AbTestPreferences;
import com.iqiyi.acg.comichome.utils.CardBeanUtils;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.FileStore;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.params.JsonRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BasePagePresenter<T extends HomePageView> extends BasePingbackPresenter<T> {

    private static String TAG = "BasePagePresenter";

    /**
     * Service built against the card base URL in the constructor; subclasses use it for the
     * first-page call, while homeApi, on the home base URL, serves the rank request here.
     */
    public HomeApi cardApi;

    /**
     * Each of these holds the live subscription of one request kind, so a repeated call can
     * dispose the previous one before starting; detachView disposes all three.
     */
    private Disposable loadDisposable;
    private Disposable nextPageDisposable;
    private Disposable rankDisposable;

    protected final HomeApi homeApi = ApiFactory.createService(HomeApi.class, ApiConfig.getHomeBaseUrl());
    /**
     * True from the start of a loadMore until its onError or onComplete; while set, further
     * loadMore calls return at once, so a page is not requested twice.
     */
    private boolean loading = false;

    /**
     * Set to 1 when the first page arrives and incremented after each extra page; subclasses read
     * it when building the next-page request.
     */
    protected int pageNo;
    /**
     * Set when a first page comes back empty or fails, or taken from the isEnd flag of a later
     * page; once true, loadMore only sends the view its completion callback.
     */
    private boolean reachedEnd = false;

    public int tabIndex;
    public String tabName;

    /**
     * Block ids already handed to PreloadManager, so a block repeated on a later page is not
     * preloaded again.
     */
    private HashSet<String> shownBlockIds = new HashSet<>();

    /**
     * Carries the page bodies of every delivered page, first or later, to the preload stream; as a
     * PublishSubject it only reaches subscribers present at emission time, so pages delivered
     * before attachView are not preloaded.
     */
    private PublishSubject<List<CHCardBean.PageBodyBean>> pageBodySubject = PublishSubject.create();

    public BasePagePresenter(Context context) {
        super(context);
        cardApi = ApiFactory.createService(HomeApi.class, ApiConfig.getCardBaseUrl());
    }

    /**
     * Loads the next page from fetchCards, strips sticky items, renumbers it with pageAssembler
     * and appends it to the view on the main thread.
     */
    public void loadMore(Context context) {
        // A call arriving after the end still gets onRefreshComplete so the view receives a
        // completion callback; a call during a running load is simply dropped.
        if (loading || reachedEnd) {
            if (reachedEnd) {
                if (view != null) {
                    view.onRefreshComplete();
                }
            }
            return;
        }
        loading = true;
        // Disposes any earlier next-page subscription before onSubscribe stores the new one.
        disposeAll(nextPageDisposable);

        Observable<CHCardBean> observable = fetchCards(context);

        observable.doOnNext(cardBean -> AbTestPreferences.getInstance().updateAbTest(cardBean))
                .doOnNext(CardBeanUtils::removeStickyItems)
                .map(pageAssembler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        nextPageDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean cardBean) {
                        // The server's isEnd value decides whether later loadMore calls run;
                        // pageNo advances only on a delivered page, so a failed request retries
                        // the same page number.
                        reachedEnd = cardBean.isEnd;
                        pageNo++;
                        pageBodySubject.onNext(cardBean.pageBody);
                        if (view != null) {
                            view.appendPage(cardBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Clearing the flag on both error and completion is what lets the next
                        // loadMore run.
                        loading = false;
                        if (view != null) {
                            view.onRefreshFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                        if (view != null) {
                            view.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Returns the next page's cards; each emitted CHCardBean becomes one appended page, and an
     * error ends up in onRefreshFailed.
     */
    protected abstract Observable<CHCardBean> fetchCards(Context context);

    /**
     * Loads page one through requestCards, renumbers it off the main thread, starts a rank request
     * when the page holds a rank card, then shows it on the main thread; unlike loadMore this path
     * neither checks nor sets loading.
     */
    public void loadFirstPage(Context context) {
        disposeAll(loadDisposable);

        Observable<CHCardBean> observable = requestCards(context);

        observable
                .doOnNext(cardBean -> AbTestPreferences.getInstance().updateAbTest(cardBean))
                .observeOn(Schedulers.computation())
                .map(pageAssembler)
                //含有排行榜卡片时获取排行榜数据
                .doOnNext(chCardBean -> {
                    for (CHCardBean.PageBodyBean bean : chCardBean.pageBody) {
                        // Returns at the first matching card, so at most one rank request starts
                        // per page; loadRankCards itself disposes any earlier one.
                        if (bean.cardBody.type == 10401) {
                            loadRankCards();
                            return;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean cardBean) {
                        // An empty first page marks the end so loadMore does nothing; a non-empty
                        // page resets paging to 1, so the next fetchCards call sees pageNo 1.
                        reachedEnd = (cardBean == null || CollectionUtils.isEmpty(cardBean.pageBody));
                        pageNo = 1;
                        pageBodySubject.onNext(cardBean.pageBody);
                        if (view != null) {
                            view.showFirstPage(cardBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed first page also blocks loadMore until a later successful
                        // loadFirstPage clears reachedEnd.
                        reachedEnd = true;
                        if (view != null) {
                            view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onRefreshStarted();
                        }
                    }
                });
    }

    /**
     * Shared by both load paths: bumps the shared requestNum and rebuilds the page bodies with
     * that number and this tab's index. Example: with requestNum at 0 after the first successful
     * requestCards, page one is built with 1 and the next loadMore page with 2.
     */
    Function<CHCardBean, CHCardBean> pageAssembler = chCardBean -> {
        if (chCardBean == null || CollectionUtils.isEmpty(chCardBean.pageBody)) {
            return null;
        }
        requestNum++;
        chCardBean.pageBody = CardBeanUtils.buildPageBodies(chCardBean, requestNum, tabIndex);
        return chCardBean;
    };

    /**
     * Builds the Retrofit call for the first page; requestCards executes it synchronously, so each
     * load asks for a new Call.
     */
    protected abstract Call<ComicServerBean<CHCardBean>> createCardCall();

    /**
     * 加载排行榜数据
     */
    private void loadRankCards() {
        // Disposes any previous rank request; an empty or missing rank list is filtered out, so
        // the view is only given a built rank card, and errors are swallowed without touching the
        // view.
        disposeAll(rankDisposable);
        HttpTransformer.transform(homeApi.getBillboardMini(buildCommonParams(appContext)))
                .filter(new Predicate<List<HomeRankBean>>() {
                    @Override
                    public boolean test(List<HomeRankBean> homeRankBeans) throws Exception {
                        return !CollectionUtils.isEmpty(homeRankBeans);
                    }
                })
                .map(new Function<List<HomeRankBean>, CHCardBean.PageBodyBean.CardBodyBean>() {
                    @Override
                    public CHCardBean.PageBodyBean.CardBodyBean apply(List<HomeRankBean> homeRankBeans) throws Exception {
                        return CardBeanUtils.buildRankCard(homeRankBeans);
                    }
                })
                .compose(TransformerFactory.create())
                .subscribe(new Observer<CHCardBean.PageBodyBean.CardBodyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        rankDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean.PageBodyBean.CardBodyBean value) {
                        if (view != null) {
                            view.updateCardBody(value);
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
     * Runs createCardCall on an io thread and emits exactly one CHCardBean: the server data when
     * the response is 200 with a body, data and code "A00000", otherwise a newly constructed
     * CHCardBean; thrown exceptions are logged and likewise turned into a new CHCardBean, so
     * callers never see an error from this step.
     */
    Observable<CHCardBean> requestCards(Context context) {
        return Observable.<CHCardBean>create(emitter -> {
            Response<ComicServerBean<CHCardBean>> response = createCardCall().execute();

            if (response == null || 200 != response.code() || response.body() == null
                    || ((ComicServerBean) response.body()).data == null
                    || !"A00000".equals(((ComicServerBean) response.body()).code)) {
                AcgLog.debug(TAG, response == null ? "response==null" : response);
                emitter.onNext(new CHCardBean());
            } else {
                // Only real server data is flagged isRequestSuccess, which sets it apart from the
                // fallback beans.
                response.body().data.isRequestSuccess = true;
                emitter.onNext(response.body().data);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .onErrorReturn(new Function<Throwable, CHCardBean>() {
                    @Override
                    public CHCardBean apply(Throwable throwable) throws Exception {
                        AcgLog.logThrowable(TAG, throwable);
                        return new CHCardBean();
                    }
                })
                .doOnNext(cardBean -> {
                    // Moves requestNum from its initial -1 to 0 on the first non-empty response,
                    // so pageAssembler numbers that page 1 rather than 0.
                    if (requestNum == -1 && !CollectionUtils.isEmpty(cardBean.pageBody)) {
                        requestNum = 0;
                    }
                })
                .doOnNext(new Consumer<CHCardBean>() {
                    @Override
                    public void accept(CHCardBean cardBean) throws Exception {
                        if (cardBean != null) {
                            // Only pages with bodies are cached under getCacheKey, so a failed or
                            // empty response never overwrites earlier cached content.
                            if (!CollectionUtils.isEmpty(cardBean.pageBody)) {
                                FileStore.putCachedString(statisticsHelper, pingbackTracker, getCacheKey(), JsonUtils.toJson(cardBean));
                            }
                        }
                    }
                });
    }

    protected abstract String getCacheKey();

    /**
     * Subscribes to pageBodySubject and, for each body item whose block id has not been seen,
     * records the id and asks PreloadManager to preload it by business value; the subscription
     * goes into disposables and ends when they are disposed.
     */
    public void preloadBlockData() {
        pageBodySubject.observeOn(Schedulers.computation())
                .flatMap(new Function<List<CHCardBean.PageBodyBean>, ObservableSource<CHCardBean.PageBodyBean>>() {
                    @Override
                    public ObservableSource<CHCardBean.PageBodyBean> apply(List<CHCardBean.PageBodyBean> chCardBeans) throws Exception {
                        return Observable.fromArray(chCardBeans.toArray(new CHCardBean.PageBodyBean[chCardBeans.size()]));
                    }
                })
                .flatMap(new Function<CHCardBean.PageBodyBean, ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>>() {
                    @Override
                    public ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> apply(CHCardBean.PageBodyBean pageBodyBean) throws Exception {
                        if (pageBodyBean == null || pageBodyBean.cardBody == null || CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                            // A card without body data contributes no items.
                            return Observable.never();
                        }
                        return Observable.fromArray(pageBodyBean.cardBody.bodyData.toArray(new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean[pageBodyBean.cardBody.bodyData.size()]));
                    }
                })
                .filter(new Predicate<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
                    @Override
                    public boolean test(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean) throws Exception {
                        if (bodyDataBean == null || bodyDataBean.blockData == null) {
                            return false;
                        }
                        // The filter here and the add in onNext both use shownBlockIds, so a block
                        // id is preloaded at most once per presenter, even across pages.
                        return !shownBlockIds.contains(bodyDataBean.blockData.id);
                    }
                })
                .subscribe(new Observer<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean) {
                        shownBlockIds.add(bodyDataBean.blockData.id);
                        // business 2 sends a JsonParams JSON under "comic", 1 passes the raw id
                        // under "preload_video", and 3 sends a JsonRequest JSON under "lightning";
                        // any other value is only recorded as seen.
                        switch (bodyDataBean.blockData.business) {
                            case 2:
                                JsonParams jsonParams = new JsonParams(bodyDataBean.blockData.id);
                                PreloadManager.preload("comic", jsonParams.toJson2());
                                break;
                            case 1:
                                PreloadManager.preload("preload_video", bodyDataBean.blockData.id);
                                break;
                            case 3:
                                JsonRequest jsonRequest = new JsonRequest(bodyDataBean.blockData.id);
                                PreloadManager.preload("lightning", jsonRequest.toJson3());
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //data error, nothing will happen
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void detachView() {
        // super.detachView hands the shared disposables, holding the pingback and preload streams,
        // to disposeAll; the three request subscriptions are then disposed so no callback reaches
        // a detached view.
        super.detachView();
        disposeAll(loadDisposable);
        disposeAll(nextPageDisposable);
        disposeAll(rankDisposable);
    }

    @Override
    public void attachView(T view) {
        // super.attachView sets up the pingback stream before the preload stream subscribes; both
        // add to disposables, so each attach adds two more subscriptions.
        super.attachView(view);
        preloadBlockData();
    }

}
