/*
 * Shows one page-based list of topics with pull-to-refresh and load-more, driving
 * BaseTopicListPresenter and receiving its results through the TopicListView callbacks. Subclasses
 * supply the layout manager, the adapter type and the feed type; the feed type is handed to the
 * presenter as its sort type before the first load in onViewCreated. First-page results replace
 * the adapter contents or bring up the empty view, and later pages are appended. Failures switch
 * the LoadingView to an error or empty state with a retry handler. A topic tap either opens the
 * topic's detail page or, when the host implements TopicSelectListener and the fragment was opened
 * from the public feed, hands the topic back to that host.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.model.TopicItem;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public abstract class BaseTopicListFragment extends AcgBaseCompatMvpFragment<BaseTopicListPresenter> implements TopicListView,
        PtrAbstractLayout.OnRefreshListener {
    private CommonPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    private BaseTopicListAdapter adapter;
    private CommonLoadingWeakView loadView;
    private TopicSelectListener topicSelectListener;
    /**
     * Read from the "FROM_PUBLIC_FEED" argument in onCreate. When true and a host listener exists,
     * topic taps are returned to the host instead of opening the detail page.
     */
    private boolean fromPublicFeed;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_topic_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.topic_recycle_view);
        loadingView = view.findViewById(R.id.topic_list_loading_view);
        // Must run before onRefresh below, because the presenter picks the sort key for every
        // request from this value.
        presenter.setSortType(getFeedType());
        initLoadingView();
        initRecyclerView();
        // The loading state is set before the request starts, so it covers the first load until
        // onTopicsLoaded or onLoadFailed hides it.
        showLoadingView();
        onRefresh();
    }

    @Override
    public BaseTopicListPresenter getPresenter() {
        // Supplies a new presenter bound to the hosting activity. The rest of the class reaches it
        // through the inherited presenter field.
        return new BaseTopicListPresenter(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromPublicFeed = getArguments().getBoolean("FROM_PUBLIC_FEED", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts that implement TopicSelectListener get selection callbacks; with any other
        // host, every tap opens the topic detail page.
        if (context instanceof TopicSelectListener) {
            topicSelectListener = (TopicSelectListener) context;
        }
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new BaseTopicListAdapter(getActivity(), getAdapterType());
        // The fragment itself is the click listener, which works because TopicListView extends
        // OnTopicItemClickListener.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        loadView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadView);
        // The fragment is also the refresh listener: a pull calls onRefresh, which reloads page
        // one, and load-more calls onLoadMore for the next page.
        recyclerView.setOnRefreshListener(this);
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();
    protected abstract int getAdapterType();
    public abstract int getFeedType();

    /**
     * Switches to load type 3 with the empty image. A tap on it retries the first page only when a
     * network is available; without one it shows a toast, and when detached it does nothing.
     */
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null || !NetUtils.isNetworkAvailable(getContext())) {
                    if (getContext() != null) {
                        ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                    return;
                }

                showLoadingView();
                onRefresh();
            }
        });
    }

    private void showErrorView() {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null || !NetUtils.isNetworkAvailable(getContext())) {
                    if (getContext() != null) {
                        ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                    return;
                }

                showLoadingView();
                onRefresh();
            }
        };
        // With a network present, the failure is shown through the same type 3 state that
        // showEmptyView uses; without one, it uses type 2 with the error listener. Both states
        // share one retry handler.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setEmptyListener(retryListener);
        } else {
            loadingView.setLoadType(2);
            loadingView.setErrorListener(retryListener);
        }
    }

    private void showLoadingView() {
        loadingView.setLoadType(0);
    }

    private void setLoadEnd(boolean isEnd) {
        loadView.setLoading(isEnd);
    }

    @Override
    public void onRefresh() {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onTopicsLoaded(TopicListData topics) {
        loadingView.hideLoading();
        recyclerView.stop();
        // The list's isEnd flag is passed straight to the load-more footer.
        setLoadEnd(topics.isEnd);
        // Existing rows are dropped first, so an empty response leaves a blank list under the
        // empty view rather than stale topics.
        adapter.clearTopics();
        if (topics.topics == null || topics.topics.size() <= 0) {
            showEmptyView();
        } else {
            adapter.setTopics(topics.topics);
        }
    }

    @Override
    public void onMoreTopicsLoaded(TopicListData topics) {
        setLoadEnd(topics.isEnd);
        recyclerView.stop();
        if (topics.topics != null && topics.topics.size() > 0) {
            adapter.appendTopics(topics.topics);
        }
    }

    @Override
    public void onLoadFailed(Throwable t) {
        // Reached only when the first page fails. The footer gets true, and the error or empty
        // view takes the place of the list.
        loadingView.hideLoading();
        recyclerView.stop();
        setLoadEnd(true);
        showErrorView();
    }

    @Override
    public void onRefreshFailed(Throwable t) {
        // Reached when a later page fails. Rows already loaded stay, and the footer gets false.
        recyclerView.stop();
        setLoadEnd(false);
    }

    @Override
    public void onLoadMoreFailed(Throwable t) {
        // Reached when a follow toggle fails. It only shows a toast and leaves the row's follow
        // state unchanged.
        ToastUtils2.showToast(getContext(), "通信失败鸟~");
    }

    @Override
    public void onFollowStatusChanged(long topicId, int followStatus, int postion) {
        // The position was captured when the request started, so it is checked to still hold the
        // same topic before anything changes.
        TopicBean topic = adapter.getTopic(postion);
        if (topic == null || topic.topicId != topicId) {
            return;
        }

        // Posts EventMessage type 25 when the new status is 1 and type 26 otherwise, each carrying
        // a TopicItem built from the topic. The row is updated afterwards.
        if (followStatus == 1) {
            EventBus.getDefault().post(new EventMessage(25, new TopicItem(topic)));
        } else {
            EventBus.getDefault().post(new EventMessage(26, new TopicItem(topic)));
        }
        adapter.updateFollowStatus(topicId, followStatus, postion);
    }

    @Override
    public void onTopicClicked(int position, long topicId, String title) {
        // With a host listener, the tapped position is reported first. A fragment opened from the
        // public feed then returns the topic to the host; any other fragment opens the detail
        // page.
        if (topicSelectListener != null) {
            topicSelectListener.onCardPositionSelected(position);
            if (fromPublicFeed) {
                topicSelectListener.onTopicSelected(topicId, title);
            } else {
                presenter.openTopicDetail(topicId);
            }
        } else {
            presenter.openTopicDetail(topicId);
        }
    }

    @Override
    public void onAttentionClicked(int postion) {
        TopicBean topicBean = adapter.getTopic(postion);
        if (topicBean == null) {
            return;
        }

        // The current status is passed so the presenter can request the opposite one.
        presenter.toggleFollow(topicBean.topicId, topicBean.userFollowStatus, postion);
    }

    @Override
    public void onDestroyView() {
        // Releasing the adapter empties its list and drops the click listener that points back to
        // this fragment.
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }

    public void onPageVisible() {}

    /**
     * Implemented by the host activity. onCardPositionSelected is called on every topic tap, and
     * onTopicSelected only for fragments opened from the public feed.
     */
    public interface TopicSelectListener {
        void onTopicSelected(long topicId, String title);

        void onCardPositionSelected(int position);
    }

}
