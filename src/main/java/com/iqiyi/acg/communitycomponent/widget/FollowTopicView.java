/*
 * Shows topics in a horizontally scrolling list backed by FollowTopicAdapter. Each constructor
 * runs init, which inflates the layout, finds the RecyclerView, and only then attaches a
 * horizontal LinearLayoutManager and a new adapter. After construction the public methods can
 * delegate to that adapter. Topic data and the click listener pass straight to the adapter; the
 * view keeps no topic list of its own.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.FollowTopicAdapter;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

public class FollowTopicView extends FrameLayout {
    private Context context;

    private FollowTopicAdapter adapter;
    private OnTopicClickListener newTopicItemClickListener;
    private RecyclerView recyclerView;

    public FollowTopicView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FollowTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    public FollowTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.follow_topic_view_layout, this);

        // findViews must follow inflate, which attaches the layout as children, and precede
        // setupRecyclerView, which dereferences the found RecyclerView.
        findViews();

        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.follow_topic_recycler_view);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowTopicAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the adapter's topics and, when any remain, jumps back to position 0, so a new list
     * does not open at the previous scroll offset.
     */
    public void setTopics(@Nullable List<TopicBean> topics) {
        adapter.setTopics(topics);
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void addTopic(@Nullable TopicBean topicBean) {
        // A topic lacking a small picture or a title is dropped before it reaches the adapter.
        if (topicBean == null || TextUtils.isEmpty(topicBean.smallPic) || TextUtils.isEmpty(topicBean.getTitle()))
            return;
        adapter.addTopic(topicBean);
    }

    public void appendTopic(@Nullable TopicBean topicBean) {
        if (topicBean == null || TextUtils.isEmpty(topicBean.smallPic) || TextUtils.isEmpty(topicBean.getTitle()))
            return;
        adapter.removeTopic(topicBean);
    }

    public void setOnNewTopicItemClickListener(OnTopicClickListener newTopicItemClickListener) {
        this.newTopicItemClickListener = newTopicItemClickListener;
        // A null listener is stored but not forwarded, so the adapter keeps whichever listener it
        // had before.
        if (this.newTopicItemClickListener != null) {
            adapter.setOnItemClickListener(this.newTopicItemClickListener);
        }
    }
}
