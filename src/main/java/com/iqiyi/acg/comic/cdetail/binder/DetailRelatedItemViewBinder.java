/*
 * Turns a comic-detail list item of type COMIC_RELATED into a row with a heading and a horizontal
 * list of related comics. Each bind builds a new horizontal layout manager and a new
 * MultiTypeAdapter for the inner list. That adapter's RecommendItemViewBinder is created in tag
 * mode and gets the listener stored here, so setIRecommendComicCallBack must run before binding
 * for shows and clicks to reach it. The holder only caches the heading and list views from the
 * inflated layout.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.commentcomponent.widget.HorizontalRecyclerView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DetailRelatedItemViewBinder extends ItemViewBinder<PureComicWrapperBean, DetailRelatedItemViewBinder.RelatedViewHolder> {
    /**
     * Read at each bind and handed to the new inner binder, so a listener set later reaches only
     * rows bound after that point.
     */
    private RecommendClickListener mListener;

    public void setIRecommendComicCallBack(RecommendClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RelatedViewHolder holder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        // Items of any other type leave the holder unchanged.
        if (pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.COMIC_RELATED)) {
            List<RelatedRecommendBean> relatedBeans = pureComicWrapperBean.getRelatedComicBeans();
            LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(manager);
            // Turned off so the inner list does not join nested scrolling with the outer detail
            // list.
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setHasFixedSize(true);
            // A fresh adapter per bind replaces the one left by the holder's previous item, so no
            // inner state carries over between comics.
            MultiTypeAdapter myAdapter = new MultiTypeAdapter();
            // Passing true makes the inner rows show tags and open the comic preview on click, not
            // the reader.
            myAdapter.register(RelatedRecommendBean.class, new RecommendItemViewBinder(true, mListener));
            holder.recyclerView.setAdapter(myAdapter);
            myAdapter.setItems(relatedBeans);
            myAdapter.notifyDataSetChanged();
            ComicDetailBean bean = pureComicWrapperBean.getComicDetailBean();
            if (bean != null) {
                // The heading wraps the comic's title in 「」, and is only set when the wrapper has
                // a detail bean.
                holder.title.setText("喜欢「" + bean.getTitle() + "」的人还会看");
            }
        }

    }

    @NonNull
    @Override
    protected RelatedViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new RelatedViewHolder(layoutInflater.inflate(R.layout.item_recommend_related, viewGroup, false));
    }

    static class RelatedViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private HorizontalRecyclerView recyclerView;

        public RelatedViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_recommend_related);
            recyclerView = itemView.findViewById(R.id.recycler_list_recommend_related);
        }
    }
}
