/*
 * RecyclerView adapter for a grid of comic cards in the classify list. Pages arrive through
 * addComics, which keeps every fetched comic in loadedComics but exposes only a prefix of them in
 * comics, the list the adapter counts and binds. Each card is a ComicItemHolder that fills a
 * CHCardItemTextView from one comic and forwards clicks to the listener given at construction.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.view.CHCardItemTextView;
import com.iqiyi.dataloader.beans.ComicListBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyViewAdapter extends RecyclerView.Adapter<ClassifyViewAdapter.BaseComicHolder> {

    /**
     * Items shown and counted by the adapter; after addComics this list is a prefix of
     * loadedComics.
     */
    private List<ComicListBean.DataBean.Comic> comics = new ArrayList<>();
    /**
     * Every comic received since the last refresh, including ones held back from display.
     */
    private List<ComicListBean.DataBean.Comic> loadedComics = new ArrayList<>();

    protected LayoutInflater inflater;

    private OnComicClickListener<ComicListBean.DataBean.Comic> listener;

    ClassifyViewAdapter(Context context, OnComicClickListener<ComicListBean.DataBean.Comic> listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private ComicHolder createComicHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_classify_comic_item, parent, false);
        return new ComicItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseComicHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public BaseComicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createComicHolder(parent);
    }

    public void addComics(List<ComicListBean.DataBean.Comic> addedComics, boolean refresh) {
        if (refresh) {
            comics.clear();
            loadedComics.clear();
        }
        int start = comics.size();
        loadedComics.addAll(addedComics);
        // The grouping rule applies only when the incoming batch itself has more than 27 items;
        // the shown total is then cut to a multiple of 3. For example, a refresh with 28 comics
        // shows 27 and keeps one in loadedComics, and a following batch of 20 is not cut and shows
        // items 27 to 47, so the held-back comic appears first.
        boolean ifAddStub = addedComics.size() > 27;
        int left = 0;
        // 超过一页时只显示3的整数倍条目, 余下的留到下一页
        if (ifAddStub) {
            left = loadedComics.size() % 3;
        }

        List<ComicListBean.DataBean.Comic> subList =
                loadedComics.subList(start, loadedComics.size() - left);
        comics.addAll(subList);
        // A refresh redraws everything, while an append announces only the inserted range,
        // starting at the old count.
        if (refresh) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(start, subList.size());
        }
    }

    /**
     * Empties only the shown list; loadedComics keeps its items and no change is announced to the
     * RecyclerView.
     */
    public void clearComics() {
        comics.clear();
    }

    abstract class ComicHolder extends BaseComicHolder {
        ComicHolder(View itemView) {
            super(itemView);
        }
    }

    static abstract class BaseComicHolder extends RecyclerView.ViewHolder {
        BaseComicHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(int position);
    }

    private class ComicItemHolder extends ComicHolder {
        CHCardItemTextView comicItemView;

        ComicItemHolder(View itemView) {
            super(itemView);
            comicItemView = itemView.findViewById(R.id.comic_item);
        }

        @Override
        public void bind(final int position) {
            final ComicListBean.DataBean.Comic comic = comics.get(position);
            if (comic != null) {
                if (comic.image_url != null) {
                    // 显示封面
                    comicItemView.setCoverImageUrl(BitmapUtils.readCachedValue(comic.image_url, "_330_440"));
                }
                comicItemView.setBadgeTag(comic.icon);

                if (comic.title != null) {
                    comicItemView.setName(comic.title);
                }
                // A serialize_status of 1 is passed as finished, and a non-positive
                // newest_item_number is passed as -1.
                final boolean isEnd = comic.serialize_status == 1;
                comicItemView.setExtraInfo(
                        UpdateTextHelper.getChapterCountText(
                                comicItemView.getContext(),
                                isEnd,
                                (int) (comic.newest_item_number > 0 ? comic.newest_item_number : -1),
                                1));
                // The click handler is set on every bind and captures this position's comic, so a
                // recycled view opens the comic it was last bound to.
                comicItemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onComicClick(comic);
                    }
                });
            }
        }
    }

    interface OnComicClickListener<T> {
        void onComicClick(T comic);
    }
}
