/*
 * RecyclerView adapter for book cards in the classify list, using the same card layout and the
 * same multiple-of-3 grouping as the comic adapter. setBooks replaces the content and appendBooks
 * adds a page; both keep every received book in loadedBooks and show a prefix of it in books. Each
 * card shows a cover, a name, a badge and a word-count line, and clicks go to the listener set
 * through setOnBookClickListener.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.view.CHCardItemTextView;

import java.util.ArrayList;
import java.util.List;

public class NovelListAdapter extends RecyclerView.Adapter<NovelListAdapter.BookViewHolder> {

    private final List<LBook> books = new ArrayList<>();
    private List<LBook> loadedBooks = new ArrayList<>();
    private LayoutInflater inflater;
    private OnBookClickListener listener;

    NovelListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    void appendBooks(List<LBook> addedBooks) {
        if (addedBooks == null || addedBooks.size() == 0) {
            return;
        }
        // As in setBooks, only a batch of more than 27 books triggers the cut. For example, 29 new
        // books after 27 shown gives 56 loaded, and 56 % 3 = 2 are held back, so 27 more are
        // shown.
        boolean ifAddStub = addedBooks.size() > 27;
        int start = books.size();
        loadedBooks.addAll(addedBooks);
        int left = 0;
        // 超过一页时只显示3的整数倍条目, 余下的留到下一页
        if (ifAddStub) {
            left = loadedBooks.size() % 3;
        }

        books.addAll(loadedBooks.subList(start, loadedBooks.size() - left));
        int size = books.size();
        // The whole list is redrawn only when at least one book became visible.
        if (size != start) {
            notifyDataSetChanged();
        }
    }

    public void setBooks(List<LBook> newBooks) {
        if (newBooks == null) {
            return;
        }
        loadedBooks.clear();
        books.clear();
        loadedBooks.addAll(newBooks);
        // A first page of 29 books shows 27 and keeps 2 in loadedBooks for the next append to show
        // first.
        boolean ifAddStub = newBooks.size() > 27;
        int start = 0;
        int left = 0;
        if (ifAddStub) {
            left = loadedBooks.size() % 3;
        }

        // newBooks and loadedBooks hold the same items here, so slicing newBooks gives the same
        // result as slicing loadedBooks.
        books.addAll(newBooks.subList(start, loadedBooks.size() - left));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_classify_comic_item, parent, false);
        return new BookViewHolder(view);
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        CHCardItemTextView bookView;

        BookViewHolder(View itemView) {
            super(itemView);
            bookView = itemView.findViewById(R.id.comic_item);
        }

        void bind(final int position) {
            final LBook book = books.get(position);
            if (book != null) {
                if (book.cover != null) {
                    bookView.setCoverImageUrl(BitmapUtils.readCachedValue(book.cover, "_330_440"));
                } else {
                    bookView.setCoverImageUrl("");
                }

                if (book.name != null) {
                    bookView.setName(book.name);
                } else {
                    bookView.setName("");
                }
                bookView.setBadgeTag(book.icon);

                String f = NumberFormatter.formatCountLarge(book.wordCount);

                String content;
                // serializeStatus 2 gets the "更新至…字" text and every other status gets the "全…字"
                // text, both with the count formatted by NumberFormatter.
                if (book.serializeStatus == 2) {
                    content = "更新至" + f + "字";
                } else {
                    content = "全" + f + "字";
                }
                bookView.setExtraInfo(content);
            } else {
                // A null book clears every card field so a recycled view shows no stale data.
                bookView.setCoverImageUrl("");
                bookView.setName("");
                bookView.setExtraInfo("");
            }

            // The listener is looked up at click time, so one set after binding still receives
            // clicks; it gets the position and the book, which may be null.
            bookView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBookClick(position, book);
                }
            });
        }
    }

    public interface OnBookClickListener {
        void onBookClick(int position, LBook book);
    }
}
