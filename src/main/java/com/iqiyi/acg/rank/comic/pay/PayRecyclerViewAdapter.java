/*
 * Binds sale-ranking entries to list rows. Common rows fill a cover, title, author and up to three
 * tag chips from each ComicDetail, and show either a medal icon or a numeric rank. The top holder
 * fills three cards from the adapter's backupItems. Both holders send clicks to the listener that
 * the fragment passes into the constructor.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.bean.ComicDetail;
import com.iqiyi.acg.rank.bean.ComicSalesListBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;

import java.util.List;

public class PayRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<ComicSalesListBean.ComicSaleRankBean> {
    public PayRecyclerViewAdapter(Context context, OnItemClickListener<ComicSalesListBean.ComicSaleRankBean> listener) {
        super(context, listener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        // Only the common holder is built here, from the shared popular-comic row layout.
        return new PayCommonViewHolder(inflater.inflate(R.layout.view_popular_comic_common_item, parent, false));
    }

    public class PayCommonViewHolder extends CommonViewHolder {
        SimpleDraweeView coverView;
        TextView titleView, authorView, tagView1, tagView2, tagView3;
        TextView rankNumberView;
        ImageView rankIconView;

        PayCommonViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = itemView.findViewById(R.id.title_item_comiclist);
            authorView = itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = itemView.findViewById(R.id.tv3_classify_item_comiclist);

            rankNumberView = itemView.findViewById(R.id.tv_rank_number);
            rankIconView = itemView.findViewById(R.id.icon_rank);
        }

        @Override
        public void bind(final int position) {
            // rank is dereferenced without a null check. rank.comic may be null, and then only the
            // rank badge and the click handler are updated.
            final ComicSalesListBean.ComicSaleRankBean rank = items.get(position);
            final ComicDetail comic = rank.comic;
            if (comic != null) {
                coverView.setImageURI(BitmapUtils.readCachedValue(comic.getPic(), "_330_440"));

                if (comic.getTitle() != null)
                    titleView.setText(comic.getTitle());

                String authorString = comic.getAuthorsName();
                if (authorString != null) {
                    // The literal string "null" is shown as blank text. A real null skips setText
                    // and leaves whatever the view showed before.
                    if (authorString.equals("null"))
                        authorString = "";
                    authorView.setText(authorString);
                }

                // All three chips are hidden first, so chips from a previous item don't stay when
                // this comic has fewer tags. Each chip is shown only if the list is long enough:
                // two tags show chips 1 and 2 and leave chip 3 hidden.
                tagView1.setVisibility(View.GONE);
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);

                if (comic.getComicTags() != null) {
                    List<String> tagList = comic.getComicTags();
                    if (tagList.size() > 0) {
                        tagView1.setVisibility(View.VISIBLE);
                        tagView1.setText(tagList.get(0));
                    }
                    if (tagList.size() > 1) {
                        tagView2.setVisibility(View.VISIBLE);
                        tagView2.setText(tagList.get(1));
                    }
                    if (tagList.size() > 2) {
                        tagView3.setVisibility(View.VISIBLE);
                        tagView3.setText(tagList.get(2));
                    }
                }
            }

            // Positions 0 to 2 get a medal drawable instead of a number. From position 3 on, the
            // text is position + 1, so position 3 shows "4".
            if (position < 3) {
                rankIconView.setVisibility(View.VISIBLE);
                rankNumberView.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        rankIconView.setBackgroundResource(R.drawable.con_ic_number1);
                        break;
                    case 1:
                        rankIconView.setBackgroundResource(R.drawable.con_ic_number2);
                        break;
                    case 2:
                        rankIconView.setBackgroundResource(R.drawable.con_ic_number3);
                        break;
                }
            } else {
                rankIconView.setVisibility(View.GONE);
                rankNumberView.setVisibility(View.VISIBLE);
                rankNumberView.setText(String.valueOf(position + 1));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The reported position is the bound position plus three, so row 0 reports
                        // 3 while the top cards report 0 to 2.
                        listener.onItemClick(rank, position + 3);
                    }
                }
            });
        }
    }

    /**
     * Fills three top cards from the adapter's backupItems, so that list must hold at least three
     * entries before bind is called. The position argument is not used.
     */
    public class PayTopViewHolder extends TopViewHolder {

        PayRecyclerViewAdapter adapter;

        CommonItemCoverView[] coverViews;
        TextView[] titleViews, authorViews;
        View[] itemViews;

        @Override
        public void bind(int position) {
            for (int i = 0; i < 3; i++) {
                // the first two cards are displayed swapped
                final int rankIndex = (i == 0) ? 1 : ((i == 1) ? 0 : i);
                final ComicSalesListBean.ComicSaleRankBean rank =
                        adapter.backupItems.get(rankIndex);
                final ComicDetail comic = rank.comic;
                // A card whose comic is null is left untouched and gets no new click listener.
                if (comic != null) {
                    coverViews[i].setCoverImageUrl(
                            BitmapUtils.readCachedValue(comic.getPic(), "_330_440"));
                    coverViews[i].setBadgeTag(comic.getIcon());
                    String title = comic.getTitle();
                    if (title != null)
                        titleViews[i].setText(title);
                    String authorsString = comic.getAuthorsName();
                    if (authorsString != null) {
                        if (authorsString.equals("null"))
                            authorsString = "";
                        authorViews[i].setText(authorsString);
                    }

                    itemViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (adapter.listener != null) {
                                adapter.listener.onItemClick(rank, rankIndex);
                            }
                        }
                    });
                }
            }
        }
    }
}
