/*
 * Lists related videos. Each row is a RelatedVideosItem view created in code with the stored
 * context and filled through its setData with the bean and its position. setVideos stores the list
 * as given and rebinds all rows, and a null list yields no rows.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class RelatedVideosAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RelatedVideosBean> videos;

    public RelatedVideosAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(List<RelatedVideosBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always makes a RelatedVideosItem, so this cast holds for every
        // holder.
        RelatedVideosItem itemView = (RelatedVideosItem) holder.itemView;
        itemView.setData(videos.get(position), position);
    }

    @Override
    public RelatedVideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelatedVideosItem root = new RelatedVideosItem(context);
        return new RelatedVideosViewHolder(root);
    }


    class RelatedVideosViewHolder extends RecyclerView.ViewHolder {

        public RelatedVideosViewHolder(View itemView) {
            super(itemView);
        }
    }
}
