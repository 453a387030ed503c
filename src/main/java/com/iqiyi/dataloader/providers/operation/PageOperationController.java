/*
 * Keeps one shared page-type configuration for the app and turns its click events into navigation.
 * requestPageType merges a copy cached as JSON in the memory cache with a fresh server request.
 * Each bean that arrives replaces the pageType field and is passed to the callback. Server results
 * are also written back as JSON to the memory cache and persisted via RuntimeConfig.
 * getCachedPageType reads that persisted copy, while the static handleClickEvent needs no loaded
 * state.
 */
package com.iqiyi.dataloader.providers.operation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.acg.runtime.config.RuntimeConfig;
import com.iqiyi.acg.runtime.router.UlinkRouter;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.constants.CacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 页面运营数据控制器
 */
public class PageOperationController {
    private static PageOperationController instance;

    /**
     * The last bean delivered by requestPageType; it stays null until the first emission and is
     * not cleared on error.
     */
    private PageTypeBean pageType;

    /**
     * Holds the subscription from the most recent requestPageType call and is shared by all calls.
     */
    private Disposable disposable;

    private PageOperationController() {
    }

    /**
     * Creates the single instance on the first call; the inner null check stops two threads that
     * both passed the outer check from creating two instances.
     */
    public static PageOperationController getInstance() {
        if (instance == null) {
            synchronized (PageOperationController.class) {
                if (instance == null) {
                    instance = new PageOperationController();
                }
            }
        }
        return instance;
    }

    private Observable<PageTypeBean> loadCachedPageType() {
        return Observable
                .create(new ObservableOnSubscribe<PageTypeBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<PageTypeBean> e) throws Exception {
                        String cachedJson = (String) ApiFactory.getMemoryCache().get(CacheKeys.PAGE_TYPE);
                        // An absent or empty cache entry yields a default-constructed bean instead
                        // of being parsed.
                        PageTypeBean bean = TextUtils.isEmpty(cachedJson) ? new PageTypeBean() :
                                JsonUtils2.fromJson(cachedJson, PageTypeBean.class);
                        e.onNext(bean);
                        e.onComplete();
                    }
                });
    }

    private Observable<PageTypeBean> fetchRemotePageType() {
        return ApiService.requestPageType(ApiService.pageApi)
                .doOnNext(new Consumer<PageTypeBean>() {
                    @Override
                    public void accept(PageTypeBean pageType) throws Exception {
                        // Each non-null server result is stored as JSON twice: in the memory cache
                        // that loadCachedPageType reads, and through RuntimeConfig.savePageType.
                        if (pageType != null) {
                            ApiFactory.getMemoryCache().put(CacheKeys.PAGE_TYPE,
                                    JsonUtils2.toJson(pageType));
                            RuntimeConfig.getInstance()
                                    .savePageType(JsonUtils2.toJson(pageType));
                        }
                    }
                });
    }

    public PageTypeBean getPageType() {
        return pageType;
    }

    public void requestPageType(final PageTypeCallback callback) {
        // first() takes the cached bean, or a new default one if that source completes empty. The
        // merge then adds the server results, so the callback can fire more than once, with no
        // fixed order between the two sources.
        loadCachedPageType()
                .first(new PageTypeBean())
                .toObservable()
                .mergeWith(fetchRemotePageType())
                .compose(RxBiz.applySchedulers())
                .subscribe(new ApiBaseObserver<PageTypeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(PageTypeBean bean) {
                        // Each emission overwrites the shared field before the callback sees it.
                        pageType = bean;
                        if (callback != null) {
                            callback.onResult(pageType);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callback != null) {
                            // A failure in either merged source ends the whole stream; the
                            // callback then gets null and must handle it.
                            callback.onResult(null);
                        }
                        RxBiz.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Disposes the subscription kept in the shared field once both sources
                        // finish.
                        RxBiz.dispose(disposable);
                    }
                });
    }

    public PageTypeBean getCachedPageType() {
        // Parses the copy persisted through RuntimeConfig rather than returning the in-memory
        // field.
        return JsonUtils2.fromJson(RuntimeConfig.getInstance()
                .getPageType(), PageTypeBean.class);
    }

    /**
     * Maps a click event code to a navigation action. A null bean or an unlisted code does
     * nothing, and each branch that needs params returns silently when they, or the comicId or url
     * it uses, are missing.
     */
    public static void handleClickEvent(Context context, PageTypeBean.ClickEventBean bean) {
        if (bean == null) {
            return;
        }

        final int event = bean.event;
        final PageTypeBean.ClickEventBean.ParamsBean params = bean.params;

        switch (event) {
            case 1://普通详情页
                if (params != null
                        && !TextUtils.isEmpty(params.comicId)) {
                    March.createRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL")
                            .extra("EXTRA_COMIC_ID", params.comicId)
                            .build()
                            .execute();
                }
                break;
            case 2://漫画预览页
                if (params != null
                        && !TextUtils.isEmpty(params.comicId)) {
                    March.createRequest("Acg_Comic_Component", context, "ACTION_START_PREVIEW")
                            .extra("EXTRA_COMIC_ID", params.comicId)
                            .build()
                            .execute();
                }
                break;
            case 3://进阅读器
                if (params != null
                        && !TextUtils.isEmpty(params.comicId)) {
                    // The episode id is passed as given and may be null; only comicId is checked.
                    March.createRequest("Acg_Comic_Component", context, "ACTION_START_READER")
                            .extra("EXTRA_COMIC_ID", params.comicId)
                            .extra("EXTRA_EPISODE_ID", params.episode_id)
                            .build()
                            .execute();
                }
                break;
            case 4://打开url
                if (params != null
                        && !TextUtils.isEmpty(params.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("target url", params.url);
                    March.createRequest("AcgAppComponent", context, "GOTO_WEB_VIEW")
                            .setParams(bundle)
                            .build()
                            .run();
                }
                break;
            case 5://会员
                // This branch needs no params: a logged-out user is sent to login, a logged-in
                // user with monthly flag 1 goes to the member page, and anyone else goes to the
                // charge flow.
                if (UserInfoModule.isLogin()) {
                    if (UserInfoModule.getMonthlyMemberFlag() == 1) {
                        Router.startMemberPage(context,
                                "", null);
                    } else {
                        UserInfoModule.chargeFun(context, "");
                    }
                } else {
                    UserInfoModule.login(context);
                }
                break;
            case 6://ulink跳转
                // Only params is null-checked here; ulink is handed to the router even if it is
                // empty.
                if (params != null) {
                    UlinkRouter.route(context, params.ulink);
                }
                break;
        }
    }

    /**
     * Receives each page type from requestPageType, or null once if the request fails.
     */
    public interface PageTypeCallback {
        void onResult(PageTypeBean pageType);
    }
}
