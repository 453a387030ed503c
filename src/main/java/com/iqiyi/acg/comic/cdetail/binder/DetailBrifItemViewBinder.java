/*
 * Binds the brief section of a comic detail page: the expandable description, a horizontal list of
 * creators and a monthly ticket view. onBindViewHolder acts only on wrappers whose type equals
 * PureComicDetailFragmentPresenter.COMIC_DETAIL. On each such bind it builds a fresh
 * MultiTypeAdapter, with AuthInfoItemViewBinder for the creator rows, and a new MonthlyTicketView
 * for the comic.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.comic.cdetail.ticket.MonthlyTicketView;
import com.iqiyi.acg.commentcomponent.widget.HorizontalRecyclerView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.commonwidget.expandabletv.ExpandableTextView;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DetailBrifItemViewBinder extends ItemViewBinder<PureComicWrapperBean, DetailBrifItemViewBinder.DetailBrifViewHolder> {
    /**
     * Used to build MonthlyTicketView, while the list's layout manager uses the item view's own
     * context.
     */
    private final Context mContext;

    public DetailBrifItemViewBinder(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull DetailBrifViewHolder detailThreeViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        // Wrappers of any other type leave the holder untouched.
        if (pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.COMIC_DETAIL)) {
            final ComicDetailBean bean = pureComicWrapperBean.getComicDetailBean();
            detailThreeViewHolder.briefView.setContent(bean.getBrief());

            // A new layout manager and adapter are made on every bind. Nested scrolling is turned
            // off so the horizontal list does not join the outer list's scrolling.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(detailThreeViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            detailThreeViewHolder.recommendList.setLayoutManager(linearLayoutManager);
            detailThreeViewHolder.recommendList.setNestedScrollingEnabled(false);
            detailThreeViewHolder.recommendList.setHasFixedSize(true);

            final MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(ComicDetailBean.CpListBean.class, new AuthInfoItemViewBinder());
            detailThreeViewHolder.recommendList.setAdapter(adapter);

            // The cp list is preferred. The author list is used only when the cp list is null or
            // empty, and when both are empty the new adapter stays without items.
            if (!CollectionUtils.isEmpty(bean.getCpList())) {
                adapter.setItems(bean.getCpList());
            } else if (!CollectionUtils.isEmpty(bean.getAuthorList())) {
                adapter.setItems(bean.getAuthorList());
            }

            if (bean != null) {
                MonthlyTicketView ticketView = new MonthlyTicketView(mContext);
                ticketView.setComicId(bean.getComicId());
                // Clearing the frame before adding keeps exactly one ticket view in it when a
                // holder is rebound.
                detailThreeViewHolder.ticketLayout.removeAllViews();
                detailThreeViewHolder.ticketLayout.addView(ticketView);
            }

            adapter.notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    protected DetailBrifViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.item_comic_brif_info, viewGroup, false);
        return new DetailBrifViewHolder(view);
    }

    static class DetailBrifViewHolder extends RecyclerView.ViewHolder {

        private ExpandableTextView briefView;
        private HorizontalRecyclerView recommendList;
        private FrameLayout ticketLayout;


        public DetailBrifViewHolder(View itemView) {
            super(itemView);
            briefView = itemView.findViewById(R.id.tv_detail_brif);
            recommendList = itemView.findViewById(R.id.recycler_list_recommend_related);
            ticketLayout = itemView.findViewById(R.id.view_monthlyticket_layout);
        }

    }
}
