/*
 * Binds the row of related recommendations under a comic's detail. The row's title is built from
 * the comic's title. Each bind builds a horizontal list with a fresh MultiTypeAdapter that uses
 * RecommendItemBinder, and hands it the click listener that is set on this binder.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class RelatedComicBinder extends ItemViewBinder<
        PureComicWrapperBean,
        RelatedComicBinder.RelatedViewHolder> {

    /**
     * Passed into each RecommendItemBinder at bind time, so a listener set later reaches only rows
     * bound after that.
     */
    private RecommendClickListener recommendClickListener;

    public void setRecommendClickListener(RecommendClickListener recommendClickListener) {
        this.recommendClickListener = recommendClickListener;
    }

    static class RelatedViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private HorizontalRecyclerView relatedList;

        public RelatedViewHolder(View itemView)   {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_recommend_related);
            relatedList = itemView.findViewById(R.id.recycler_list_recommend_related);
        }
    }

    @Override
    @NonNull
    protected RelatedViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new RelatedViewHolder(layoutInflater.inflate(R.layout.item_recommend_related, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RelatedViewHolder relatedViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        // Only wrappers of the related type are bound here; others return at once.
        if (!pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.typeRelated)) {
            return;
        }

        List<RelatedRecommendBean> relatedRecommendBeans = pureComicWrapperBean.getRelatedComicBeans();

        LinearLayoutManager layoutManager = new LinearLayoutManager(relatedViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        relatedViewHolder.relatedList.setLayoutManager(layoutManager);
        relatedViewHolder.relatedList.setNestedScrollingEnabled(false);
        // The same list setup as the creator list in the detail row: horizontal, nested scrolling
        // off, fixed size.
        relatedViewHolder.relatedList.setHasFixedSize(true);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The true flag and the listener are passed as they are to each new item binder.
        adapter.register(RelatedRecommendBean.class, new RecommendItemBinder(true, recommendClickListener));

        relatedViewHolder.relatedList.setAdapter(adapter);
        adapter.setItems(relatedRecommendBeans);
        adapter.notifyDataSetChanged();


        ComicDetailBean detailBean = pureComicWrapperBean.getComicDetailBean();
        // Without a detail bean the title view keeps whatever text it had.
        if (detailBean != null) {
            relatedViewHolder.titleView.setText("喜欢「" + detailBean.getTitle() + "」的人还会看");
        }
    }
}
