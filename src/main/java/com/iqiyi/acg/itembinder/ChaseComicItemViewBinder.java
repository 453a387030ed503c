/*
 * Binds a ComicBean into a cell of the chase list. Each bind sends a show pingback with the
 * adapter position, stores the bean in the holder and hands it to the cover view. The holder's
 * cover and dislike click handlers forward the stored bean and the current position to the
 * listener. When no listener is set, pingbacks and clicks are dropped.
 */
package com.iqiyi.acg.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.commonwidget.common.ChaseItemCoverView;

import me.drakeet.multitype.ItemViewBinder;

public class ChaseComicItemViewBinder extends ItemViewBinder<ComicBean, ChaseComicItemViewBinder.ChaseComicViewHolder> {

    public interface ChaseItemClickListener {
        void onItemClick(ComicBean bean, int position);

        void onRejectReasonClick(ImageView view, ComicBean bean, int position);

        void uploadPingback(String pos, ComicBean bean);
    }

    private ChaseItemClickListener mListener;

    public void setChaseItemClickListener(ChaseItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ChaseComicViewHolder chaseComicViewHolder, @NonNull ComicBean comicBean) {

        // Fires on every bind, before the holder's bean is replaced, so repeated scrolling reports
        // the same cell again.
        if (mListener != null && comicBean != null) {
            mListener.uploadPingback("" + chaseComicViewHolder.getAdapterPosition(), comicBean);
        }

        chaseComicViewHolder.comic = comicBean;

        chaseComicViewHolder.coverView.setComicInfo(comicBean);
    }

    @Override
    @NonNull
    protected ChaseComicViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_chase_pc_day, viewGroup, false);
        return new ChaseComicViewHolder(view);
    }

    class ChaseComicViewHolder extends RecyclerView.ViewHolder {

        /**
         * 漫画列表封面。
         */
        private ChaseItemCoverView coverView;

        /**
         * Updated on each bind; the click lambdas read this field when clicked, not when they are
         * created.
         */
        private ComicBean comic;

        public ChaseComicViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.chase_cover);

            // At construction comic is still null, so the cover view first receives null; each
            // bind then passes the real bean.
            coverView.setComicInfo(comic);

            // The position is read at click time through getAdapterPosition, so it reflects where
            // the cell is then.
            coverView.setComicUnLikeClickListener(v -> {
                if (mListener != null) {
                    mListener.onRejectReasonClick(v, comic, getAdapterPosition());
                }
            });

            coverView.setComicCoverClickListener(() -> {
                if (mListener != null) {
                    mListener.onItemClick(comic, getAdapterPosition());
                }
            });

        }

    }
}
