/*
 * Shows followed-topic and hot-topic tabs in a pull-to-refresh list, with all loading driven
 * through TopicTabPresenter. The first load starts in onViewCreated, pull-down reloads everything,
 * and pull-up asks for more hot topics. Results arrive in showTopicTabs or showLoadError, which
 * hide the loading view and stop the refresh animation. When the adapter is still empty, they fall
 * back to the empty or error state. A login listener reloads on login changes, and messages 25 and
 * 26 add or remove single topics in place.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.TopicTabAdapter;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.TopicItem;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

public class TopicTabFragment extends AcgBaseCompatMvpFragment<TopicTabPresenter> implements TopicTabView {
    private TopicTabAdapter adapter;
    private CommonPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    private CommonLoadingWeakView loadFooter;
    /**
     * Set in onAttach and used to build the layout manager, the adapter and the presenter.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.topic_tab_recycler_view);
        loadingView = (LoadingView) view.findViewById(R.id.topic_tab_loading_view);

        setupLoadingView();
        setupRecyclerView();
        initState();
        // Registered under the class's simple name; onDestroyView unregisters by the same key, so
        // the two strings must match.
        UserInfoHelper.registerUserInfoListener(TopicTabFragment.class.getSimpleName(), loginListener);
    }

    @Override
    public void refreshUserVisible() {
        // Visibility is recomputed only when the parent is an AcgBaseCompatFragment; with no
        // parent, or another kind of parent, userVisible is never changed here.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean visibility = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            // Notifies only on an actual change, so repeated calls in the same state don't call
            // onTabSelected again.
            if (visibility != userVisible) {
                userVisible = visibility;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean visibility) {
        super.onUserVisibilityChanged(visibility);
        if (visibility) {
            presenter.onTabSelected("topic_tab");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserInfoHelper.unregisterUserInfoListener(TopicTabFragment.class.getSimpleName());
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.community_topic_list_bg);
        loadingView.setWeakLoading(true);
        // The same type 0 is set again before each retry from the error and empty views.
        loadingView.setLoadType(0);
    }

    private void setupRecyclerView() {
        // The fragment itself receives onRefresh and onLoadMore, as required by TopicTabView.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));

        // Assigned together with recyclerView, so setNoMoreData's recyclerView check also covers
        // this footer.
        loadFooter = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadFooter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new TopicTabAdapter(context);
        adapter.setOnTabClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupErrorView() {
        loadingView.setLoadType(2);
        // Retry reloads only when the network is available; otherwise it shows a toast and keeps
        // the error view. If the fragment has no context, nothing happens.
        loadingView.setErrorListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadTopicTabs();
            } else if (getContext() != null) {
                ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    public void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadTopicTabs();
            } else if (getContext() != null)
                ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
        });
    }

    private void initState() {
        presenter.loadTopicTabs();
    }

    @Override
    public void showTopicTabs(List<TopicTabDataBean> topicTabs) {
        loadingView.hideLoading();
        stopRefresh();

        // Defaults to no more data, and then lets the hot-topics tab's end flag decide. For
        // example, tabs [21] alone leave pull-up disabled, while [21, 23 with isEnd false] enable
        // it.
        setNoMoreData(true);
        for (TopicTabDataBean topic : topicTabs) {
            // 23: hot topics tab
            if (topic.getType() == 23) {
                setNoMoreData(topic.isEnd());
            }
        }
        adapter.setTabs(topicTabs);
        // Emptiness is checked on the adapter after setTabs, so a response with no tabs shows the
        // empty view.
        if (adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }

    private void stopRefresh() {
        if (recyclerView != null) {
            recyclerView.stop();
        }
    }

    @Override
    public void showLoadError(Throwable e) {
        loadingView.hideLoading();
        stopRefresh();

        // A failure keeps existing rows on screen. The error view appears only when nothing is
        // shown, for example after a failed first load but not after a failed load-more.
        if (adapter.getItemCount() <= 0) {
            setupErrorView();
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        if (recyclerView != null) {
            // true marks the end: it switches the footer state and disables pull-up loading.
            loadFooter.setLoading(noMoreData);
            recyclerView.setPullLoadEnable(!noMoreData);
        }
    }

    @Override
    public void onTopicFollowClick(TopicBean topic, int position) {
        // The follow button and the item both open the topic detail page and differ only in the
        // block name, for example "topic_fo2" versus "topic2" at position 2. The event is recorded
        // even when topic is null.
        presenter.onStatisticsEvent("hdtt0101", "topic_fo" + position);
        if (topic != null) {
            presenter.openTopicDetail(topic.topicId);
        }
    }

    @Override
    public void onTopicItemClick(TopicBean topic, int position) {
        presenter.onStatisticsEvent("hdtt0103", "topic" + position);
        if (topic != null) {
            presenter.openTopicDetail(topic.topicId);
        }
    }

    @Override
    public void onLoginClick() {
        presenter.openLoginPage();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreTopics();
    }

    @Override
    public void onRefresh() {
        presenter.loadTopicTabs();
    }

    @Override
    public TopicTabPresenter getPresenter() {
        // Each call builds a new presenter from the context captured in onAttach.
        return new TopicTabPresenter(context);
    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {
        // Single topics are added or removed in the adapter directly, without reloading from the
        // server.
        switch (eventMsg.what) {
            case 25:
                // a topic was added
                if (eventMsg.obj instanceof TopicItem) {
                    TopicBean topicBean = ((TopicItem) eventMsg.obj).topic;
                    if (topicBean != null)
                        adapter.addTopic(topicBean);
                }
                break;
            case 26:
                // a topic was removed
                if (eventMsg.obj instanceof TopicItem) {
                    TopicBean deleteTopic = ((TopicItem) eventMsg.obj).topic;
                    if (deleteTopic != null)
                        adapter.removeTopic(deleteTopic);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyLoad() {
        // When content is already shown, a lazy load only scrolls back to the top and does not
        // fetch again.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.getContentView().scrollToPosition(0);
        }
    }

    /**
     * Failed callbacks are ignored. A reload happens when the login state flipped (checked with
     * XOR), or when the user stays logged in under a different id. For example, out to in reloads,
     * in to out reloads, user A to user B reloads, and out to out does nothing.
     */
    private UserInfoCallback loginListener = (isSuccess, callerFid, userInfo) -> {
        if (!isSuccess) {
            return;
        }
        boolean oldLoginState = callerFid.isLogin;
        if (userInfo.isLogin ^ oldLoginState) {
            initState();
        } else if (oldLoginState && (!callerFid.userId.equals(userInfo.userId))) {
            initState();
        }
    };
}
