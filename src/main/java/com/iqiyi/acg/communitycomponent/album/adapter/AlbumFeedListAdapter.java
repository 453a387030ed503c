/*
 * Shows an album detail page as one list of mixed rows: a header built from type 1 data, post rows
 * of type 2 and an empty placeholder of type 3. Rows live in dataList, and each setData, addData
 * or removeItems call rebuilds itemWrappers, a parallel list recording each row's group, its index
 * within the group and the group size. Post rows switch between a numbered view and an edit view
 * with check box and drag handle, depending on the section provider at bind time. Selection
 * changes go through partial refreshes with payload 3, so only check boxes are redrawn.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumDetailCallback;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedActionListener;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumSectionItem;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumSectionProvider;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlbumFeedActionListener {

    private LayoutInflater inflater;
    /**
     * Rows in display order, so positions here are adapter positions; several getters recreate it
     * as empty when null.
     */
    private List<AlbumDetailPageDataBean> dataList = new ArrayList<>();

    /**
     * Cached from modeProvider on each post-row bind; stays false when no provider is given.
     */
    private boolean editMode = false;
    /**
     * One wrapper per dataList entry at the same position, rebuilt after each data change.
     */
    private List<AlbumSectionItem> itemWrappers = new ArrayList<>();
    private AlbumDetailCallback listener;
    private AlbumSectionProvider modeProvider;

    public AlbumFeedListAdapter(Context context, AlbumSectionProvider provider) {
        inflater = LayoutInflater.from(context);
        modeProvider = provider;
    }

    /**
     * Counts type 2 rows with a feed model; it goes through getFeedModels, so it also renumbers
     * their order.
     */
    private int getFeedModelCount() {
        List<FeedModel> modelList = getFeedModels();
        return modelList.size();
    }

    /**
     * 重建分组列表
     */
    private void rebuildItems() {
        if (itemWrappers == null) {
            itemWrappers = new ArrayList<>();
        }
        itemWrappers.clear();
        if (dataList == null) {
            return;
        }

        //确定section构成时的index值
        int albumIndex = 0;
        int feedModelIndex = 0;
        int normalItemIndex = 0;

        // Each row starts in group 11 with an empty title; type 1 rows move to group 22, type 2
        // rows to group 33, and all others, null rows included, stay in 11. The item index counts
        // up within its own group, e.g. types 1,2,2,3 give indexes 0,0,1,0.
        for (int i = 0; i < dataList.size(); i++) {
            AlbumSectionItem wrapper = new AlbumSectionItem(11, "");
            AlbumDetailPageDataBean item = getItem(i);
            if (item != null) {
                if (item.getType() == 1) {
                    wrapper.setGroupIndex(22);
                    wrapper.setItemIndex(albumIndex);
                    albumIndex++;
                } else if (item.getType() == 2) {
                    wrapper.setGroupIndex(33);
                    wrapper.setTitle("hahah");
                    wrapper.setItemIndex(feedModelIndex);
                    feedModelIndex++;
                } else {
                    wrapper.setItemIndex(normalItemIndex);
                    normalItemIndex++;
                }
            } else {
                wrapper.setItemIndex(normalItemIndex);
                normalItemIndex++;
            }
            itemWrappers.add(wrapper);
        }

        //设置每个section的大小
        for (int i = 0; i < itemWrappers.size(); i++) {
            // A second pass is needed because group sizes are only known once every row is
            // counted: for types 1,2,2,3 the sizes become 1,2,2,1.
            AlbumSectionItem item = itemWrappers.get(i);
            if (item.getGroupIndex() == 11) {
                item.setGroupSize(normalItemIndex);
            } else if (item.getGroupIndex() == 22) {
                item.setGroupSize(albumIndex);
            } else if (item.getGroupIndex() == 33) {
                item.setGroupSize(feedModelIndex);
            }
        }
    }

    public void setListener(AlbumDetailCallback listener) {
        this.listener = listener;
    }

    /**
     * Collects feed models of type 2 rows in list order and, as a side effect, sets each model's
     * order to its index among them, so the first post gets 0 even when a header comes before it.
     */
    @NonNull
    public List<FeedModel> getFeedModels() {
        List<FeedModel> feedModels = new ArrayList<>();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (int i = 0; i < dataList.size(); i++) {
            AlbumDetailPageDataBean data = dataList.get(i);
            if (data != null && data.getType() == 2
                    && data.getFeedModel() != null) {
                feedModels.add(data.getFeedModel());
            }
        }
        for (int i = 0; i < feedModels.size(); i++) {
            FeedModel model = feedModels.get(i);
            model.setOrder(i);
        }
        return feedModels;
    }

    /**
     * Adopts the given list itself as the rows rather than copying it, then rebuilds the wrappers
     * and redraws everything.
     */
    public void setData(List<AlbumDetailPageDataBean> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        this.dataList.clear();
        this.dataList = data;
        //数据变化，需要重新设置列表显示布局
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside dataList instead of throwing; getItemViewType and binding
     * rely on this.
     */
    public AlbumDetailPageDataBean getItem(int position) {
        if (position >= dataList.size() || position < 0) {
            return null;
        } else {
            return dataList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        AlbumDetailPageDataBean bean = getItem(position);
        // A missing row reports type 1, which onCreateViewHolder maps to the description layout.
        return bean == null ? 1 : bean.getType();
    }

    /**
     * 支持不同类型的列表pin刷新
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads this is a full bind; otherwise each payload is read as an int refresh
        // code, and only code 3, sent by updateSelection, is handled by redrawing the check box.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
            return;
        }

        for (int i = 0; i < payloads.size(); i++) {
            int refreshType = (int) payloads.get(i);

            if (refreshType == 3) {
                //仅仅刷新checkbox 选择
                if (holder instanceof AlbumViewHolder) {
                    AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
                    viewHolder.updateCheckBox();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 gets a post row and 3 the empty placeholder; every other type, including the 1
        // used for headers and missing rows, gets the description layout.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.album_feed_item_layout, parent, false);
            return new AlbumViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.album_feed_list_empty_layout, parent, false);
            return new AlbumFeedEmptyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.album_desc_item_layout, parent, false);
            return new AlbumDescViewHolder(view);
        }
    }

    /**
     * Appends rows and rebuilds wrappers; an empty list before the call gets a full refresh,
     * otherwise only the inserted range is announced, e.g. 5 rows plus 3 new ones notifies
     * positions 5 to 7.
     */
    public void addData(List<AlbumDetailPageDataBean> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        int start = dataList.size();
        dataList.addAll(data);
        rebuildItems();
        if (start <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, data.size());
        }
    }

    /**
     * True when a type 3 placeholder row is present.
     */
    public boolean hasEmptyItem() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (int i = 0; i < dataList.size(); i++) {
            AlbumDetailPageDataBean data = dataList.get(i);
            if (data != null && data.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wrapper at the same position as the data row, or null when out of range.
     */
    public AlbumSectionItem getItemWrapper(int position) {
        if (position >= itemWrappers.size() || position < 0) {
            return null;
        } else {
            return itemWrappers.get(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

            // Edit mode is read from the provider on every bind, so the provider's current state
            // decides whether check boxes and drag handles show.
            if (this.modeProvider != null) {
                editMode = modeProvider.isFeedEnabled();
            }

            // The row is looked up by current adapter position, while the raw position becomes the
            // shown index and the index passed on click.
            viewHolder.bind(getItem(viewHolder.getAdapterPosition()), editMode, position);

            if (listener != null) {
                viewHolder.setItemListener(listener);
            }

            // Movement on the drag handle hands this holder to the callback's onViewHolderBound.
            viewHolder.setDragListener(() -> {
                if (listener != null) {
                    listener.onViewHolderBound(viewHolder);
                }
            });
        } else if (holder instanceof AlbumDescViewHolder) {
            AlbumDescViewHolder viewHolder = (AlbumDescViewHolder) holder;
            viewHolder.bind(getItem(viewHolder.getAdapterPosition()));
        }
    }

    @NonNull
    public List<AlbumDetailPageDataBean> getSelectedItems() {
        List<AlbumDetailPageDataBean> selectModels = new ArrayList<>();
        AlbumDetailPageDataBean model;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (int i = 0; i < dataList.size(); i++) {
            model = dataList.get(i);
            if (model != null && model.getType() == 2) {
                if (model.isSelect()) {
                    selectModels.add(model);
                }
            }
        }
        return selectModels;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (listener != null) {
            listener.onFeedDragged();
        }
        Collections.swap(dataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {

    }

    /**
     * Removes each given row by equals; if no post with a feed model remains, a type 3 placeholder
     * is appended, so removing the last post shows the empty layout. A null or empty list changes
     * nothing.
     */
    public void removeItems(List<AlbumDetailPageDataBean> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                AlbumDetailPageDataBean item = items.get(i);
                if (item != null) {
                    dataList.remove(item);
                }
            }
            if (getFeedModelCount() <= 0) {
                // 所有帖子都删除了，把空提示放入，显示
                dataList.add(new AlbumDetailPageDataBean(3));
            }
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    /**
     * 按feedId更新选中状态并局部刷新
     */
    public void updateSelection(String feedId, boolean select) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // Every row with that feed id gets the flag and is refreshed with payload 3, so only its
        // check box is redrawn; rows with empty ids never match.
        for (int i = 0; i < dataList.size(); i++) {
            AlbumDetailPageDataBean bean = dataList.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.getFeedId())) {
                if (feedId.equals(bean.getFeedId())) {
                    bean.setSelect(select);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    /**
     * Sets the flag on every non-null row, headers included, without notifying the list, so the
     * caller has to refresh for check boxes to change.
     */
    public void selectAll(boolean select) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            AlbumDetailPageDataBean bean = dataList.get(i);
            if (bean != null) {
                bean.setSelect(select);
            }
        }
    }

    /**
     * First type 1 row that carries album detail, or null when there is none.
     */
    @Nullable
    public FeedAlbumBean getHeaderAlbum() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (int i = 0; i < dataList.size(); i++) {
            AlbumDetailPageDataBean data = dataList.get(i);
            if (data != null && data.getType() == 1) {
                if (data.getFeedAlbumDetailBean() != null) {
                    return data.getFeedAlbumDetailBean();
                }
            }
        }
        return null;
    }
}
