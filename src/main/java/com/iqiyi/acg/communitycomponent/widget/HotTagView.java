/*
 * Shows feed tags in a horizontally scrolling list backed by HotTagAdapter. Construction inflates
 * the layout, finds the RecyclerView and then attaches a horizontal LinearLayoutManager and a new
 * adapter. setTags and the click listener pass straight through to that adapter.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.HotTagAdapter;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

public class HotTagView extends FrameLayout {
    private Context context;

    private HotTagAdapter adapter;
    private OnFeedTagClickListener tagItemClickListener;
    private RecyclerView recyclerView;

    public HotTagView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HotTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    public HotTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.hot_tag_view_layout, this);

        // findViews has to run after inflate and before setupRecyclerView, which dereferences the
        // found RecyclerView.
        findViews();

        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.hot_tag_recycler_view);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotTagAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the adapter's tags and, when the list is not empty, scrolls back to position 0, so
     * new tags start at the first item rather than the previous scroll offset.
     */
    public void setTags(List<FeedTagBean> tags) {
        adapter.setTags(tags);
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setOnTagItemClickListener(OnFeedTagClickListener tagItemClickListener) {
        this.tagItemClickListener = tagItemClickListener;
        // A null listener is only stored, which leaves the adapter's earlier listener in place.
        if (this.tagItemClickListener != null) {
            adapter.setOnItemClickListener(this.tagItemClickListener);
        }
    }
}
