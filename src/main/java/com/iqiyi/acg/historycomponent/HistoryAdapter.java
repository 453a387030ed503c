/*
 * Backs a RecyclerView of reading-history records that are grouped by day into header, book and
 * closing rows. setBooks copies the records and sorts them newest first. It then filters them by
 * categoryId into visibleItems and flattens the today, yesterday and older records into
 * displayItems, which getItemCount, getItemViewType and onBindViewHolder read. Selection lives in
 * two sets: selectedItems holds every selected record, and selectedVisibleItems holds the part of
 * it that matches categoryId; selectItem, deselectItem and refreshVisibleItems keep the two in
 * step. Taps on bound rows either toggle selection in edit mode or are passed to the
 * SelectionListener.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for selection and taps; onSelectionChanged receives the adapter's own set object,
     * not a copy.
     */
    public interface SelectionListener {
        void onSelectionChanged(Set<CartoonHistoryRecord> items);
        void onItemSelectChanged(int position, CartoonHistoryRecord bean, boolean select);
        void onItemLongPress(int position, CartoonHistoryRecord item);
        void onItemClick(int position, CartoonHistoryRecord bean, boolean isClickContinue);
    }

    private SelectionListener listener;

    private Context context;

    /**
     * Orders records newest first: for recordTime 200 and 100 the difference is 100, so the
     * comparator returns -1 and 200 sorts ahead.
     */
    private Comparator<CartoonHistoryRecord> sortComparator = (o1, o2) -> {
        long temp = o1.recordTime - o2.recordTime;
        if (temp > 0) {
            return -1;
        } else if (temp < 0) {
            return 1;
        } else {
            return 0;
        }
    };
    /**
     * Keeps a record when categoryId is "-1", which matches every record, or when the record's
     * type equals categoryId.
     */
    private CollectionUtils.Mapper<CartoonHistoryRecord, Boolean> keywordFilter = new CollectionUtils.Mapper<CartoonHistoryRecord, Boolean>() {
        @Override
        public Boolean apply(CartoonHistoryRecord value) {
            return "-1".equals(categoryId) || TextUtils.equals(value.type, categoryId);
        }
    };
    private CollectionUtils.Mapper<CartoonHistoryRecord, Boolean> todayFilter = new CollectionUtils.Mapper<CartoonHistoryRecord, Boolean>() {
        @Override
        public Boolean apply(CartoonHistoryRecord value) {
            return DateUtils2.isSameDay(value.recordTime);
        }
    };
    private CollectionUtils.Mapper<CartoonHistoryRecord, Boolean> yesterdayFilter = new CollectionUtils.Mapper<CartoonHistoryRecord, Boolean>() {
        @Override
        public Boolean apply(CartoonHistoryRecord value) {
            return DateUtils2.isYesterday(value.recordTime);
        }
    };
    /**
     * Matches whatever neither of the other two date filters matches, so every visible record
     * lands in at least one group.
     */
    private CollectionUtils.Mapper<CartoonHistoryRecord, Boolean> olderThanTwoDaysFilter = new CollectionUtils.Mapper<CartoonHistoryRecord, Boolean>() {
        @Override
        public Boolean apply(CartoonHistoryRecord value) {
            return !DateUtils2.isSameDay(value.recordTime) && !DateUtils2.isYesterday(value.recordTime);
        }
    };

    /**
     * All records from the last setBooks call, sorted newest first; getBookCount counts these, not
     * only the filtered ones.
     */
    private final List<CartoonHistoryRecord> sourceItems = new ArrayList<>();
    /**
     * The part of sourceItems that passes keywordFilter; the display rows are built from this
     * list.
     */
    private final List<CartoonHistoryRecord> visibleItems = new ArrayList<>();

    /**
     * Flattened rows the RecyclerView shows; every adapter position indexes this list.
     */
    private List<HistoryListItem> displayItems = new ArrayList<>();
    private boolean editMode = false;

    /**
     * Every selected record, including ones hidden by categoryId; bound rows read their selected
     * state from this set.
     */
    private HashSet<CartoonHistoryRecord> selectedItems = new HashSet<>();
    /**
     * The part of selectedItems that passes keywordFilter; getSelectedBooks and most
     * onSelectionChanged calls report this set.
     */
    private HashSet<CartoonHistoryRecord> selectedVisibleItems = new HashSet<>();
    /**
     * "-1" means no category filter, as both keywordFilter and selectItem test for it.
     */
    private String categoryId = "-1";

    HistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the lists and selection sets and drops the listener before notifying, and clears
     * context last; onCreateViewHolder inflates with context, so no holders should be created
     * after this.
     */
    void release() {
        sourceItems.clear();
        visibleItems.clear();
        selectedItems.clear();
        selectedVisibleItems.clear();
        listener = null;
        notifyDataSetChanged();
        context = null;
    }

    /**
     * Removes the record from selectedItems, and from selectedVisibleItems only when it passes the
     * same test as keywordFilter.
     */
    private void deselectItem(CartoonHistoryRecord item){
        selectedItems.remove(item);
        if("-1".equals(categoryId) || TextUtils.equals(item.type, categoryId)) {
            selectedVisibleItems.remove(item);
        }
    }

    /**
     * Empties both sets, redraws every row, then reports the now-empty selection.
     */
    private void clearSelection() {
        selectedItems.clear();
        selectedVisibleItems.clear();
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * Adds the record to selectedItems every time, and to selectedVisibleItems only when it passes
     * the keywordFilter test, so the visible set stays a subset.
     */
    private void selectItem(CartoonHistoryRecord item) {
        selectedItems.add(item);
        if("-1".equals(categoryId) || TextUtils.equals(item.type, categoryId)) {
            selectedVisibleItems.add(item);
        }
    }

    boolean isEditMode() {
        return editMode;
    }

    /**
     * XOR is true only when the mode actually changes, so setting the same mode again keeps the
     * current selection, while a real change clears it.
     */
    void setEditMode(boolean editMode) {
        if (this.editMode ^ editMode) {
            this.editMode = editMode;
            clearSelection();
        }
    }

    /**
     * Clears the selection when the visible selection count equals the number of records in
     * sourceItems, and otherwise selects every visible record: with 5 books and 5 selected it
     * clears, and with 3 selected it selects all.
     */
    void toggleSelectAll() {
        if (selectedVisibleItems.size() == getBookCount()) {
            clearSelection();
        }else {
            selectAll();
        }
    }

    /**
     * A null list leaves no books. The existing selection is not cleared, and refreshVisibleItems
     * recomputes its visible part. Sorting comes first so that visibleItems and the rows are built
     * from the sorted list.
     */
    void setBooks(List<CartoonHistoryRecord> list) {
        sourceItems.clear();
        if (list != null) {
            sourceItems.addAll(list);
        }

        Collections.sort(sourceItems, sortComparator);
        refreshVisibleItems();

        buildDisplayItems();

        notifyDataSetChanged();
        if(listener != null) {
            listener.onSelectionChanged(selectedVisibleItems);
        }
    }

    void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds visibleItems from sourceItems and recomputes selectedVisibleItems from a copy of
     * selectedItems, using keywordFilter for both.
     */
    private void refreshVisibleItems(){
        visibleItems.clear();
        visibleItems.addAll(CollectionUtils.filter(sourceItems, keywordFilter));

        selectedVisibleItems.clear();
        selectedVisibleItems.addAll(CollectionUtils.filter(new ArrayList<>(selectedItems), keywordFilter));
    }

    /**
     * Two records from today and one from yesterday give seven rows, of types 1, 2, 2, 3, 1, 2, 3.
     * A group with no records adds no rows, not even its header, and header titles are set to the
     * empty string.
     */
    private void buildDisplayItems() {
        displayItems.clear();
        HistoryListItem item;

        List<CartoonHistoryRecord> today = CollectionUtils.filter(visibleItems, todayFilter);
        List<CartoonHistoryRecord> yesterday = CollectionUtils.filter(visibleItems, yesterdayFilter);
        List<CartoonHistoryRecord> olderThanTwoDays = CollectionUtils.filter(visibleItems, olderThanTwoDaysFilter);

        // 1: 分组头, 2: 书籍, 3: 分组尾
        if (today.size() > 0) {
            item = new HistoryListItem();
            item.type = 1;
            item.title = "";
            displayItems.add(item);

            for (CartoonHistoryRecord record : today) {
                item = new HistoryListItem();
                item.type = 2;
                item.bean = record;
                displayItems.add(item);
            }

            item = new HistoryListItem();
            item.type = 3;
            displayItems.add(item);
        }

        if (yesterday.size() > 0) {
            item = new HistoryListItem();
            item.type = 1;
            item.title = "";
            displayItems.add(item);

            for (CartoonHistoryRecord record : yesterday) {
                item = new HistoryListItem();
                item.type = 2;
                item.bean = record;
                displayItems.add(item);
            }

            item = new HistoryListItem();
            item.type = 3;
            displayItems.add(item);
        }

        if (olderThanTwoDays.size() > 0) {
            item = new HistoryListItem();
            item.type = 1;
            item.title = "";
            displayItems.add(item);

            for (CartoonHistoryRecord record : olderThanTwoDays) {
                item = new HistoryListItem();
                item.type = 2;
                item.bean = record;
                displayItems.add(item);
            }

            item = new HistoryListItem();
            item.type = 1;
            displayItems.add(item);
        }
    }

    /**
     * Returns a new list, so callers may change it without touching the selection.
     */
    public List<CartoonHistoryRecord> getSelectedBooks(){
        return new ArrayList<>(selectedVisibleItems);
    }

    /**
     * Adds every visible record to selectedItems, then adds the ones passing keywordFilter to
     * selectedVisibleItems; records that were already selected stay selected.
     */
    private void selectAll() {
        selectedItems.addAll(visibleItems);

        selectedVisibleItems.addAll(CollectionUtils.filter(new ArrayList<>(selectedItems), keywordFilter));
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * Counts every record in sourceItems, whether filtered out or not.
     */
    public int getBookCount() {
        return sourceItems.size();
    }

    public HistoryListItem getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    /**
     * Ids equal positions, so a row's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row type doubles as the view type: 1 is a header, 2 a book and 3 a closing row, matching
     * the cases in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {
            case 1: {
                HistoryHeaderViewHolder headerViewHolder = new HistoryHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_history_header_bookshelf, viewGroup, false));
                return headerViewHolder;
            }
            case 2: {
                HistoryItemViewHolder itemViewHolder = new HistoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_history_bookshelf, viewGroup, false));
                return itemViewHolder;
            }
            case 3: {
                HistoryBlankViewHolder blankViewHolder = new HistoryBlankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_history_footer_bookshelf, viewGroup, false));
                return blankViewHolder;
            }
            default: {
                // 其他类型用分组头的 ViewHolder 承载分组尾布局
                HistoryHeaderViewHolder footerViewHolder = new HistoryHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_history_footer_bookshelf, viewGroup, false));
                return footerViewHolder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryItemViewHolder) {
            CartoonHistoryRecord record = getItem(position).bean;

            HistoryItemViewHolder itemHolder = (HistoryItemViewHolder) holder;
            CartoonHistoryRecord cur = itemHolder.getItem();
            // Content binding and the cover load run only when the holder shows a different record
            // (by equals), so binding the same record again skips them.
            if (cur == null || !cur.equals(record)) {
                itemHolder.bindItem(record);
                itemHolder.setProgressType(record.type);
                itemHolder.setTitle(record.title);
                itemHolder.bindProgress(record);
                itemHolder.bindEpisodeInfo(record);
                itemHolder.loadCover(record.coverUrl);
            }

            // Edit mode and selected state are set on every bind, since they change without the
            // record changing.
            itemHolder.setEditMode(editMode);
            itemHolder.setSelected(selectedItems.contains(record));

            // Without a listener the handlers are cleared, so a recycled holder keeps no handlers
            // from an earlier bind.
            if(listener == null) {
                itemHolder.setContinueClickListener(null);
                itemHolder.setItemClickListener(null);
                itemHolder.setItemLongClickListener(null);
            }else {
                // In edit mode a tap toggles the record through selectItem or deselectItem,
                // updates this row and reports the visible selection; outside edit mode it reports
                // a click with isClickContinue true.
                itemHolder.setContinueClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            if(editMode){
                                if(selectedItems.contains(record)){
                                    deselectItem(record);
                                    listener.onItemSelectChanged(position, record, false);
                                }else{
                                    selectItem(record);
                                    listener.onItemSelectChanged(position, record, true);
                                }
                                itemHolder.setSelected(selectedItems.contains(record));
                                listener.onSelectionChanged(selectedVisibleItems);
                            }else{
                                listener.onItemClick(position, record, true);
                            }
                        }
                    }
                });

                // Does the same toggle as the continue button, but a normal tap reports
                // isClickContinue false.
                itemHolder.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            if(editMode){
                                if(selectedItems.contains(record)){
                                    deselectItem(record);
                                    listener.onItemSelectChanged(position, record, false);
                                }else{
                                    selectItem(record);
                                    listener.onItemSelectChanged(position, record, true);
                                }
                                itemHolder.setSelected(selectedItems.contains(record));
                                listener.onSelectionChanged(selectedVisibleItems);
                            }else{
                                listener.onItemClick(position, record, false);
                            }
                        }
                    }
                });

                // Works only outside edit mode: it reports the long press, then selects the record
                // and reports it, without switching edit mode itself. Returning false leaves the
                // long press unconsumed.
                itemHolder.setItemLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            if (!editMode) {
                                listener.onItemLongPress(position, record);

                                selectItem(record);

                                itemHolder.setSelected(selectedItems.contains(record));
                                listener.onItemSelectChanged(position, record, true);
                                listener.onSelectionChanged(selectedVisibleItems);
                            }
                        }
                        return false;
                    }
                });
            }
        } else if (holder instanceof HistoryHeaderViewHolder){
            // Header rows show the item's title, which buildDisplayItems sets to the empty string.
            HistoryListItem item = getItem(position);
            ((HistoryHeaderViewHolder) holder).setHeaderText(item.title);
        }
    }
}
