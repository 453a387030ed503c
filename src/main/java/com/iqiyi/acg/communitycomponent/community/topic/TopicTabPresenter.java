/*
 * Loads topic-tab data for TopicTabView. A refresh combines a followed-topics request with the
 * first hot-topics page into at most two tabs: type 21, only when logged in, and type 23.
 * Load-more appends further hot pages to the cached type-23 tab. Both paths share pageIndex and
 * topicTabs, and each path's disposable doubles as an in-flight guard. A refresh resets paging and
 * cancels a pending load-more, and detachView disposes both requests.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TopicTabPresenter extends AcgBaseMvpModulePresenter<TopicTabView>
        implements TopicTabPresenterContract {
    private Context context;
    /**
     * Next hot-topic page to request: a refresh resets it to 1 and each successful page increments
     * it, so the first load-more after a refresh asks for page 2.
     */
    private int pageIndex;
    private Disposable refreshDisposable;
    private Disposable loadMoreDisposable;
    /**
     * The tabs last sent to the view; load-more grows the type-23 entry's list in place and sends
     * this same list again.
     */
    private List<TopicTabDataBean> topicTabs;

    public TopicTabPresenter(Context context) {
        super(context);
        this.context = context;
        CommunityApi api = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
    }

    public boolean isLogin(){
        return UserInfoHelper.isLogin();
    }
    @Override
    public void detachView() {
        super.detachView();
        // Disposing both streams stops their callbacks from reaching a detached view.
        RxHelper.dispose(refreshDisposable);
        RxHelper.dispose(loadMoreDisposable);
    }

    public void onStatisticsEvent(String se, String block) {
    }

    public void onTabSelected(String tab) {
    }

    public void openLoginPage() {
        UserInfoHelper.login(context);
    }

    public void loadTopicTabs() {
        // A running refresh swallows this call. A refresh also cancels any in-flight load-more,
        // because it restarts paging at 1 and replaces topicTabs.
        if (RxHelper.isActive(refreshDisposable)) {
            return;
        }
        RxHelper.dispose(loadMoreDisposable);
        pageIndex = 1;
        // Emits only after both requests have emitted, and an error from either ends the refresh
        // through onError. The followed-topics request is always page 1 of 20 and is sent even
        // when logged out; its result is used only if isLogin() holds when the two results are
        // combined. The history topic ids are looked up right here, on the calling thread.
        Observable<List<TopicTabDataBean>> topicTabObservable = Observable.combineLatest(
                DataLoaderApi.getCommunityRankListByProfile("followTime","", "1", "20"),
                DataLoaderApi.getCommunityRankListByProfile("heat",getOperateHistoryTopicIds(4), String.valueOf(pageIndex), "20"),
                (data, topicListData) -> {
                    List<TopicTabDataBean> tabs = new ArrayList<>();
                    if(isLogin()){
                        List<TopicBean> followTopics = filterValidTopics(data);
                        if (followTopics.size() > 0) {
                            // 21: followed topics tab, at most 6 entries
                            TopicTabDataBean followTopicTab = new TopicTabDataBean(21, followTopics.size() > 6 ? followTopics.subList(0, 6) : followTopics);
                            tabs.add(followTopicTab);
                        }
                    }
                    List<TopicBean> hotTopics = filterValidTopics(topicListData);
                    if (hotTopics.size() > 0) {
                        // 23: hot topics tab
                        TopicTabDataBean hotTopicTab = new TopicTabDataBean(23, hotTopics);
                        // This end flag is what the fragment reads to enable or disable pull-up
                        // loading.
                        hotTopicTab.setEnd(topicListData.isEnd);
                        tabs.add(hotTopicTab);
                    }
                    return tabs;
                });

        topicTabObservable.compose(TransformerFactory.create()).subscribe(new Observer<List<TopicTabDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so the isActive check at the top of loadTopicTabs can see a refresh in
                // flight.
                refreshDisposable = d;
            }

            @Override
            public void onNext(List<TopicTabDataBean> topicTabDataBeans) {
                topicTabs = topicTabDataBeans;
                // After the first page succeeds, this is 2, so load-more continues from page 2.
                pageIndex++;
                TopicTabPresenter.this.view.showTopicTabs(topicTabDataBeans);
            }

            @Override
            public void onError(Throwable e) {
                TopicTabPresenter.this.view.showLoadError(e);

                // Disposed on termination so that the next refresh passes the isActive guard.
                RxHelper.dispose(refreshDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(refreshDisposable);
            }
        });
    }

    /**
     * A load-more already in flight wins; overlapping calls don't request the same page twice.
     */
    public void loadMoreTopics() {
        if (RxHelper.isActive(loadMoreDisposable)) {
            return;
        }
        // Requests hot page pageIndex, 20 per page, with the same four recently operated topic ids
        // as a refresh.
        DataLoaderApi.getCommunityRankListByProfile("heat", getOperateHistoryTopicIds(4),String.valueOf(pageIndex), "20")
                .subscribe(new BaseObserver<TopicListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(TopicListData topicListData) {
                        // Before any refresh has succeeded, topicTabs is null: the page is dropped
                        // and pageIndex is not advanced. If there is no type-23 tab, the page is
                        // not stored anywhere, but pageIndex still advances.
                        if(topicTabs != null ){
                            for(TopicTabDataBean topic : topicTabs){
                                if(topic.getType() == 23){
                                    // Filtered topics are appended into the cached tab's own list,
                                    // so topicTabs itself grows by this page.
                                    topic.getTopicBeans().addAll(filterValidTopics(topicListData));
                                    topic.setEnd(topicListData.isEnd);
                                }
                            }
                            pageIndex++;
                            TopicTabPresenter.this.view.showTopicTabs(topicTabs);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        TopicTabPresenter.this.view.showLoadError(e);
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        RxHelper.dispose(loadMoreDisposable);
                    }
                });

    }

    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        bundle.putString("action", "show_topic_detail_page");

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }
    /**
     * Builds a comma-terminated id string from the first size operated topics, skipping null
     * entries, which still use up a slot. For example, [7, null, 12, 15, 20] with size 4 gives
     * "7,12,15,". A null or empty lookup result gives "".
     */
    private String getOperateHistoryTopicIds(int size) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("COMMUNITY_COMPONENT", AppState.appContext, "operate_history_topics");
        builder.putInt("operate_type", 0);
        List<TopicBean> topicBeans = (List<TopicBean>) builder.build().executeAndGet();
        if (topicBeans != null && topicBeans.size() > 0) {
            StringBuilder ids = new StringBuilder();
            size = topicBeans.size() > size ? size : topicBeans.size();
            for (int i = 0; i < size; i++) {
                TopicBean topic = topicBeans.get(i);
                if (topic != null) {
                    ids.append(topic.getTopicId()).append(',');
                }

            }
            return ids.toString();
        }
        return "";
    }

    /**
     * Keeps only non-null topics that have both a title and a small picture. Null data or a null
     * list yields an empty list rather than null, so callers can check size directly.
     */
    private List<TopicBean> filterValidTopics(TopicListData data){
        List<TopicBean> topics = new ArrayList<>();
        if(data != null&& data.topics != null && data.topics.size() > 0){
            for (int i = 0; i < data.topics.size(); i++) {
                TopicBean topic = data.topics.get(i);
                if( topic != null && !TextUtils.isEmpty(topic.getTitle()) && !TextUtils.isEmpty(topic.smallPic)){
                    topics.add(topic);
                }
            }

        }
        return topics;
    }
}
