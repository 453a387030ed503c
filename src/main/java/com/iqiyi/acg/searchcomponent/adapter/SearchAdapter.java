/*
 * RecyclerView adapter over a list of AbsSearchViewModel, where each model's type doubles as its
 * view type. Holders are created by AbsSearchViewModel.createViewHolder, and binding is delegated
 * to the model along with the shared SearchItemCallback. updateModel either replaces every row or
 * appends a page through a DiffUtil pass. The notify methods broadcast a SearchUpdatePayload over
 * all rows, and the partial bind rebinds only rows whose type the payload lists. Holders receive
 * onShow and onHide as they attach and detach, and onRelease when recycled.
 */
package com.iqiyi.acg.searchcomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.commonwidget.feed.FeedItemModes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索列表的Adapter，按ViewModel的type区分不同的viewType
 */
public class SearchAdapter extends RecyclerView.Adapter<AbsSearchViewModel.AbsSearchViewHolder> {
    /**
     * The only backing data. Every row position and view type is read from it, so it must change
     * only together with a notify call.
     */
    private final List<AbsSearchViewModel> items = new ArrayList<>();
    private SearchItemCallback itemCallback;
    private LayoutInflater inflater;

    public SearchAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AbsSearchViewModel.AbsSearchViewHolder holder) {
        holder.onHide();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(AbsSearchViewModel.AbsSearchViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRelease();
    }

    /**
     * The three follow variants differ only in the mode string placed in the payload's value. Each
     * targets post, user and user-block rows and carries the user id in extra; each matching row's
     * bind decides what to do with it.
     */
    public void notifyFollowStateOne(String userUid) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, SearchItemModelType.RESULT_POST, SearchItemModelType.RESULT_USER, SearchItemModelType.RESULT_USER_BLOCK);
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(list, "Follow", FeedItemModes.MODE_DEFAULT + "", userUid));
    }

    public void notifyFollowStateTwo(String userUid) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, SearchItemModelType.RESULT_POST, SearchItemModelType.RESULT_USER, SearchItemModelType.RESULT_USER_BLOCK);
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(list, "Follow", FeedItemModes.MODE_ONE + "", userUid));
    }

    public void notifyFollowStateThree(String userUid) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, SearchItemModelType.RESULT_POST, SearchItemModelType.RESULT_USER, SearchItemModelType.RESULT_USER_BLOCK);
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(list, "Follow", FeedItemModes.MODE_TWO + "", userUid));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model type is used as the view type, so createViewHolder must accept every type a
        // model can carry.
        return items.get(position).type;
    }

    public void setItemCallback(SearchItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @NonNull
    @Override
    public AbsSearchViewModel.AbsSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AbsSearchViewModel.createViewHolder(inflater, parent, viewType);
    }

    public void updateModel(SearchModel model) {
        if(model == null){
            return;
        }
        // A page with null models is treated as empty.
        List<AbsSearchViewModel> work = model.viewModels == null ? new ArrayList<AbsSearchViewModel>() : model.viewModels;
        // Replacing clears first, so an empty page empties the list; a full refresh follows.
        if(!model.append){
            items.clear();
            if(!CollectionUtils.isEmpty(work)){
                items.addAll(work);
            }
            notifyDataSetChanged();
        } else {
            // Snapshot taken before any change, so the diff can compare the old rows against the
            // new ones.
            final List<AbsSearchViewModel> oldList = new ArrayList<>(items);
            synchronized (items){
                // 追加时先去掉列表末尾的一项，再接上新的一页
                if(items.size() > 0){
                    // Example: 5 rows plus a 3-item page give 4 + 3 = 7 rows. When equals matches
                    // the four kept rows, the diff reports one removal and three insertions.
                    items.remove(items.size() - 1);
                }
                if(!CollectionUtils.isEmpty(work)){
                    items.addAll(work);
                }

                // Row identity is decided by the models' equals. Contents are always reported
                // equal, so matched rows are not rebound and only insertions, removals and moves
                // are dispatched.
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldList.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return items.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return oldList.get(oldItemPosition).equals(items.get(newItemPosition));
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        return true;
                    }
                }).dispatchUpdatesTo(this);
            }
        }
    }

    public void notifyLikeMinusTwo(String id) {
        // Like and delete updates target only post rows. The value string selects the variant, the
        // id goes in extra, and for the counted variants the count goes in extra1 as text.
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(SearchItemModelType.RESULT_POST, "Like", "-2", id));
    }

    public void notifyLikeMinusOne(String id) {
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(SearchItemModelType.RESULT_POST, "Like", "-1", id));
    }

    public void notifyLikeCount(String id, long count) {
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(SearchItemModelType.RESULT_POST, "Like", "1", id, count + ""));
    }

    @Override
    public void onBindViewHolder(AbsSearchViewModel.AbsSearchViewHolder holder, int position) {
        AbsSearchViewModel viewModel = items.get(position);
        viewModel.bindViewHolder(holder, position, itemCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsSearchViewModel.AbsSearchViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the full bind runs through the superclass, which calls the two-argument
        // onBindViewHolder above.
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        }else {
            AbsSearchViewModel viewModel = items.get(position);
            // Only the first payload is read, and it is cast directly, so every partial notify on
            // this adapter must send a SearchUpdatePayload. Rows whose type is not listed keep
            // their current content.
            SearchUpdatePayload payload = (SearchUpdatePayload) payloads.get(0);
            if (payload != null && !CollectionUtils.isEmpty(payload.types) && payload.types.contains(viewModel.type)) {
                viewModel.bindViewHolder(holder, position, itemCallback, payload);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AbsSearchViewModel.AbsSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // onShow runs after the superclass attach, while onHide runs before the superclass detach.
        holder.onShow();
    }

    public void notifyLikeCountPlus(String id, long likeCount) {
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(SearchItemModelType.RESULT_POST, "Like", "2", id, likeCount + ""));
    }

    public void notifyItemDeleted(String id) {
        notifyItemRangeChanged(0, items.size(), new SearchUpdatePayload(SearchItemModelType.RESULT_POST, "Delete", "-1", id));
    }
}
