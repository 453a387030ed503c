/*
 * One entry in an album's horizontal feed list, showing a feed's title. Taps are reported to the
 * hosting context when it implements AlbumFeedCallback. The id of the currently open feed is read
 * once from the host at construction and marks the matching entry as selected when data is bound.
 * setData stores the feed and its position, which the click handler reads later.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;

public class LongFeedDetailAlbumFeedChildItemView extends FrameLayout {
    Context context;

    TextView titleView;
    View rootView;

    AlbumFeedModel.FeedsBean feed;
    int position;

    String selectedFeedId;

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context) {
        this(context, null);
    }


    void initViews() {
        titleView = rootView.findViewById(R.id.album_feed_title);
    }

    public void setData(int position, AlbumFeedModel.FeedsBean feed){
        this.position = position;
        this.feed = feed;
        // The item is hidden when the feed is null or has neither a title nor a description. With
        // only a description, that text stands in for the title.
        setVisibility(this.feed == null || (TextUtils.isEmpty(feed.getTitle()) && TextUtils.isEmpty(feed.getDescription())) ? GONE : VISIBLE);
        if(this.feed == null)
            return;
        titleView.setText(TextUtils.isEmpty(feed.getTitle()) ? feed.getDescription() : feed.getTitle());
        // The feed id is turned into a string before the comparison, so an entry whose id equals
        // the stored id is drawn selected.
        titleView.setSelected(TextUtils.equals(selectedFeedId, "" + this.feed.getFeedId()));
    }

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailAlbumFeedChildItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_detail_albumfeed_childitem, this);
        initViews();
        if(this.context != null && this.context instanceof AlbumFeedCallback){
            selectedFeedId = ((AlbumFeedCallback) this.context).getCurrentFeedId();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context == null || !(context instanceof AlbumFeedCallback)
                || feed == null) {
                    return;
                }
                // A video feed reports only when it has video info, and does nothing without it.
                // Positions are reported one-based, so the entry at index 0 is sent as 1.
                if(feed.isVideo()){
                    if(feed.getVideoInfo() != null){
                        ((AlbumFeedCallback) context).onVideoClick(feed.getFeedId() + "", feed.getVideoInfo(), position + 1);
                    }
                }else{
                    ((AlbumFeedCallback) context).onAlbumFeedClick(feed.getFeedId() + "", position + 1);
                }
            }
        });
    }


}
