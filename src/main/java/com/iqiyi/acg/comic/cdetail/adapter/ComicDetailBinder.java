/*
 * Binds the comic's brief and a horizontal list of its creators inside one detail row. Rows whose
 * wrapper type is not the detail type are skipped. Each bind builds a fresh MultiTypeAdapter with
 * AuthorBinder for the creator beans. The adapter shows the cp list, or, when that is empty, the
 * author list.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.commentcomponent.widget.HorizontalRecyclerView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.commonwidget.expandabletv.ExpandableTextView;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ComicDetailBinder extends ItemViewBinder<
        PureComicWrapperBean,
        ComicDetailBinder.ComicDetailViewHolder> {

    static class ComicDetailViewHolder extends RecyclerView.ViewHolder {
        private ExpandableTextView briefView;
        private HorizontalRecyclerView authorList;

        public ComicDetailViewHolder(View itemView) {
            super(itemView);
            briefView = itemView.findViewById(R.id.tv_detail_brif);
            authorList = itemView.findViewById(R.id.recycler_list_recommend_related);
        }
    }

    @Override
    @NonNull
    protected ComicDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ComicDetailViewHolder(layoutInflater.inflate(R.layout.item_comic_brif_info, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ComicDetailViewHolder comicDetailViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {
        // The same wrapper class carries every section, so this type check keeps the binder from
        // reading detail fields off a comment, topic or related wrapper.
        if (!pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.typeDetail)) {
            return;
        }

        ComicDetailBean detailBean = pureComicWrapperBean.getComicDetailBean();
        comicDetailViewHolder.briefView.setContent(detailBean.getBrief());

        // The layout manager and adapter are replaced on every bind, so the inner list never keeps
        // items from a previous comic.
        LinearLayoutManager layoutManager = new LinearLayoutManager(comicDetailViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        comicDetailViewHolder.authorList.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that the inner horizontal list does not take part in
        // the outer list's nested scrolling.
        comicDetailViewHolder.authorList.setNestedScrollingEnabled(false);
        comicDetailViewHolder.authorList.setHasFixedSize(true);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ComicDetailBean.CpListBean.class, new AuthorBinder());

        comicDetailViewHolder.authorList.setAdapter(adapter);

        //show cp list first, then author list
        if (!CollectionUtils.isEmpty(detailBean.getCpList())) {
            adapter.setItems(detailBean.getCpList());
        } else if (!CollectionUtils.isEmpty(detailBean.getAuthorList())) {
            adapter.setItems(detailBean.getAuthorList());
        }
        adapter.notifyDataSetChanged();

    }
}
