/*
 * Lists albums to pick from, each drawn by the layout its type names: 33 as a selectable album, 44
 * as a detail album and anything else as the add entry. Taps are forwarded to the
 * AlbumActionListener. Selecting or inserting an album first clears the others that are selected,
 * and each changed row gets a payload 3 refresh that only redraws its selection marker.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.ArrayList;
import java.util.List;

public class FeedAlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Owned list: setAlbums and appendAlbums copy entries into it rather than keeping the caller's
     * list.
     */
    private List<FeedAlbumBean> albums;

    private AlbumActionListener listener;

    public FeedAlbumListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        albums = new ArrayList<>();
    }

    public void setListener(AlbumActionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds albums at the end; when the list was empty everything is refreshed, else only the new
     * range, e.g. 4 existing plus 2 new notifies positions 4 and 5.
     */
    public void appendAlbums(@NonNull List<FeedAlbumBean> albums) {
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }

        int start = this.albums.size();

        this.albums.addAll(albums);
        if (start <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, albums.size());
        }
    }

    /**
     * Null for an empty list or an out-of-range position.
     */
    @Nullable
    public FeedAlbumBean getAlbum(int position) {
        if (albums == null || albums.size() <= 0) {
            return null;
        }
        if (position >= albums.size() || position < 0) {
            return null;
        } else {
            return albums.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing album reports 22, which falls through to the add layout in onCreateViewHolder.
        FeedAlbumBean album = getAlbum(position);
        return album == null ? 22 : album.getType();
    }

    /**
     * 支持不同类型的列表pin刷新
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Plain bind without payloads; otherwise only code 3 on a selectable album row is handled,
        // by redrawing its marker.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
            return;
        }

        if (holder instanceof AlbumItemViewHolder) {
            AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) holder;

            for (int i = 0; i < payloads.size(); i++) {
                int refreshType = (int) payloads.get(i);
                if (refreshType == 3) {
                    viewHolder.updateSelectState();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 33) {
            View view = inflater.inflate(R.layout.album_normal_item_layout, parent, false);
            return new AlbumItemViewHolder(view);
        } else if (viewType == 44) {
            View view = inflater.inflate(R.layout.album_detail_item_layout, parent, false);
            return new AlbumDetailItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.album_add_item_layout, parent, false);
            return new AlbumAddViewHolder(view);
        }
    }

    /**
     * Clears and refills the owned list, then redraws everything; selection flags stay as set on
     * the given albums.
     */
    public void setAlbums(@NonNull List<FeedAlbumBean> albums) {
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        this.albums.clear();

        this.albums.addAll(albums);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row only gets a click handler, since it shows no data.
        if (holder instanceof AlbumAddViewHolder) {
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAddAlbumClicked();
                }
            });
        } else if (holder instanceof AlbumItemViewHolder) {
            AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) holder;
            FeedAlbumBean album = getAlbum(position);
            viewHolder.bind(album);
            // The album is captured at bind time, so a click reports the album this row was last
            // bound to.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null && album != null) {
                    listener.onAlbumClicked(album);
                }
            });
        } else if (holder instanceof AlbumDetailItemViewHolder) {
            AlbumDetailItemViewHolder viewHolder = (AlbumDetailItemViewHolder) holder;
            FeedAlbumBean album = getAlbum(position);
            viewHolder.bind(album);
            // The position is read at click time, so it follows moves made since binding.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null && album != null) {
                    listener.onDetailAlbumClicked(album, viewHolder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Needs at least one album already present, since insertion is at index 1, after the first
     * entry. Other selections are cleared and the new album arrives selected; no onAlbumSelected
     * call is made here.
     */
    public void insertAlbum(@NonNull FeedAlbumBean albumBean) {
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        clearSelection(false);

        albumBean.setSelected(true);
        this.albums.add(1, albumBean);
        notifyItemInserted(1);
    }

    public void updateSelection(String albumId, boolean select) {
        // Empty lists and empty ids are ignored.
        if (albums == null || albums.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // Selecting first clears any other selected album, so the new choice replaces the old one.
        if (select) {
            clearSelection(false);
        }

        for (int i = 0; i < albums.size(); i++) {
            FeedAlbumBean bean = albums.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.getAlbumId())) {
                if (albumId.equals(bean.getAlbumId())) {
                    bean.setSelected(select);
                    notifyItemChanged(i, 3);

                    // Each matching album is reported: the bean when selected, null when
                    // deselected. When nothing matches, an earlier selection may already have been
                    // cleared with no callback.
                    if (select) {
                        if (listener != null) {
                            listener.onAlbumSelected(bean);
                        }
                    } else {
                        if (listener != null) {
                            listener.onAlbumSelected(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the given flag on every currently selected album and refreshes those rows with payload
     * 3; callers pass false, so it deselects them. Rows that are not selected are left alone and
     * not redrawn.
     */
    private void clearSelection(boolean select) {
        if (albums == null || albums.size() <= 0) {
            return;
        }

        for (int i = 0; i < albums.size(); i++) {
            FeedAlbumBean bean = albums.get(i);
            if (bean != null) {
                if (bean.isSelected()) {
                    bean.setSelected(select);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }
}
