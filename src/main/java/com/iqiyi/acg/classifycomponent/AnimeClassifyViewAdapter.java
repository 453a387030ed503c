/*
 * Feeds a RecyclerView with anime cards built from AnimeBean entries, paging them in through
 * setData. setData drops beans whose animeId arrived in an earlier call and records the new ids.
 * It appends the rest to allItems and copies into items only the part that is ready to show, so
 * items stays a prefix of allItems. Only items drives the count and binding. Every row uses one
 * card holder, whose click hands the bound bean to the ItemClickListener given at construction.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.view.HomeCardItemView_101;
import com.iqiyi.dataloader.beans.AnimeBean;

import java.util.ArrayList;
import java.util.List;

public class AnimeClassifyViewAdapter extends RecyclerView.Adapter<AnimeClassifyViewAdapter.AnimeBaseViewHolder> {
    /**
     * Beans currently shown; the adapter's count and positions come from this list alone.
     */
    private List<AnimeBean> items = new ArrayList<>();
    /**
     * Every bean accepted since the last refresh, including a trailing one held back from items.
     */
    private List<AnimeBean> allItems = new ArrayList<>();
    /**
     * Ids seen since the last refresh; filterDuplicates reads it before collectIds adds the new
     * page's ids.
     */
    private List<Long> animeIds = new ArrayList<>();
    protected LayoutInflater inflater;
    private ItemClickListener<AnimeBean> clickListener;

    public AnimeClassifyViewAdapter(Context context, ItemClickListener<AnimeBean> clickListener) {
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AnimeBaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public AnimeClassifyViewAdapter.AnimeBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    abstract static class AnimeBaseViewHolder extends RecyclerView.ViewHolder {
        AnimeBaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindItem(int position);
    }

    abstract class AnimeItemViewHolder extends AnimeBaseViewHolder {
        AnimeItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private AnimeItemViewHolder createItemViewHolder(ViewGroup parent) {
        return new AnimeCardViewHolder(inflater.inflate(R.layout.view_classify_anime_item, parent, false));
    }

    private class AnimeCardViewHolder extends AnimeItemViewHolder {
        HomeCardItemView_101 cardView;

        AnimeCardViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.common_item);
        }

        @Override
        public void bindItem(int position) {
            // position indexes items directly, since this adapter has no header row.
            AnimeBean bean = items.get(position);
            if (bean != null) {
                String image_url = bean.image_url;
                if (image_url != null) {
                    // Cover and title are set only when present; nothing here clears them for a
                    // null value.
                    cardView.setCover(BitmapUtils.readCachedValue(image_url, "_320_180"));
                }

                String name = bean.title;
                if (name != null) {
                    cardView.setName(name, 1);
                }

                cardView.setPlayInfo(NumberFormatter.formatCountOneDecimal(bean.play_count));
                cardView.setBrief(bean.update_title);
                cardView.setTag(bean.image_tag);
                // The listener captures this bean, so a click reports the item bound at that time;
                // with a null clickListener the click does nothing.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(bean);
                        }
                    }
                });
            }
        }
    }

    public interface ItemClickListener<T> {
        void onItemClick(T bean);
    }

    /**
     * Appends items whose ids are not known yet; unless the page is short,
     * an odd trailing item is held back until the next page.
     */
    public void setData(List<AnimeBean> data, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
            allItems.clear();
            animeIds.clear();
        }

        // filterDuplicates removes beans from the caller's own list, so data.size() below counts
        // only new beans. It checks only ids from earlier calls, so two beans with the same id in
        // one page both stay.
        filterDuplicates(data);
        collectIds(data);

        int oldSize = items.size();

        allItems.addAll(data);

        int fromIndex;

        // toIndex is not included
        int toIndex;

        // A page of 20 or more new beans counts as full, and fromIndex then holds how many beans
        // are withheld: 1 if allItems has an odd size, else 0. A shorter page releases everything.
        // Example: 20 shown and 21 new arrive, so allItems has 41, toIndex is 40, rows 20 to 39
        // are added and the 41st waits for the next page.
        toIndex = data.size() < 20 ? 1 : 0;
        fromIndex = (toIndex == 0) ? allItems.size() % 2 : 0;

        toIndex = allItems.size() - fromIndex;

        // Nothing new to show, e.g. a page whose beans were all duplicates; a refresh still
        // notifies so the cleared list is redrawn.
        if (oldSize >= toIndex) {
            if (isRefresh) {
                notifyDataSetChanged();
            }
            return;
        }

        // subList is a view of allItems; addAll copies its elements into items right away.
        List<AnimeBean> addedItems =
                allItems.subList(oldSize, toIndex);

        items.addAll(addedItems);

        if (isRefresh) {
            notifyDataSetChanged();
        } else {
            // Rows are appended at the old end, so only the inserted range is announced.
            notifyItemRangeInserted(oldSize, addedItems.size());
        }
    }

    private void collectIds(List<AnimeBean> data) {
        for (AnimeBean bean : data) {
            if (!animeIds.contains(bean.animeId)) {
                animeIds.add(bean.animeId);
            }
        }
    }

    /**
     * Returns the same list it was given, with matching beans removed in place.
     */
    private List<AnimeBean> filterDuplicates(List<AnimeBean> data) {
        List<AnimeBean> deleteArray = new ArrayList<>();
        for (AnimeBean bean : data) {
            if (animeIds.contains(bean.animeId)) {
                deleteArray.add(bean);
            }
        }

        data.removeAll(deleteArray);
        return data;
    }

    /**
     * Clears only the shown list and sends no notify call. allItems and animeIds stay, so a later
     * non-refresh setData starts at position 0 and re-adds every bean in allItems up to the new
     * end, while known ids are still filtered.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type; onCreateViewHolder ignores it and always builds a card holder.
        return 1;
    }
}
