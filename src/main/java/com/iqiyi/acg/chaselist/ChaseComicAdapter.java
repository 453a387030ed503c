/*
 * Binds a ComicBean to a ChaseItemCoverView for a multitype list. It forwards shown, cover-click
 * and unlike-click events to an optional listener, along with the holder's adapter position. Each
 * holder stores the last bound bean, so the click lambdas, which are set once in the constructor,
 * always act on the current item.
 */
package com.iqiyi.acg.chaselist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.commonwidget.common.ChaseItemCoverView;

import me.drakeet.multitype.ItemViewBinder;

public class ChaseComicAdapter extends ItemViewBinder<ComicBean, ChaseComicAdapter.ChaseViewHolder> {

    private ChaseComicListener listener;

    @NonNull
    @Override
    protected ChaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChaseViewHolder(inflater.inflate(R.layout.item_chase_pc_day, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChaseViewHolder holder, @NonNull ComicBean comicBean) {
        if (listener != null && comicBean != null) {
            // Fires on every bind, including rebinds during scrolling, with the position passed as
            // a string.
            listener.onItemShown(String.valueOf(holder.getAdapterPosition()), comicBean);
        }
        // Stored before display so later clicks refer to this bean rather than to a recycled one.
        holder.comic = comicBean;
        holder.coverView.setComicInfo(comicBean);
    }

    /**
     * Non-static, so the click lambdas read the adapter's current listener at click time, and a
     * listener set later also applies to existing holders.
     */
    class ChaseViewHolder extends RecyclerView.ViewHolder {
        private ChaseItemCoverView coverView;

        private ComicBean comic;

        public ChaseViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.chase_cover);
            // comic is still null here; setComicInfo is called again in onBindViewHolder with the
            // real bean.
            coverView.setComicInfo(comic);
            coverView.setComicUnLikeClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder has
                    // been removed from the adapter.
                    listener.onUnlikeClick(v, comic, getAdapterPosition());
                }
            });
            coverView.setComicCoverClickListener(() -> {
                if (listener != null) {
                    listener.onCoverClick(comic, getAdapterPosition());
                }
            });

        }
    }

    public void setListener(ChaseComicListener listener) {
        this.listener = listener;
    }

    public interface ChaseComicListener {
        void onUnlikeClick(ImageView view, ComicBean comic, int position);

        void onCoverClick(ComicBean comic, int position);

        void onItemShown(String pos, ComicBean comic);
    }
}
