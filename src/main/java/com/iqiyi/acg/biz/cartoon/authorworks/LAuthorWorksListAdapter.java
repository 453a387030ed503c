/*
 * Shows LBook cards in a RecyclerView from two lists: allBooks holds everything received and
 * visibleBooks holds what is shown. Once there are enough books, the visible count is trimmed to a
 * multiple of three. The leftover one or two books are held back until later appends fill out the
 * multiple. Card clicks go to the registered OnBookClickListener with the position and book.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.view.CHCardItemTextView;

import java.util.ArrayList;
import java.util.List;

public class LAuthorWorksListAdapter extends RecyclerView.Adapter<LAuthorWorksListAdapter.PopularCommonViewHolder> {

    /**
     * Always a prefix of allBooks; its size is the item count.
     */
    private final List<LBook> visibleBooks = new ArrayList<>();
    private List<LBook> allBooks = new ArrayList<>();
    private LayoutInflater inflater;

    public LAuthorWorksListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return visibleBooks.size();
    }

    /**
     * A null or empty list is ignored. Example: 21 visible, then 10 more arrive, giving allBooks
     * 31 and remainder 1. subList(21, 30) is shown and one book is held; a later append of 2 gives
     * 33 books, remainder 0, and all three are shown.
     */
    public void appendBooks(List<LBook> books) {
        if (books == null || books.size() == 0) {
            return;
        }
        int lastVisibleCount = visibleBooks.size();
        allBooks.addAll(books);
        // 超过3本时，去掉不足3本的余数部分
        int remainder = 0;
        // Up to three books in total are all shown.
        if (allBooks.size() > 3) {
            remainder = allBooks.size() % 3;
        }
        // Math.max keeps the range from going backwards. For example, setBooks with 4 shows 4,
        // then appending 1 gives 5 with remainder 2. The upper end 3 would fall below 4, so an
        // empty range is added instead of an error.
        visibleBooks.addAll(allBooks.subList(lastVisibleCount, Math.max(lastVisibleCount, allBooks.size() - remainder)));
        if (visibleBooks.size() != lastVisibleCount) {
            notifyDataSetChanged();
        }
    }

    public void setBooks(List<LBook> books) {
        // Null leaves both lists unchanged with no refresh, while an empty list clears them and
        // refreshes.
        if (books == null) {
            return;
        }
        allBooks.clear();
        visibleBooks.clear();
        allBooks.addAll(books);
        // 超过20本时，去掉不足3本的余数部分
        int remainder = books.size() <= 20 ? 0 : allBooks.size() % 3;
        visibleBooks.addAll(books.subList(0, allBooks.size() - remainder));
        notifyDataSetChanged();
    }

    @Override
    public PopularCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopularCommonViewHolder(inflater.inflate(R.layout.view_lauthor_works_item, parent, false));
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(PopularCommonViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnBookClickListener {
        void onBookClick(int position, LBook comic);
    }

    private OnBookClickListener clickListener;

    public class PopularCommonViewHolder extends RecyclerView.ViewHolder {
        CHCardItemTextView card;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            this.card = (CHCardItemTextView) itemView.findViewById(R.id.comic_item);
        }

        public void bind(final int position) {
            // A null entry leaves the card's previous content but still gets a click listener with
            // null data.
            final LBook data = visibleBooks.get(position);
            if (data != null) {
                if (data.cover != null) {
                    // The cover URL gets a size suffix inserted before its extension. Missing
                    // cover, name or icon are set to empty strings so a reused card does not keep
                    // an earlier book's values.
                    card.setCoverImageUrl(BitmapUtils.insertBeforeExtension(data.cover, "_330_440"));
                } else {
                    card.setCoverImageUrl("");
                }
                if (data.name != null) {
                    card.setName(data.name);
                } else {
                    card.setName("");
                }

                if (!TextUtils.isEmpty(data.icon)) {
                    card.setBadgeTag(data.icon);
                } else {
                    card.setBadgeTag("");
                }

                // Status 2 uses one prefix before the formatted word count and any other status
                // uses another; NumberFormatter.formatCountLarge formats the count.
                String number = NumberFormatter.formatCountLarge(data.wordCount);
                String info;
                if (data.serializeStatus == 2) {
                    info = "更新至" + number + "字";
                } else {
                    info = "全" + number + "字";
                }
                card.setExtraInfo(info);
            }
            // The listener is read at click time, and position is the one captured at bind time.
            card.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onBookClick(position, data);
                }
            });
        }
    }
}
