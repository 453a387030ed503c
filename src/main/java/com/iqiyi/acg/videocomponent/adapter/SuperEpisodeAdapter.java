/*
 * Lists the albums of a series as cards with a cover, a title and popularity text, in a vertical
 * or horizontal layout chosen at construction. setAlbums and setSelectedId set which album is
 * current. Binding compares each album's entity id with that value to show a playing marker, tint
 * the title and select the cover mask. Taps forward the album to the OnSuperEpisodeClickListener.
 * findSelectedPosition gives a scroll target by looking up the selected id among the albums' anime
 * ids.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class SuperEpisodeAdapter extends RecyclerView.Adapter<SuperEpisodeAdapter.SuperEpisodeViewHolder> {
    private Context context;
    private List<VideoDetailBean.SuperAlbumListBean> albums = new ArrayList<>();
    private String selectedId;
    private boolean vertical;
    private OnSuperEpisodeClickListener clickListener;

    public SuperEpisodeAdapter(Context context, boolean vertical) {
        // Only the application context is held. onCreateViewHolder inflates with it, so rows must
        // be created before clearAlbums sets it to null.
        this.context = context.getApplicationContext();
        this.vertical = vertical;
    }
    public void clearAlbums() {
        if (albums != null) {
            albums = new ArrayList<>();
            notifyDataSetChanged();
        }
        this.context = null;
    }

    @Override
    public int getItemCount() {
        // albums is never null: it starts empty, setAlbums rejects null and clearAlbums assigns a
        // new list.
        return albums.size();
    }

    public void setClickListener(OnSuperEpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SuperEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root;
        if (vertical) {
            root = inflater.inflate(R.layout.super_episode_layout_vetical_item, parent, false);
        } else {
            root = inflater.inflate(R.layout.super_episode_layout_item, parent, false);
        }

        SuperEpisodeViewHolder viewHolder = new SuperEpisodeViewHolder(root);
        return viewHolder;
    }

    public void setAlbums(List<VideoDetailBean.SuperAlbumListBean> albums, String selectedId) {
        // A null list is ignored, which leaves both the old albums and the old selected id in
        // place.
        if (albums == null) {
            return;
        }
        this.albums = albums;
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SuperEpisodeViewHolder holder, int position) {
        final VideoDetailBean.SuperAlbumListBean album = albums.get(position);
        String title;
        // A TV-version album with a non-zero season shows a label formatted from its season
        // number. Season 0 and all other albums fall back to the album title.
        if (album.isIs_tv_version() && album.getSeason() != 0) {
            title = String.format("第%d季", album.getSeason());
        } else {
            title = album.getTitle();
        }
        holder.nameView.setText(title);
        // The image URL is passed through BitmapUtils.readCachedValue with a size suffix before it
        // is loaded.
        holder.coverView.setImageURI(BitmapUtils.readCachedValue(album.getImage_url(), "_1080_608"));
        // NumberFormatter.formatCountCn formats the hot score, and a fixed suffix follows it.
        holder.updateView.setText(NumberFormatter.formatCountCn(album.hot_score) + "人气");
        // TextUtils.equals is null-safe, so with no selected id only an album whose entity id is
        // also null is marked.
        if (TextUtils.equals(selectedId, album.entity_id)) {
            holder.setSelected(true, position);
        } else {
            holder.setSelected(false, position);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSuperEpisodeClick(view, album);
                }
            }
        });
    }

    /**
     * Returns 0 when the list is empty or nothing matches, so a miss looks the same as a match on
     * the first card. This method matches on getAnimeId, while binding matches on entity_id.
     */
    public int findSelectedPosition() {
        if (albums == null || albums.size() == 0) {
            return 0;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (TextUtils.equals(albums.get(i).getAnimeId(), selectedId)) {
                return i;
            }
        }
        return 0;
    }

    class SuperEpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RelativeLayout container;
        CommonCoverDraweeView coverView;
        TextView updateView;
        ImageView playingView;
        View coverMaskView;

        public SuperEpisodeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            container = itemView.findViewById(R.id.container);
            coverView = itemView.findViewById(R.id.image);
            updateView = itemView.findViewById(R.id.tv_item_update);
            playingView = itemView.findViewById(R.id.img_playing);
            coverMaskView = itemView.findViewById(R.id.toolbar_view_catalog_item_cover_fg);
        }

        /**
         * A selected card selects the cover mask, shows the playing icon and uses the highlight
         * title color. Any other card reverses all three.
         */
        public void setSelected(boolean selectd, int position) {
            if (selectd) {
                coverMaskView.setSelected(true);
                playingView.setVisibility(View.VISIBLE);
                nameView.setTextColor(Color.parseColor("#FF00E699"));
            } else {
                coverMaskView.setSelected(false);
                playingView.setVisibility(View.GONE);
                nameView.setTextColor(Color.parseColor("#e61a1a1a"));
            }
        }
    }

    public interface OnSuperEpisodeClickListener {
        void onSuperEpisodeClick(View view, VideoDetailBean.SuperAlbumListBean albumListBean);
    }
}
