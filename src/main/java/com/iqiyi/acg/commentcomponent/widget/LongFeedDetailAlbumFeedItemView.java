/*
 * A block that shows an album's title above a horizontal list of its feeds. The constructor
 * inflates the layout and sets up the list with a horizontal layout manager, 10 dp spacing between
 * items and a child adapter. setData binds the album and hides the block when there is nothing to
 * list. On the first binding it also scrolls the list to the feed the host reports as current.
 * Tapping the title notifies the host and opens the album detail screen with the album id.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.commentcomponent.adapter.AlbumFeedListChildAdapter;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;

public class LongFeedDetailAlbumFeedItemView extends FrameLayout {
    Context context;

    RecyclerView feedList;
    AlbumFeedListChildAdapter adapter;
    TextView titleView;
    LinearLayoutManager layoutManager;
    View rootView2;

    AlbumFeedModel album;

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context) {
        this(context, null);
    }

    void initViews() {
        titleView = rootView2.findViewById(R.id.feedlist_title);
        feedList = rootView2.findViewById(R.id.album_feed_list);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedList.setLayoutManager(layoutManager);
        feedList.addItemDecoration(new SpacingItemDecoration(ScreenUtils2.dp2px(context, 10.0F)));
        adapter = new AlbumFeedListChildAdapter(context);
        feedList.setAdapter(adapter);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context != null && context instanceof AlbumFeedCallback){
                    ((AlbumFeedCallback) context).onBottomAlbumClick();
                }

                // The album id is passed as a string under the key ALBUM_ID. The host is notified
                // first, whether or not the screen then opens.
                if(album != null && album.getAlbum() != null && !TextUtils.isEmpty(album.getAlbum().getId() + "") && !TextUtils.isEmpty(album.getAlbum().getUid())){
                    Bundle bundle = new Bundle();
                    bundle.putString("ALBUM_ID", album.getAlbum().getId() + "");
                    ActivityLauncher.launch(context, "album_detail", bundle);
                }
            }
        });
    }

    public void setData(int sectionIdex, AlbumFeedModel album){
        // Only the first binding, when no album was stored yet, triggers the scroll to the current
        // feed, so later rebinds keep the user's scroll position.
        boolean firstIn = this.album == null;

        this.album = album;
        // A null album, missing album info, or a null or empty feed list hides the whole block and
        // skips binding.
        boolean hide = (this.album == null || this.album.getAlbum() == null || this.album.getFeeds() == null || this.album.getFeeds().size() == 0);
        setVisibility(hide ? GONE : VISIBLE);
        if(hide)
            return;
        titleView.setText(album.getAlbum().getTitle());
        adapter.setFeeds(album.getFeeds());

        if(firstIn && album != null && context != null && context instanceof AlbumFeedCallback){
            int scrollPosition = -1;
            if(album.getFeeds() != null){
                // The loop does not stop at a match, so if two feeds share the current id the
                // later index wins.
                for(int i = 0; i < album.getFeeds().size(); i++){
                    AlbumFeedModel.FeedsBean bean = album.getFeeds().get(i);
                    if(TextUtils.equals(((AlbumFeedCallback) context).getCurrentFeedId() + "", bean.getFeedId())){
                        scrollPosition = i;
                    }
                }

                // Index 0 is already at the start of the list, so only a match beyond it schedules
                // a scroll.
                if(scrollPosition > 0 && layoutManager != null){
                    final int position = scrollPosition;
                    // The scroll waits 300 ms and is skipped if the activity is finishing by then.
                    // An offset of 0 puts the matched feed at the list's start edge.
                    feedList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(context == null || ((Activity)context).isFinishing()){
                                return;
                            }
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }, 300);
                }
            }
        }
    }

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailAlbumFeedItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView2 = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_detail_albumlistitem, this);
        initViews();

    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration{
        int spacing;
        public SpacingItemDecoration(int spacing){
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            // Only the right edge gets spacing, and every item but the last gets it. With three
            // feeds and 10 dp, items 0 and 1 get 10 dp and item 2 gets none.
            outRect.set(0, 0,  album != null && album.getAlbum() != null && position < album.getFeeds().size() - 1 ? spacing : 0, 0);
        }
    }
}
