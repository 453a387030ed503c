/*
 * Loads the page-type configuration by merging a cached copy with a fresh network copy, keeping
 * the latest value in memory and passing each value to a caller's callback. A successful remote
 * result is written both to the API cache and to LaunchState, and getCachedPageType parses it back
 * from LaunchState. handleClickEvent is a separate static dispatcher that turns a click event code
 * into navigation through MarchManager, ActivityLauncher, UserInfoHelper or DiscoveryRouter.
 */
package com.iqiyi.dataloader.provider.pagetype;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.router2.DiscoveryRouter;
import com.iqiyi.acg.runtime.launch.LaunchState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.cache2.PageCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PageTypeManager {
    /**
     * Last value delivered during loadPageTypes. It stays null until the first emission and can be
     * replaced by both the cached and the remote emission.
     */
    private PageTypeBean pageType;

    /**
     * Overwritten by the subscription of every loadPageTypes call.
     */
    private Disposable disposable;

    private static PageTypeManager instance;

    private PageTypeManager() {

    }

    public static PageTypeManager getInstance() {
        if (instance == null) {
            synchronized (PageTypeManager.class) {
                if (instance == null) {
                    instance = new PageTypeManager();
                }
            }
        }
        return instance;
    }

    private Observable<PageTypeBean> loadCachedPageTypes() {
        return Observable.create(new ObservableOnSubscribe<PageTypeBean>() {
            @Override
            public void subscribe(ObservableEmitter<PageTypeBean> e) throws Exception {
                String pageTypes = (String) ApiFactory.getCache().get(PageCacheKeys.pageOperationKey);
                // A missing or empty cache entry becomes an empty PageTypeBean, because RxJava 2
                // does not accept null items in onNext.
                e.onNext(TextUtils.isEmpty(pageTypes) ? new PageTypeBean() : JsonUtils.fromJson(pageTypes, PageTypeBean.class));
                e.onComplete();
            }
        });
    }

    private Observable<PageTypeBean> fetchRemotePageTypes() {
        return DataLoaderApi.getPageTypes(DataLoaderApi.businessTypes).doOnNext(new Consumer<PageTypeBean>() {
            @Override
            public void accept(PageTypeBean pageType) throws Exception {
                // Only non-null results are stored. The same JSON goes to the API cache under
                // pageOperationKey and to LaunchState through saveAdId, which getCachedPageType
                // reads back.
                if (pageType != null) {
                    ApiFactory.getCache().put(PageCacheKeys.pageOperationKey, JsonUtils.toJson(pageType));
                    LaunchState.getInstance().saveAdId(JsonUtils.toJson(pageType));
                }
            }
        });
    }

    public PageTypeBean getCurrentPageType() {
        return pageType;
    }

    public void loadPageTypes(final Callback callback) {
        // first(new PageTypeBean()) makes the cache side emit exactly one item, an empty bean if
        // it completes empty. mergeWith then adds every remote item, and all of them pass through
        // RxHelper's ioToMainTransformer before reaching onNext.
        loadCachedPageTypes().first(new PageTypeBean()).toObservable().mergeWith(fetchRemotePageTypes())
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new BaseObserver<PageTypeBean>() {
                    private Disposable selfDisposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        selfDisposable = disposable;
                        // The outer field gets the handle so that the next load replaces it.
                        // selfDisposable keeps this observer's own handle for disposal in onError
                        // and onComplete.
                        PageTypeManager.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(PageTypeBean pageTypeBean) {
                        pageType = pageTypeBean;
                        if (callback != null) {
                            callback.onPageTypeLoaded(pageType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // An error from either merged source ends the stream and reports null.
                            // Callers must therefore accept a null page type even after a cached
                            // value was already delivered.
                            callback.onPageTypeLoaded(null);
                        }
                        RxHelper.dispose(selfDisposable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        RxHelper.dispose(selfDisposable);
                    }

                });
    }

    /**
     * Parses the JSON that fetchRemotePageTypes stored through LaunchState.saveAdId. It reflects
     * the last successful remote fetch, not the API cache.
     */
    public PageTypeBean getCachedPageType() {
        return JsonUtils.fromJson(LaunchState.getInstance().getAdId(), PageTypeBean.class);
    }

    /**
     * Dispatches on eventBean.event. Codes 1, 2 and 3 send ACTION_START_DETAIL,
     * ACTION_START_PREVIEW and ACTION_START_READER to Acg_Comic_Component for params.comicId, and
     * 3 also passes params.episode_id. Code 4 sends GOTO_WEB_VIEW with params.url, 5 branches on
     * login and membership, and 6 opens params.ulink. Any other code does nothing, as does a null
     * bean.
     */
    public static void handleClickEvent(Context context, PageTypeBean.ClickEventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        int event = eventBean.event;
        PageTypeBean.ClickEventBean.ParamsBean params = eventBean.params;
        switch (event) {
            case 1:
                if (params != null && !TextUtils.isEmpty(params.comicId)) {
                    MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL");
                    builder.putString("EXTRA_COMIC_ID", params.comicId);
                    builder.build().run();
                }
                break;
            case 2:
                if (params != null && !TextUtils.isEmpty(params.comicId)) {
                    MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_PREVIEW");
                    builder.putString("EXTRA_COMIC_ID", params.comicId);
                    builder.build().run();
                }
                break;
            case 3:
                if (params != null && !TextUtils.isEmpty(params.comicId)) {
                    MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_READER");
                    builder.putString("EXTRA_COMIC_ID", params.comicId);
                    builder.putString("EXTRA_EPISODE_ID", params.episode_id);
                    builder.build().run();
                }
                break;
            case 4:
                if (params != null && !TextUtils.isEmpty(params.url)) {
                    Bundle data = new Bundle();
                    data.putString("WEB_URL", params.url);
                    MarchManager.RequestBuilder builder = MarchManager.createRequest("AcgAppComponent", context, "GOTO_WEB_VIEW");
                    // Unlike codes 1 to 3, which call run() with string extras, this request
                    // carries the URL in a Bundle and calls execute().
                    builder.putAll(data);
                    builder.build().execute();
                }
                break;
            case 5:
                // A user who is not logged in is sent to login. A logged-in user with monthly
                // member state 1 launches my_fun, and any other state calls chargeFun with a fixed
                // string.
                if (UserInfoHelper.isLogin()) {
                    if (UserInfoHelper.getMonthlyMemberState() == 1) {
                        ActivityLauncher.launch(context, "my_fun", null);
                    } else {
                        UserInfoHelper.chargeFun(context, "89d8c1c868038c91");
                    }
                } else {
                    UserInfoHelper.login(context);
                }
                break;
            case 6:
                if (params != null) {
                    // Only params is null-checked here, so an empty or null ulink is still passed
                    // on.
                    DiscoveryRouter.openDiscovery(context, params.ulink);
                }
                break;
        }
    }

    /**
     * Invoked once per emitted page type, and once with null when loading fails.
     */
    public interface Callback {
        void onPageTypeLoaded(PageTypeBean pageType);
    }

}
