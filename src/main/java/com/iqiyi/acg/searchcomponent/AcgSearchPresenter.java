/*
 * Loads the hint keyword for the search page and hands it to the view through showSearchWord.
 * loadDefaultWord makes a blocking Retrofit call on the io scheduler through a service built in
 * the constructor with URL signing, and keeps its Disposable so a new load or detachView cancels
 * it. loadHotWord uses DataLoaderApi, bound to the presenter's lifecycle through bindAutoDispose.
 * Both store the chosen word in searchWord.
 */
package com.iqiyi.acg.searchcomponent;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.search.SearchApiService;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.search.SearchDefaultWordData;
import com.iqiyi.dataloader.beans.search.SearchHotData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AcgSearchPresenter extends AcgBaseMvpModulePresenter<AcgSearchView> {

    /**
     * Built once per presenter, with signing interceptors and the timeouts 5, 5, 5 given to
     * ClientConfig.
     */
    private final SearchApiService searchApi;
    /**
     * Holds only the current loadDefaultWord subscription; it is disposed at the start of the next
     * load and in detachView.
     */
    private Disposable disposable;
    protected String searchWord;

    public AcgSearchPresenter(Context context) {
        super(context);
        String baseUrl = ApiConfig.getBaseUrl();
        // Every request URL passes through HttpTransformer.signUrl with the app context.
        ClientConfig config = new ClientConfig(RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
            @Override
            public String sign(String url) {
                return HttpTransformer.signUrl(AppState.context, url);
            }
        }, true), 5L, 5L, 5L);
        searchApi = ApiFactory.createServiceWithConfig(SearchApiService.class, baseUrl, config);
    }

    public void loadDefaultWord() {
        disposeAll(disposable);
        // The request runs synchronously inside the emitter on the io scheduler; an exception is
        // printed and treated as no response, so the stream completes without a word.
        Observable.create(new ObservableOnSubscribe<SearchDefaultWordData.DefaultCommunityKeyWordBean>() {
            @Override
            public void subscribe(ObservableEmitter<SearchDefaultWordData.DefaultCommunityKeyWordBean> e) throws Exception {
                Map<String, String> params = buildCommonParams(AppState.context);
                params.put("resType", "COMMUNITY_SEARCH_DEFAULT_WORD");
                Call<ComicServerBean<SearchDefaultWordData>> call = searchApi.fetchDefaultWords(params);
                Response<ComicServerBean<SearchDefaultWordData>> response = null;
                try {
                    response = call.execute();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // Stops without emitting once the subscriber has been disposed, which a new load
                // or detachView can cause during the blocking call.
                if(e.isDisposed()) {
                    return;
                }
                // Emits only when every link of the chain is present and the list is non-empty,
                // and uses the kvPair of the first entry alone.
                if (response != null && response.body() != null && response.body().data != null
                        && response.body().data.resList != null && response.body().data.resList.size() > 0
                        && response.body().data.resList.get(0).kvPair != null) {
                    e.onNext(response.body().data.resList.get(0).kvPair);
                }
                e.onComplete();
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<SearchDefaultWordData.DefaultCommunityKeyWordBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(SearchDefaultWordData.DefaultCommunityKeyWordBean bean) {
                searchWord = bean.search_word;
                // The view may already be detached when the result arrives on the main thread.
                if (view != null) {
                    view.showSearchWord(bean.search_title, bean.search_word);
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

    public void loadHotWord() {
        // Asks for 10 ranked entries, but only the first title is used; it is passed as the word
        // with an empty title, so it becomes both the hint and defaultWord.
        DataLoaderApi.getFeedSearchRankList(String.valueOf(10), SearchTypeMapper.getFemaleStyleFlag())
                .as(this.<List<SearchHotData.InnerDataBean>>bindAutoDispose()).subscribe(new BaseObserver<List<SearchHotData.InnerDataBean>>() {
            @Override
            public void onNext(List<SearchHotData.InnerDataBean> hotBeans) {
                if (CollectionUtils.isEmpty(hotBeans)) {
                    return;
                }

                SearchHotData.InnerDataBean keyWordBean = hotBeans.get(0);
                if (keyWordBean == null) {
                    return;
                }
                searchWord = keyWordBean.title;
                if (view != null) {
                    view.showSearchWord("", keyWordBean.title);
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels a pending default-word load after the base detach.
        disposeAll(disposable);
    }

    public void handleSearch(String searchType, String strengthenFrom, String searchScene, String editBoxTitle) {

    }

}
