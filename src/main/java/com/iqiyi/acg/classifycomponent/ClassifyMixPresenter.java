/*
 * Loads data for ClassifyMixView with two requests: resource entries, and topics sorted by heat.
 * The topic request carries the ids of up to four recently visited topics read from the community
 * component. loadData zips the two, so the view gets both results together after both succeed. If
 * either request fails or returns missing lists, the view gets showEmpty instead. The subscription
 * is kept in disposable and dropped by detachView, and each callback checks that the view is still
 * attached.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.util.Pair;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

class ClassifyMixPresenter extends AcgBaseMvpModulePresenter<ClassifyMixView> {
    /**
     * The subscription of the latest loadData call; detachView disposes it.
     */
    private Disposable disposable;
    private CommunityApi topicApi;
    private ComicApi resApi;

    ClassifyMixPresenter(Context context, ClassifyMixView classifyView) {
        super(context);
        // The view is attached at construction, so loadData can be called right away.
        attachView(classifyView);
        topicApi = ApiFactory.createService(CommunityApi.class, ApiConfig.getDefault());
        resApi = ApiFactory.createService(ComicApi.class, ApiConfig.getDefault());
    }

    void trackClick(String rpage, String block, String rseat) {
    }

    // comma-separated ids of at most num recently visited topics
    private String getRecentTopicIds(int num) {
        // The topic history is fetched synchronously from the community component through
        // MarchManager.
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("COMMUNITY_COMPONENT", AppState.context, "operate_history_topics");
        requestBuilder.putInt("operate_type", 0);
        List<TopicBean> localData = (List<TopicBean>) requestBuilder.build().executeAndGet();

        String recentTopics = "";

        if (localData != null && localData.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Null entries are skipped but still count toward num, and each id is followed by a
            // comma, e.g. ids 11 and 22 give "11,22,". An empty or null history yields an empty
            // string.
            int loop = localData.size() > num ? num : localData.size();

            for (int i = 0; i < loop; i++) {
                TopicBean topic = localData.get(i);
                if (topic != null) {
                    sb.append(topic.getTopicId());
                    sb.append(",");
                }
            }
            recentTopics = sb.toString();
        }
        return recentTopics;
    }

    private Observable<TopicListData> fetchTopics() {
        // Common parameters from the base presenter, plus the sort order and the recent topic ids.
        HashMap<String, String> params = buildCommonParams(appContext);
        params.put("orderType", "heat");
        params.put("recentTopicId", getRecentTopicIds(4));
        Call<ComicServerBean<TopicListData>> observable = topicApi.getTopics(params);
        return HttpTransformer.transform(observable)
                .compose(TransformerFactory.create());
    }

    @Override
    public void detachView() {
        // Disposing after super.detachView stops the pending load; onNext and onError also check
        // view for null.
        super.detachView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    void resume() {

    }

    void loadData() {

        Map<String, String> params = buildCommonParams(appContext);
        // Requests resources of type PAGE_CATEGORY_ENTRANCE, which the view renders as the top
        // image row.
        params.put("resType", "PAGE_CATEGORY_ENTRANCE");
        Call<ComicServerBean<ResBean>> observable = resApi.getResource(params);

        // zip pairs the first item of each stream, so nothing is emitted until both requests
        // return; an error in either goes straight to onError.
        Observable.zip(
                HttpTransformer.transform(observable),
                fetchTopics(),
                new BiFunction<ResBean, TopicListData, Pair<ResBean, TopicListData>>() {
                    @Override
                    public Pair<ResBean, TopicListData> apply(ResBean resBean, TopicListData o) {
                        return new Pair<>(resBean, o);
                    }
                })
                .compose(TransformerFactory.create())
                .subscribe(new Observer<Pair<ResBean, TopicListData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Pair<ResBean, TopicListData> result) {
                        if (view == null) {
                            return;
                        }

                        ResBean classifyData = result.first;
                        TopicListData topicData = result.second;

                        // Any missing part makes the whole page empty, even if the other part
                        // loaded.
                        if (classifyData == null || topicData == null || classifyData.resList == null || topicData.topics == null) {
                            view.showEmpty();
                            return;
                        }

                        // Resources are delivered before topics.
                        view.onResBeanLoaded(classifyData);
                        view.onTopicsLoaded(topicData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
