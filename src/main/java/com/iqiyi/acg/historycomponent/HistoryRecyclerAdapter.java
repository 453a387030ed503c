/*
 * Adapter that turns comic history records into a sectioned list and manages multi-select while
 * editing. Records enter through setData or addData, are sorted newest first, and are narrowed by
 * a category filter into mFilterData. mapHistoryDataToRecyclerData then flattens them into mItems
 * as title, entry and closing rows grouped by today, yesterday and earlier. Selection is held
 * twice: mOriginSelected keeps every picked record across filter changes, while mFilteredSelected
 * holds only those matching the current filter, and both are updated together. Taps, long presses
 * and selection changes go out through ItemActionListener.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callbacks the adapter raises. The set passed to onSelectionChanged is one of the adapter's
     * own live sets, not a copy, so it changes as the selection changes.
     */
    public interface ItemActionListener {
        void onSelectionChanged(Set<ComicHistoryOperationDBean> selectedSet);
        void onItemSelectChanged(int pos, ComicHistoryOperationDBean selectedBean, boolean selected);
        void onItemClick(int pos, ComicHistoryOperationDBean selectedBean, boolean fromCover);
        void onItemLongPress(int pos, ComicHistoryOperationDBean selectedBean);
    }

    private ItemActionListener mItemClickListener;


    /**
     * Only used to inflate row layouts. onDestroy sets it to null.
     */
    private Context mContext;

    /**
     * Orders records by updateTime, newest first, using the sign of the difference. For example,
     * updateTime 200 against 100 gives diff 100, which returns -1, so the newer record sorts
     * ahead. Equal times return 0.
     */
    private Comparator<ComicHistoryOperationDBean> sorter = (bean1, bean2) -> {
        long diff = (bean1.updateTime - bean2.updateTime);
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * The value "-1" in mFilter matches every record. Any other value keeps only records whose
     * category equals it, and TextUtils.equals also treats two nulls as equal.
     */
    private CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> filter = new CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean>() {
        @Override
        public Boolean onMap(ComicHistoryOperationDBean input) {
            return "-1".equals(mFilter) || TextUtils.equals(input.category, mFilter);
        }
    };

    private CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> todayFilter = new CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean>() {
        @Override
        public Boolean onMap(ComicHistoryOperationDBean comicHistoryOperationDBean) {
            return TimeUtils.isToday(comicHistoryOperationDBean.updateTime);
        }
    };

    private CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> yesterdayFilter = new CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean>() {
        @Override
        public Boolean onMap(ComicHistoryOperationDBean comicHistoryOperationDBean) {
            return TimeUtils.isYesterday(comicHistoryOperationDBean.updateTime);
        }
    };

    /**
     * Takes whatever neither the today nor the yesterday check matched, so no record is left out
     * of every section.
     */
    private CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> earlyFilter = new CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean>() {
        @Override
        public Boolean onMap(ComicHistoryOperationDBean comicHistoryOperationDBean) {
            long time = comicHistoryOperationDBean.updateTime;
            return !TimeUtils.isToday(time) && !TimeUtils.isYesterday(time);
        }
    };

    /**
     * Every record handed in, sorted by sorter. mFilterData is always recomputed from this list.
     */
    private final List<ComicHistoryOperationDBean> mOriginData = new ArrayList<>();
    private final List<ComicHistoryOperationDBean> mFilterData = new ArrayList<>();
    /**
     * Flattened rows the RecyclerView shows. Only mapHistoryDataToRecyclerData rebuilds this list,
     * and setData is the caller that runs it.
     */
    private List<HistoryItem> mItems = new ArrayList<>();

    private boolean mIsEditing = false;


    /**
     * Records picked in edit mode, whatever the filter. mFilteredSelected is the subset of these
     * that passes the current filter.
     */
    private HashSet<ComicHistoryOperationDBean> mOriginSelected = new HashSet<>();
    private HashSet<ComicHistoryOperationDBean> mFilteredSelected = new HashSet<>();


    private String mFilter = "-1";

    HistoryRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Ids are positions, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    void setItemClickListener(ItemActionListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    /**
     * Re-filters the records and the selection, and leaves edit mode by setting the flag directly.
     * Because doSetIsEditing is bypassed, clearSelected does not run, and mOriginSelected keeps
     * its records.
     */
    void setFilter(String filter) {
        this.mFilter = filter;
        filterData();
        mIsEditing = false;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the filtered selection from a copy of mOriginSelected. A record picked under
     * another filter reappears here once the filter matches it again.
     */
    private void filterData() {
        mFilterData.clear();
        mFilterData.addAll(CollectionUtils.filter(mOriginData, filter));
        mFilteredSelected.clear();
        mFilteredSelected.addAll(CollectionUtils.filter(new ArrayList<>(mOriginSelected), filter));
    }

    /**
     * Replaces all records; a null list leaves the adapter empty. The steps run in order: sort,
     * filter, then build the section rows, so that the rows come from the sorted, filtered data.
     */
    void setData(List<ComicHistoryOperationDBean> data) {
        mOriginData.clear();
        if (data != null) {
            mOriginData.addAll(data);
        }
        Collections.sort(mOriginData, sorter);
        filterData();
        mapHistoryDataToRecyclerData();
        notifyDataSetChanged();

        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mFilteredSelected);
        }
    }

    /**
     * Appends to the existing records and sorts and filters again. mItems is not touched here.
     */
    void addData(List<ComicHistoryOperationDBean> data) {
        if (data != null) {
            mOriginData.addAll(data);
        }
        Collections.sort(mOriginData, sorter);
        filterData();
        notifyDataSetChanged();

        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mFilteredSelected);
        }
    }


    /**
     * Adds every currently filtered record to the full selection, then derives the filtered subset
     * from it.
     */
    private void selectAll() {
        mOriginSelected.addAll(mFilterData);
        mFilteredSelected.addAll(CollectionUtils.filter(new ArrayList<>(mOriginSelected), filter));
        notifyDataSetChanged();
        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mOriginSelected);
        }
    }

    private void clearSelected() {
        mOriginSelected.clear();
        mFilteredSelected.clear();
        notifyDataSetChanged();
        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mOriginSelected);
        }
    }

    /**
     * Returns the live filtered list, not a copy. Changes a caller makes to it alter the adapter's
     * data.
     */
    List<ComicHistoryOperationDBean> getData() {
        return mFilterData;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public HistoryItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * View types come from HistoryItem.type: 1 inflates a title row, 2 a history entry, 3 a
     * footer. Any other value falls back to the footer layout held in a TitleViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1: { // section title
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_list_history_header_bookshelf, parent, false);
                holder = new TitleViewHolder(view);
                break;
            }
            case 3: { // section footer
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_list_history_footer_bookshelf, parent, false);
                holder = new FooterViewHolder(view);
                break;
            }
            case 2: { // history entry
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_list_history_bookshelf, parent, false);
                holder = new ItemViewHolder(view);
                break;
            }
            default:{
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_list_history_footer_bookshelf, parent, false);
                holder = new TitleViewHolder(view);
                break;
            }

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only history entries bind content. Footers bind nothing, and titles only bind their
        // text.
        if (holder instanceof ItemViewHolder) {
            HistoryItem item = getItem(position);
            ComicHistoryOperationDBean history = item.history;

            ItemViewHolder contentHolder = (ItemViewHolder) holder;
            ComicHistoryOperationDBean bean = contentHolder.getBean();
            // Content (category, title, progress, detail, cover) is pushed again only when the
            // holder shows a different record, which avoids reloading the cover for a recycled
            // holder that already shows this record.
            if (bean == null || !bean.equals(history)) {
                contentHolder.setBean(history);
                contentHolder.setCategory(history.category);
                contentHolder.setTitle(history.title);
                contentHolder.setHistory(history);
                contentHolder.setDetail(history);
                contentHolder.setCover(history.cover);
            }
            // Edit state and selection change without the record changing, so they are refreshed
            // on every bind.
            contentHolder.setEditing(mIsEditing);
            contentHolder.setSelected(mOriginSelected.contains(history));
            if (mItemClickListener == null) {
                contentHolder.setOnItemClickListener(null);
                contentHolder.setOnActionClickListener(null);
                contentHolder.setOnItemLongClickListener(null);
            } else {
                // The position captured here is the one from this bind and is passed unchanged to
                // every callback.
                contentHolder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            // In edit mode a tap flips the record's selection, updates the
                            // checkbox from the set, and reports the new state. Outside edit mode
                            // it reports a plain click with fromCover set to true.
                            if (mIsEditing) {
                                if (mOriginSelected.contains(history)) {
                                    removeFromSelected(history);
                                    mItemClickListener.onItemSelectChanged(position, history, false);
                                } else {
                                    addToSelected(history);
                                    mItemClickListener.onItemSelectChanged(position, history, true);
                                }
                                contentHolder.setSelected(mOriginSelected.contains(history));
                                mItemClickListener.onSelectionChanged(mFilteredSelected);
                            } else {
                                mItemClickListener.onItemClick(position, history, true);
                            }

                        }
                    }
                });

                // Same toggle as the item tap. Outside edit mode it reports the click with
                // fromCover set to false, which tells the two tap targets apart.
                contentHolder.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            if (mIsEditing) {
                                if (mOriginSelected.contains(history)) {
                                    removeFromSelected(history);
                                    mItemClickListener.onItemSelectChanged(position, history, false);
                                } else {
                                    addToSelected(history);
                                    mItemClickListener.onItemSelectChanged(position, history, true);
                                }
                                contentHolder.setSelected(mOriginSelected.contains(history));
                                mItemClickListener.onSelectionChanged(mFilteredSelected);
                            } else {
                                mItemClickListener.onItemClick(position, history, false);
                            }

                        }
                    }
                });
                contentHolder.setOnItemLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Ignored while editing. onItemLongPress is told first, and then the
                        // record is selected so that the pressed item starts out checked.
                        if (mItemClickListener != null && !mIsEditing) {
                            mItemClickListener.onItemLongPress(position, history);
                            addToSelected(history);
                            contentHolder.setSelected(mOriginSelected.contains(history));
                            mItemClickListener.onItemSelectChanged(position, history, true);
                            mItemClickListener.onSelectionChanged(mFilteredSelected);
                        }

                        // Returns false, so the long press is reported as not consumed.
                        return false;
                    }
                });

            }
        } else if (holder instanceof TitleViewHolder) {
            HistoryItem historyItem = getItem(position);
            ((TitleViewHolder)holder).bind(historyItem.title);
        }
    }

    boolean isEditing() {
        return mIsEditing;
    }

    /**
     * The XOR means only a real change of state acts. Switching on or off clears both selections,
     * while repeating the current state keeps them. For example, calling true while already
     * editing does nothing.
     */
    void doSetIsEditing(boolean isEditing) {
        if (mIsEditing ^ isEditing) {
            mIsEditing = isEditing;
            clearSelected();
        }
    }

    /**
     * If the filtered selection has as many records as the unfiltered data, everything is cleared;
     * otherwise the filtered records are all selected. For example, with 5 records all selected
     * under the "-1" filter, 5 equals 5, so the call clears.
     */
    void triggerSelection() {
        if (mFilteredSelected.size() == getOriginDataSize()) {
            clearSelected();
        } else {
            selectAll();
        }
    }

    // item types: 1 = section title, 2 = history entry, 3 = section footer
    private void mapHistoryDataToRecyclerData() {
        // Sections appear in the fixed order today, yesterday, earlier, and an empty group adds no
        // rows at all. For example, 2 records from today, none from yesterday and 1 earlier give
        // title, 2 entries and footer, then title, 1 entry and a closing row: 7 rows in total.
        mItems.clear();
        List<ComicHistoryOperationDBean> todayList = CollectionUtils.filter(mFilterData, todayFilter);
        List<ComicHistoryOperationDBean> yesterdayList = CollectionUtils.filter(mFilterData, yesterdayFilter);
        List<ComicHistoryOperationDBean> earlyList = CollectionUtils.filter(mFilterData, earlyFilter);


        // today
        if (todayList.size() > 0) {
            HistoryItem titleItem = new HistoryItem();
            titleItem.type = 1;
            titleItem.title = "";
            mItems.add(titleItem);
            for (ComicHistoryOperationDBean todayHistory: todayList) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.type = 2;
                historyItem.history = todayHistory;
                mItems.add(historyItem);
            }

            HistoryItem footerItem = new HistoryItem();
            footerItem.type = 3;
            mItems.add(footerItem);
        }


        // yesterday
        if (yesterdayList.size() > 0) {
            HistoryItem titleItem = new HistoryItem();
            titleItem.type = 1;
            titleItem.title = "";
            mItems.add(titleItem);
            for (ComicHistoryOperationDBean todayHistory: yesterdayList) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.type = 2;
                historyItem.history = todayHistory;
                mItems.add(historyItem);
            }

            HistoryItem footerItem = new HistoryItem();
            footerItem.type = 3;
            mItems.add(footerItem);
        }

        // early
        if (earlyList.size() > 0) {
            HistoryItem titleItem = new HistoryItem();
            titleItem.type = 1;
            titleItem.title = "";
            mItems.add(titleItem);
            for (ComicHistoryOperationDBean earlyHistory: earlyList) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.type = 2;
                historyItem.history = earlyHistory;
                mItems.add(historyItem);
            }

            HistoryItem footerItem = new HistoryItem();
            footerItem.type = 1;
            mItems.add(footerItem);
        }

    }

    /**
     * Returns a copy holding only the selected records that match the current filter.
     */
    public List<ComicHistoryOperationDBean> getSelected() {
        return new ArrayList<>(mFilteredSelected);
    }

    /**
     * Uses the same test as filter, so the filtered set stays a subset of mOriginSelected.
     */
    private void addToSelected(ComicHistoryOperationDBean bean) {
        this.mOriginSelected.add(bean);
        if ("-1".equals(mFilter) || TextUtils.equals(bean.category, mFilter)) {
            mFilteredSelected.add(bean);
        }
    }

    /**
     * Removes the record from both sets. The filtered set is checked only when the record matches
     * the current filter, which mirrors addToSelected.
     */
    private void removeFromSelected(ComicHistoryOperationDBean bean) {
        this.mOriginSelected.remove(bean);
        if ("-1".equals(mFilter) || TextUtils.equals(bean.category, mFilter)) {
            mFilteredSelected.remove(bean);
        }
    }

    /**
     * Counts every record, not only the filtered ones.
     */
    public int getOriginDataSize() {
        return mOriginData.size();
    }


    /**
     * Empties the data and both selections and drops the listener before notifying, so rebound
     * rows get no click handlers. The context is released last.
     */
    void onDestroy() {

        mOriginData.clear();
        mFilterData.clear();
        mOriginSelected.clear();
        mFilteredSelected.clear();

        mItemClickListener = null;
        notifyDataSetChanged();
        mContext = null;
    }


}
