/*
 * A vertical list of related videos with a title and a footer text. The constructors inflate the
 * layout, and initViews connects the RecyclerView to a RelatedVideosAdapter built from the same
 * Context. setData passes a non-empty list to the adapter or hides the whole view. setHasMore
 * toggles the footer independently of the list.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.RelatedVideosAdapter;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class RelatedVideosView extends FrameLayout {

    Context context;

    View rootView;

    TextView footerView;
    RecyclerView recyclerView;

    RelatedVideosAdapter adapter;

    public RelatedVideosView(@NonNull Context context) {
        this(context, null);
    }

    public RelatedVideosView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedVideosView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_video_recommendmore, this);
        initViews();
    }

    private void initViews() {
        footerView = rootView.findViewById(R.id.footerTextView);
        TextView titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recommend_list);

        // The custom manager keeps vertical layout and only reports that it cannot scroll
        // horizontally.
        RecyclerView.LayoutManager layoutManager = new NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the view's Context, which is also what RelatedVideosItem checks for its
        // click callback.
        adapter = new RelatedVideosAdapter(context);
        recyclerView.setAdapter(adapter);
    }



    /**
     * Inner (non-static) class, so each instance holds a reference to the enclosing
     * RelatedVideosView.
     */
    class NoScrollLinearLayoutManager extends LinearLayoutManager{

        public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }

    public void setData(List<RelatedVideosBean> videos) {
        // Null or empty input hides the view and returns before the adapter is touched, so the
        // adapter keeps its previous list.
        setVisibility(videos == null || videos.size() == 0 ? GONE : VISIBLE);
        if (videos == null || videos.size() == 0) return;

        adapter.setVideos(videos);
    }

    public void setHasMore(boolean hasMore) {
        // Inverted: the footer is visible only when hasMore is false, that is, once the list has
        // no further items.
        footerView.setVisibility(hasMore ? GONE : VISIBLE);
    }
}
