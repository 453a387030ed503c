/*
 * Binds light-novel ranking entries to rows, where the common holder shows one book per row and
 * the top holder fills three fixed slots from the adapter's backupItems. Common rows read from
 * items, and their rank label and click index are offset past the three top entries. Clicks from
 * both holders go to the adapter's listener with the book and a zero-based index.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.basemodel.light.LCategory;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;

import java.util.List;

public class LPopularRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<LBook> {

    public LPopularRecyclerViewAdapter(Context context, OnItemClickListener<LBook> listener) {
        super(context, listener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        // Each common row inflates its own layout, which the holder below expects to contain every
        // view ID it looks up.
        return new PopularCommonViewHolder(inflater.inflate(R.layout.view_popular_lightning_common_item, parent, false));
    }

    public class PopularCommonViewHolder extends CommonViewHolder {


        TextView rankNumberView;
        CommonItemCoverView coverView;
        TextView nameView;
        TextView briefView;
        TextView authorView;
        TextView categoryView;

        public PopularCommonViewHolder(View itemView) {
            super(itemView);
            // Only the first category view is stored, so only one category is ever shown.
            rankNumberView = itemView.findViewById(R.id.tv_rank_number);
            coverView = itemView.findViewById(R.id.im_common_cover);
            nameView = itemView.findViewById(R.id.title_item_comiclist);
            authorView = itemView.findViewById(R.id.author_item_comiclist);
            categoryView = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            TextView comicCategory2 = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            TextView comicCategory3 = itemView.findViewById(R.id.tv3_classify_item_comiclist);
            briefView = itemView.findViewById(R.id.tv_brief);
        }

        @Override
        public void bind(int position) {
            // Position is relative to items, which starts after the top three, so items index 0 is
            // the fourth book overall.
            final LBook book = items.get(position);
            if(book != null){
                // The "_330_440" suffix is passed with the cover URL so the cover view loads a
                // sized image variant.
                coverView.setCoverImageUrl(BitmapUtils.insertBeforeExtension(book.cover, "_330_440"));
                coverView.setBadgeTag( book.icon);
                String title = book.name;
                // A null title leaves the view's current text in place.
                if(title != null) {
                    nameView.setText(title);
                }
                String author = book.author;
                if(author != null) {
                    // The literal string "null" for an author is shown as an empty author.
                    if(author.equals("null")) {
                        authorView.setText("");
                    }else {
                        authorView.setText(book.author);
                    }
                }

                // An empty brief clears the text left over from a recycled row.
                if(!TextUtils.isEmpty(book.brief)) {
                    briefView.setText(book.brief);
                } else {
                    briefView.setText("");
                }

                coverView.setBadgeTag(book.icon);
                List<LCategory> categoryList = book.categoryVos;
                // The category view is made visible only when at least one category exists, and
                // otherwise its visibility is left as it was.
                if(categoryList != null) {
                    if (categoryList.size() > 0) {
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setText(book.categoryVos.get(0).name);
                    }
                }
            }

            // Common items come after the top three entries
            rankNumberView.setVisibility(View.VISIBLE);
            // Items position 0 is labelled "4", position 1 is labelled "5", and so on.
            rankNumberView.setText(String.valueOf(position + 4));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // Items position 0 is reported as index 3, which keeps common rows after
                        // the top indices 0 to 2. The captured book may be null if the list held a
                        // null entry.
                        listener.onItemClick(book, position + 3);
                    }
                }
            });
        }

    }

    /**
     * Binds the three top-ranked books into parallel view arrays, where one array index is one
     * slot.
     */
    public class PopularTopViewHolder extends TopViewHolder{

        LPopularRecyclerViewAdapter adapter;
        CommonItemCoverView[] coverViews;
        TextView[] nameViews;
        TextView[] authorViews;
        View[] itemViews;

        @Override
        public void bind(int p) {
            // The loop reads indices 0 to 2 of backupItems unconditionally, so that list must hold
            // at least three non-null books and every array must have at least three entries.
            for (int position = 0; position < 3; position++) {
                final LBook book = adapter.backupItems.get(position);
                coverViews[position].setCoverImageUrl(BitmapUtils.insertBeforeExtension(book.cover, "_330_440"));
                coverViews[position].setBadgeTag( book.icon);
                String title = book.name;
                // Unlike the common holder, an empty title or author is skipped here as well as a
                // null one.
                if(!TextUtils.isEmpty(title)) {
                    nameViews[position].setText(title);
                }
                String author = book.author;
                if(!TextUtils.isEmpty(author)){
                    if(author.equals("null")) {
                        authorViews[position].setText("");
                    }else{
                        authorViews[position].setText(author);
                    }

                }
                // The click index of the first two slots is swapped
                final int itemIndex;
                // Slot 0 reports index 1, slot 1 reports index 0 and slot 2 reports index 2, so
                // the top slots still cover exactly indices 0 to 2.
                if(position == 0) {
                    itemIndex = 1;
                }else if(position == 1) {
                    itemIndex = 0;
                }else {
                    itemIndex = position;
                }
                itemViews[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(adapter.listener != null) {
                            adapter.listener.onItemClick(book, itemIndex);
                        }
                    }
                });
            }

        }
    }
}
