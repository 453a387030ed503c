/*
 * Binds each ComicBean to a row that holds both a big cover view and a list cover view and shows
 * only one of them, chosen by the comic's show type. Each bind reports an impression and sets a
 * click handler, and both go through the ComicClickListener set by the fragment.
 */
package com.iqiyi.acg.comichome.feed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.commonwidget.common.FindBigCoverView;
import com.iqiyi.commonwidget.common.FindListCoverView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Feed 列表item Binder
 */
public class FeedRecommendItemBinder extends ItemViewBinder<ComicBean, FeedRecommendItemBinder.FeedItemViewHolder2> {

    /**
     * May be null; every call on it is guarded.
     */
    private ComicClickListener clickListener;

    @NonNull
    @Override
    protected FeedItemViewHolder2 onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FeedItemViewHolder2(inflater.inflate(R.layout.item_feed_recommend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FeedItemViewHolder2 holder, @NonNull final ComicBean comicBean) {
        // Taken once at bind time, then used for the impression and captured by the click handlers
        // below.
        final int position = holder.getAdapterPosition();
        if (clickListener != null) {
            // Reported on every bind; avoiding duplicates is left to the listener.
            clickListener.onComicShown(String.valueOf(position), comicBean);
        }
        // Show type 1 uses the big cover and any other value uses the list layout. Both views are
        // set visible or gone each time because holders are reused across types.
        if (comicBean.getShowType() == 1) {
            holder.bigCoverView.setData(comicBean);
            holder.bigCoverView.setCoverClickListener(() -> {
                if (clickListener != null) {
                    clickListener.onComicClick(comicBean, position);
                }
            });
            holder.listCoverView.setVisibility(View.GONE);
            holder.bigCoverView.setVisibility(View.VISIBLE);
        } else {
            holder.listCoverView.setData(comicBean);
            holder.listCoverView.setListItemClickListener(() -> {
                if (clickListener != null) {
                    clickListener.onComicClick(comicBean, position);
                }
            });
            holder.listCoverView.setVisibility(View.VISIBLE);
            holder.bigCoverView.setVisibility(View.GONE);
        }
    }

    void setClickListener(ComicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class FeedItemViewHolder2 extends RecyclerView.ViewHolder {
        private FindBigCoverView bigCoverView;
        private FindListCoverView listCoverView;

        /**
         * Finds both cover views once per holder so binds do not search the layout again.
         */
        FeedItemViewHolder2(View itemView) {
            super(itemView);
            bigCoverView = itemView.findViewById(R.id.item_feed_recommend_cover);
            listCoverView = itemView.findViewById(R.id.small_layout);
        }
    }

    /**
     * Impressions take the position as a String, and clicks take it as an int.
     */
    public interface ComicClickListener {
        void onComicClick(ComicBean comic, int position);

        void onComicShown(String position, ComicBean comic);
    }
}
