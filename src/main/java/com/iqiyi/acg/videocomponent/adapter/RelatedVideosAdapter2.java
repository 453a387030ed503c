/*
 * Supplies a list of RelatedVideosBean items to a list view, binds each row to a RelatedVideosItem
 * and reports every bound row to an optional ItemShowListener. setVideos replaces the list and
 * triggers a redraw, and the count and item lookups treat a null list as empty.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class RelatedVideosAdapter2 extends BaseAdapter{
    public interface ItemShowListener {
        void onItemShown(String itemNum, RelatedVideosBean bean);
    }

    private Context context;
    private List<RelatedVideosBean> videos;
    private ItemShowListener listener;

    public void setListener(ItemShowListener listener){
        this.listener = listener;
    }

    public RelatedVideosAdapter2(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is reused when the list view passes one back; only a null convertView creates a
        // new item.
        if(convertView == null)  convertView = new RelatedVideosItem(context);

        ((RelatedVideosItem)convertView).setData((RelatedVideosBean) getItem(position), position);

        // This fires on every bind, so a row scrolled out and back reports the same position
        // again. The position is passed as a decimal string, e.g. 3 becomes "3".
        if(listener != null && getItem(position) != null)  listener.onItemShown(String.valueOf(position), (RelatedVideosBean) getItem(position));

        return convertView;
    }

    public void setVideos(List<RelatedVideosBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
}
