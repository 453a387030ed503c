/*
 * RecyclerView adapter that binds each comic detail bean into a card with a cover, title, author,
 * up to three tags and a serialization line. setData replaces the list and addData appends to it.
 * Each calls notifyDataSetChanged only when the item count differs from before. Taps on a card go
 * to one optional ItemClickListener, along with the position and bean from that bind.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.util.ArrayList;
import java.util.List;

class AuthorWorksListAdapter extends RecyclerView.Adapter
        <AuthorWorksListAdapter.AuthorWorksViewHolder> {
    /**
     * Items are copied into this adapter-owned list with addAll, so later changes to the caller's
     * list structure don't change what is shown.
     */
    private final List<ComicDetailNBean> itemsBeanList = new ArrayList<>();
    private LayoutInflater inflater;

    AuthorWorksListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<ComicDetailNBean> data) {
        // A null or empty page adds nothing, and because the count is unchanged no notify is sent.
        int origin = itemsBeanList.size();
        if (data != null && data.size() > 0) {
            itemsBeanList.addAll(data);
        }
        if (itemsBeanList.size() != origin) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return itemsBeanList.size();
    }

    public void setData(List<ComicDetailNBean> data) {
        // The change check compares counts only. Example: 20 items before and 5 after triggers a
        // notify.
        int origin = itemsBeanList.size();
        itemsBeanList.clear();
        if (data != null && data.size() > 0) {
            itemsBeanList.addAll(data);
        }
        if (itemsBeanList.size() != origin) {
            notifyDataSetChanged();
        }
    }

    public interface ItemClickListener {
        void onClick(int position, ComicDetailNBean itemsBean);
    }

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }

    @Override
    public void onBindViewHolder(AuthorWorksViewHolder holder, final int position) {
        final ComicDetailNBean boy = itemsBeanList.get(position);
        String cover = boy.pic;
        if (cover != null) {
            holder.coverImage.setImageURI(Uri.parse(cover));
        }

        String title = boy.title;
        if (title != null) {
            holder.titleText.setText(title);
        }

        String author = boy.authorsName;
        if (author != null) {
            holder.authorText.setText(author);
        }else{
            // A missing author name shows the fixed anonymous label instead.
            holder.authorText.setText("佚名");
        }
        List<String> tagList = boy.comicTags;
        // Tag views are hidden first, then shown for each tag this item has, so a recycled holder
        // does not keep tags from an earlier item.
        holder.tag1Text.setVisibility(View.GONE);
        holder.tag2Text.setVisibility(View.GONE);
        holder.tag3Text.setVisibility(View.GONE);
        if (tagList != null){
            if(tagList.size() > 0 ){
                holder.tag1Text.setVisibility(View.VISIBLE);
                holder.tag1Text.setText(tagList.get(0));
            }

            if(tagList.size() > 1 ){
                holder.tag2Text.setVisibility(View.VISIBLE);
                holder.tag2Text.setText(tagList.get(1));
            }

            if(tagList.size() > 2 ){
                holder.tag3Text.setVisibility(View.VISIBLE);
                holder.tag3Text.setText(tagList.get(2));
            }
        }

        int serializeStatus = boy.serializeStatus;

        // Status 1 shows the finished label, 2 shows the episode count, and any other value shows
        // the unknown label. Example: status 2 with episodeCount 36 shows "更新到36话".
        switch (serializeStatus) {
            case 1: {
                holder.latestEpisodeText.setText("已完结 ");
            }  break;
            case 2: {
                holder.latestEpisodeText.setText("更新到" + boy.episodeCount + "话");
            } break;
            default: {
                holder.latestEpisodeText.setText("未知状态 ");
            } break;
        }

        // A new listener is set on every bind, capturing that bind's position and bean.
        // mItemClickListener is read when the tap happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null){
                    mItemClickListener.onClick(position,boy);
                }
            }
        });
    }

    @Override
    public AuthorWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthorWorksViewHolder(
                inflater.inflate(R.layout.view_comic_more_list_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the adapter position.
        return position;
    }

    static class AuthorWorksViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView titleText;
        TextView authorText;
        TextView tag1Text;
        TextView tag2Text;
        TextView tag3Text;
        TextView latestEpisodeText;

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        AuthorWorksViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            titleText = itemView.findViewById(R.id.title);
            authorText = itemView.findViewById(R.id.author);
            tag1Text = itemView.findViewById(R.id.tag1);
            tag2Text = itemView.findViewById(R.id.tag2);
            tag3Text = itemView.findViewById(R.id.tag3);
            latestEpisodeText = itemView.findViewById(R.id.latestEpisode);
        }
    }
}
