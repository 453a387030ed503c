/*
 * Loads data for the community screen, passes it to the attached CommunityFragmentView, and opens
 * the search and category-rank pages. Operation lists come from DataLoaderApi, converted with
 * bindAutoDispose. The default search word and the floating ad come from blocking MarchManager
 * requests, run on the io scheduler and delivered on the main thread. Only the search-word request
 * keeps its Disposable in a field, which both blocks overlapping requests and is released in
 * detachView.
 */
package com.iqiyi.acg.communitycomponent.community;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.MarchManager.RequestBuilder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewCommunityFragmentPresenter extends AcgBaseMvpModulePresenter<CommunityFragmentView> implements CommunityPresenterContract {

    private List<CommunityOperationBean> communityOperations;
    /**
     * Subscription of the running default-search-word request: set in onSubscribe, then disposed
     * on completion, on error or on detach.
     */
    private Disposable requestDisposable;

    public NewCommunityFragmentPresenter(Context context) {
        super(context);
        new ArrayList<>();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stops a pending search-word request once the view is detached.
        RxHelper.dispose(requestDisposable);
    }

    /**
     * A null or empty list shows the empty state; any other list is shown and then kept in
     * communityOperations.
     */
    public void loadCommunityOperations() {
        DataLoaderApi.getComicModuleOperationList().as(bindAutoDispose()).subscribe(new BaseObserver<List<CommunityOperationBean>>() {

            @Override
            public void onNext(List<CommunityOperationBean> operations) {
                if (operations == null || operations.isEmpty()) {
                    view.showEmptyState();
                } else {
                    view.showCommunityOperations(operations);
                    communityOperations = operations;
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base observer handles the error first, then the view switches to its error
                // state.
                super.onError(e);
                view.showLoadError();
            }
        });
    }

    public void loadDefaultSearchWord() {
        // a previous request is still running
        if (RxHelper.isActive(requestDisposable)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<SearchDefaultBean>() {
            @Override
            public void subscribe(ObservableEmitter<SearchDefaultBean> e) throws Exception {
                // executeAndGet blocks until it returns, which is why subscribeOn below moves this
                // work onto the io scheduler.
                SearchDefaultBean main = (SearchDefaultBean) MarchManager.createRequest("AcgSearchComponent",
                        appContext, "get_default_community_word")
                        .build().executeAndGet();
                // If the subscription was disposed during the blocking call, the result is dropped
                // instead of emitted.
                if (e.isDisposed()) {
                    return;
                }
                if (main != null) {
                    e.onNext(main);
                    e.onComplete();
                } else {
                    // A null result becomes an error, so the view keeps whatever search word it
                    // already shows.
                    e.onError(new Exception());
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SearchDefaultBean> () {
                @Override
                public void onSubscribe(Disposable d) {
                    // Stored before any emission, so the isActive check rejects repeated calls
                    // while this request runs.
                    requestDisposable = d;
                }

                @Override
                public void onNext(SearchDefaultBean main) {
                    view.showDefaultSearchWord(main);
                }

                @Override
                public void onError(Throwable e) {
                    // Disposed on error and on completion alike, so the field no longer holds a
                    // live subscription when the next call checks it.
                    RxHelper.dispose(requestDisposable);
                }

                @Override
                public void onComplete() {
                    RxHelper.dispose(requestDisposable);
                }
            });
    }

    /**
     * Sends action category_rank with topic_list 0 to the community component, through a builder
     * that carries the app context.
     */
    public void openCategoryRank() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "category_rank");
        bundle.putInt("topic_list", 0);
        RequestBuilder requestBuilder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        requestBuilder.setContext(appContext);

        requestBuilder.putAll(bundle);
        requestBuilder.build().run();
    }

    /**
     * Opens the common search page with search_type 4, the pendingBlock entry page and
     * community-first mixed ordering. The default text is attached only when it is non-null.
     */
    public void openSearch(String searchText, SearchDefaultBean searchDefaultText, boolean immediateSearch) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", 4);
        bundle.putString("entrance_rpage", PageKeys.pendingBlock);
        if (searchDefaultText != null) {
            bundle.putSerializable("default_search_text", searchDefaultText);
        }
        bundle.putBoolean("immediate_search", immediateSearch);
        bundle.putBoolean("mix_search_order_community_first", true);
        RequestBuilder requestBuilder = MarchManager
                .createRequest("AcgSearchComponent", appContext, "ACTION_SEARCH_COMMON");

        requestBuilder.putAll(bundle);
        requestBuilder.build().run();
    }

    /**
     * Fetches a floating-ad container for tabType on the io scheduler and treats a null result as
     * an error. On failure the view receives null in place of a container. Both callbacks skip the
     * call when view is null.
     */
    public void loadFloatingAd(int tabType){

        Single.create(new SingleOnSubscribe<ContainerHandler>() {
            @Override
            public void subscribe(SingleEmitter<ContainerHandler> e) throws Exception {
                RequestBuilder requestBuilder = MarchManager.createRequest("ACG_AD", appContext, "get_floating_ad_data_view");
                requestBuilder.putInt("tabType", tabType);
                ContainerHandler bean = (ContainerHandler) requestBuilder.build().executeAndGet();
                if(bean != null) {
                    e.onSuccess(bean);
                }else {
                    e.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ContainerHandler>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ContainerHandler containerHandler) {
                if(view != null){
                    view.showFloatingAd(containerHandler);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(view != null){
                    view.showFloatingAd((ContainerHandler) null);
                }
            }
        });

    }

}
