/*
 * Shows a list of album feed cards. setFeeds swaps in the list and redraws, getItemCount reads its
 * size, and each row is a LongFeedDetailAlbumFeedChildItemView built in code and filled with its
 * position and bean.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedChildItemView;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;

import java.util.List;

public class AlbumFeedListChildAdapter extends RecyclerView.Adapter {
    Context context;
    List<AlbumFeedModel.FeedsBean> feeds;

    public AlbumFeedListChildAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and rebinds every row; a null list is allowed and shows no
     * rows.
     */
    public void setFeeds(List<AlbumFeedModel.FeedsBean> feeds) {
        this.feeds = feeds;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LongFeedDetailAlbumFeedChildItemView) holder.itemView).setData(position, feeds.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FrameLayout view = new LongFeedDetailAlbumFeedChildItemView(context);
        // Each card is 95 + 14 + 17 + 12 = 138 dp wide, converted to pixels, and as tall as its
        // parent, since -1 is MATCH_PARENT.
        view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils2.dp2px(context, 95 + 14 + 17 + 12), -1));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
