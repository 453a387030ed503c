/*
 * Shows recommended topics in a three-column grid, using a RecyclerView inflated from a layout
 * into this FrameLayout. Every constructor runs init, which inflates the layout, finds the list
 * and installs the adapter, so setTopics and setItems can be called right after construction.
 * setItems turns generic TopicItem entries into TopicBeans before handing them to the adapter. A
 * click on a grid cell goes to both the topic listener and the ItemListView callback, each only if
 * it is set.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.RecommendTopicAdapter;
import com.iqiyi.acg.componentmodel.view.ItemListView;
import com.iqiyi.acg.componentmodel.view.TopicItem;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicView extends FrameLayout implements ItemListView {
    private RecyclerView recyclerView;
    private RecommendTopicAdapter adapter;
    private Context context;
    private OnTopicClickListener topicClickListener;
    private ItemListView.ItemClickCallback clickCallback;

    @Override
    public void setNestedScrollEnabled(boolean nestedScrollEnabled) {
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(nestedScrollEnabled);
        }
    }

    @Override
    public void setOnClickCallback(ItemClickCallback callback) {
        clickCallback = callback;
    }

    public RecommendTopicView(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Receives the full TopicBean on each click; it works independently of setOnClickCallback.
     */
    public void setOnNewTopicItemClickListener(OnTopicClickListener listener) {
        this.topicClickListener = listener;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Inflation must come before initRecyclerView, and that before setupAdapter, because
        // setupAdapter dereferences the recycler view found there.
        inflate(this.context, R.layout.recommend_topic_view_layout, this);
        initRecyclerView();
        setupAdapter();
    }

    private void setupAdapter() {
        // Each topic takes one cell, so seven topics fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new RecommendTopicAdapter(context);
        recyclerView.setAdapter(adapter);
        // The two listeners are independent: either, both or neither may be set, and each is
        // checked for null on every click.
        adapter.setOnItemClickListener(new OnTopicClickListener() {
            @Override
            public void onTopicClick(TopicBean topic, int position) {
                if (topicClickListener != null) {
                    topicClickListener.onTopicClick(topic, position);
                }
                if (clickCallback != null) {
                    // This callback gets the topic id and title rather than the bean itself.
                    clickCallback.onItemClick(position, topic.topicId, topic.title);
                }
            }
        });
    }

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recommend_topic_recycler_view);
    }

    /**
     * Passes the list, possibly null, straight to the adapter.
     */
    public void setTopics(@Nullable List<TopicBean> topicBeans) {
        adapter.setTopics(topicBeans);
    }

    @Override
    public void setItems(List<TopicItem> newTopics) {
        // A null or empty input still yields an empty list, so the adapter always gets a non-null
        // list from this path.
        List<TopicBean> topics = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newTopics)) {
            for (int i = 0; i < newTopics.size(); i++) {
                topics.add(convertToTopic(newTopics.get(i)));
            }
        }
        setTopics(topics);
    }

    /**
     * Copies the shared TopicItem fields into a TopicBean; fields not listed here keep their
     * TopicBean defaults.
     */
    private TopicBean convertToTopic(TopicItem topicData) {
        TopicBean topicBean = new TopicBean(topicData.id, topicData.title);
        topicBean.brief = topicData.brief;
        topicBean.smallPic = topicData.smallPic;
        topicBean.largePic = topicData.largePic;
        topicBean.feedCount = topicData.feedCount;
        topicBean.onlineFeedCount = topicData.onlineFeedCount;
        topicBean.followCount = topicData.followCount;
        topicBean.userFollowStatus = topicData.userFollowStatus;
        topicBean.recent = topicData.recent;
        return topicBean;
    }
}
