/*
 * Shows ComicDetailNBean rows in a RecyclerView, each with cover, title, author, up to three tags
 * and a status line. The adapter holds its own list: setComics replaces its contents and
 * appendComics adds to them. A row click goes to the registered OnComicClickListener with the
 * row's position and data.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.util.ArrayList;
import java.util.List;

class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ComicViewHolder> {

    /**
     * The adapter's own list; incoming lists are copied in with addAll, not kept.
     */
    private final List<ComicDetailNBean> comics = new ArrayList<>();
    private LayoutInflater inflater;

    ComicListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setComics(List<ComicDetailNBean> comics) {
        this.comics.clear();
        if (comics != null && comics.size() > 0) {
            this.comics.addAll(comics);
        }
        // Always refreshes, since a list of the same length can still hold different comics.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    /**
     * A null or empty list changes nothing and triggers no refresh; a refresh happens only when
     * the count grew.
     */
    public void appendComics(List<ComicDetailNBean> comics) {
        int lastVisibleCount = this.comics.size();
        if (comics != null && comics.size() > 0) {
            this.comics.addAll(comics);
        }
        if (this.comics.size() != lastVisibleCount) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ComicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComicViewHolder(inflater.inflate(R.layout.view_comic_more_list_item, parent, false));
    }

    public void setOnComicClickListener(OnComicClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ComicViewHolder holder, final int position) {
        final ComicDetailNBean data = comics.get(position);
        if (data.pic != null) {
            holder.cover.setImageURI(Uri.parse(data.pic));
        }
        if (data.title != null) {
            holder.title.setText(data.title);
        }
        // A missing author name shows a fixed placeholder text instead.
        if (data.authorsName != null) {
            holder.author.setText(data.authorsName);
        } else {
            holder.author.setText("佚名");
        }

        // Tag views are hidden first, then shown for each tag this item has, so a recycled holder
        // does not keep tags from an earlier item.
        holder.tag1.setVisibility(View.GONE);
        holder.tag2.setVisibility(View.GONE);
        holder.tag3.setVisibility(View.GONE);
        // Tags past the third are ignored. For example, two tags make tag1 and tag2 visible while
        // tag3 stays hidden.
        if (data.comicTags != null) {
            if (data.comicTags.size() > 0) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(data.comicTags.get(0));
            }
            if (data.comicTags.size() > 1) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(data.comicTags.get(1));
            }
            if (data.comicTags.size() > 2) {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setText(data.comicTags.get(2));
            }
        }

        // Status 2 shows the episode count, status 1 a fixed finished text, and any other value a
        // fixed unknown-status text.
        switch (data.serializeStatus) {
            case 2:
                holder.latestEpisode.setText("更新到"+ data.episodeCount + "话");
                break;
            case 1:
                holder.latestEpisode.setText("已完结 ");
                break;
            default:
                holder.latestEpisode.setText("未知状态 ");
                break;
        }

        // The listener is read at click time, so setting it after binding still works; position is
        // the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onComicClick(position, data);
                }
            }
        });
    }

    /**
     * Item ids equal the adapter position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnComicClickListener {
        void onComicClick(int position, ComicDetailNBean data);
    }

    private OnComicClickListener clickListener;

    /**
     * Looks up each row's views once per inflated layout so binding only sets values.
     */
    static class ComicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView tag1;
        TextView tag2;
        TextView tag3;
        TextView latestEpisode;

        ComicViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
            tag1 = (TextView) itemView.findViewById(R.id.tag1);
            tag2 = (TextView) itemView.findViewById(R.id.tag2);
            tag3 = (TextView) itemView.findViewById(R.id.tag3);
            latestEpisode = (TextView) itemView.findViewById(R.id.latestEpisode);
        }
    }
}
