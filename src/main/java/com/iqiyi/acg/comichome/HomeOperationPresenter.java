/*
 * Loads and refreshes the home screen's operation config (tabs, head images, home cards and the
 * default search word), all kept in OperationManager. loadCachedOperation fills OperationManager
 * synchronously from the last saved response or from a bundled asset. fetchOperation then asks the
 * server for a gender-specific config. When a response is accepted, the tabs, head images and
 * search word are updated in that order, each change is announced on the EventBus, and the
 * response is saved as the new cache. No view is attached; results reach the UI only through
 * OperationManager and the bus.
 */
package com.iqiyi.acg.comichome;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.comichome.network.HomeApi;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.FileStore;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.apis.SearchApis;
import com.iqiyi.dataloader.beans.purecomic.HomeCardConfigBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.config.CloudConfigManager;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class HomeOperationPresenter extends AcgBaseMvpModulePresenter {
    private HomeApi operationApi;

    public HomeOperationPresenter(Context context, String initRpage, String initBlock) {
        super(context, initRpage, initBlock);
        // The Retrofit service is created once per presenter, and attachView(null) leaves the
        // presenter without a view, since results go out through OperationManager and EventBus.
        operationApi = ApiFactory.createService(HomeApi.class, ApiConfig.getBaseUrl());

        attachView(null);
    }

    private Call<ComicServerBean<HomeOperationBean>> requestOperation() {
        // Uses the cloud config URL when one is set, else the fixed endpoint; both send the common
        // params plus 1003 when the stored gender is female and 1002 otherwise.
        String configUrl = CloudConfigManager.getInstance().getConfigUrl();
        if (TextUtils.isEmpty(configUrl)) {
            return operationApi.getTotalConfig(buildCommonParams(AppState.context),
                    OperationManager.getInstance().isFemale() ? 1003 : 1002);
        } else {
            return operationApi.fetchOperationByUrl(configUrl,
                    buildCommonParams(AppState.context),
                    OperationManager.getInstance().isFemale() ? 1003 : 1002);
        }
    }

    public void loadHomeCards() {
        // Requests card config for gender "2" when female and "1" otherwise. An empty list changes
        // nothing; any other list is merged into OperationManager's tabs and posts the same
        // tab-change event that fetchOperation posts.
        DataLoaderApi.getHomeCardConfig(OperationManager.getInstance().isFemale() ? "2" : "1")
                .subscribe(new BaseObserver<List<HomeCardConfigBean>>() {
                    @Override
                    public void onNext(List<HomeCardConfigBean> cardItems) {
                        if (CollectionUtils.isEmpty(cardItems)) {
                            return;
                        }

                        OperationManager.getInstance().insertCardConfigTabs(cardItems);
                        EventBus.getDefault().post(new EventMessage(30));
                    }
                });
    }

    public void loadHotSearch() {
        // Asks for 10 hot words for the current gender, shuffles them and takes the first, so the
        // chosen word can differ between calls. The event is posted only when OperationManager
        // reports the word as changed.
        String gender = OperationManager.getInstance().isFemale() ? "2" : "1";
        SearchApis.getSearchHotList(String.valueOf(10), gender)
                .subscribe(new BaseObserver<List<SearchHotData.InnerDataBean>>() {
                    @Override
                    public void onNext(List<SearchHotData.InnerDataBean> hotItems) {
                        if (CollectionUtils.isEmpty(hotItems)) {
                            return;
                        }

                        // 搜索热词打乱顺序
                        Collections.shuffle(hotItems);
                        String newWord = hotItems.get(0).title;
                        if (OperationManager.getInstance().isDefaultSearchWordChanged(newWord)) {
                            OperationManager.getInstance().setDefaultSearchWord(newWord);
                            EventBus.getDefault().post(new EventMessage(32));
                        }
                    }
                });
    }

    public void loadCachedOperation() {
        // Synchronous: falls back to the bundled operation.json when nothing is cached, so
        // OperationManager gets a config before the network answer arrives.
        String cached = FileStore.getCachedString(statisticsHelper, pingbackTracker, "home_operation_cache");
        if (TextUtils.isEmpty(cached)) {
            // 客户端内置数据
            cached = FileStore.readAssetText(AppState.context, "operation.json");
        }

        OperationManager.getInstance().parseOperationJson(cached);
    }

    public void fetchOperation() {
        Single.create(new SingleOnSubscribe<HomeOperationBean>() {
            @Override
            public void subscribe(SingleEmitter<HomeOperationBean> emitter) throws Exception {
                // execute() blocks until the server answers; an exception it throws reaches
                // onError through the Single.
                Call<ComicServerBean<HomeOperationBean>> call = requestOperation();
                // 发起请求
                Response<ComicServerBean<HomeOperationBean>> response = call.execute();
                // Emits only for an HTTP 200 with body, data and the success code, and only when
                // OperationManager reports the data as new. An unchanged config is also routed to
                // onError, so none of the steps below run and the cache is not rewritten.
                if (response != null && response.code() == 200 && response.body() != null &&
                        response.body().data != null && "A00000".equals(response.body().code) &&
                        OperationManager.getInstance().hasNewOperation(response.body().data)) {
                    emitter.onSuccess(response.body().data);
                } else {
                    emitter.onError(new Exception("返回数据有问题"));
                }
            }
        })
        .toObservable()
        .compose(RxHelper.<HomeOperationBean>ioToMainTransformer())
        // Tab位置更新
        .doOnNext(new Consumer<HomeOperationBean>() {
            @Override
            public void accept(HomeOperationBean homeOperationBean) throws Exception {
                // Tabs are replaced only when they differ; loadHomeCards is started for every
                // accepted response, after any tab update.
                if (OperationManager.getInstance().isTabItemsChanged(homeOperationBean)) {
                    OperationManager.getInstance().updateTabItems(homeOperationBean);
                    // 通知tab状态发生变化
                    EventBus.getDefault().post(new EventMessage(30));
                }
                loadHomeCards();
            }
        })
        // 头图更新
        .doOnNext(new Consumer<HomeOperationBean>() {
            @Override
            public void accept(HomeOperationBean homeOperationBean) throws Exception {
                if (OperationManager.getInstance().isHeadItemsChanged(homeOperationBean)) {
                    OperationManager.getInstance().updateHeadItems(homeOperationBean);
                    // 通知头图发生变化
                    EventBus.getDefault().post(new EventMessage(31));
                }
            }
        })
        // 搜索热词更新
        .doOnNext(new Consumer<HomeOperationBean>() {
            @Override
            public void accept(HomeOperationBean homeOperationBean) throws Exception {
                // Runs after the tab and head steps for each accepted response and refreshes the
                // default search word for the current gender.
                loadHotSearch();
            }
        })
        .subscribe(new Observer<HomeOperationBean>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            // Reached after all three doOnNext steps, so the cache holds the config that was just
            // applied; loadCachedOperation reads it on its next call.
            @Override
            public void onNext(HomeOperationBean value) {
                // 更新缓存
                FileStore.putCachedString(statisticsHelper, pingbackTracker,
                        "home_operation_cache", JsonUtils.toJson(value));
            }

            // Errors, including rejected responses, are only logged, and OperationManager keeps
            // the config it already had.
            @Override
            public void onError(Throwable e) {
                AcgLog.error("HomeOperationPresenter", e.getMessage());
                disposeAll(disposable);
            }

            @Override
            public void onComplete() {
                disposeAll(disposable);
            }
        });
    }
}
