/*
 * Shows a horizontal row of group tabs, one per key of a map of episode lists, and marks the tab
 * at selectedIndex. updateGroups replaces the map, rebuilds the key list in the map's iteration
 * order and finds the index of the current year. Binding then picks a first, middle or last
 * segment background and a text color for each tab. A tap on the selected tab shows a toast. A tap
 * on any other tab passes its key to the EpisodeYearListener, and the selection stays the same
 * until the next updateGroups call.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeYearListener;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHorizontalAdapter extends RecyclerView.Adapter<GroupHorizontalAdapter.GroupViewHolder>{
    List<String> groupKeys = new ArrayList<>();
    /**
     * Read only to build groupKeys; the episode lists in it are not used by this adapter.
     */
    private Map<String, List<EpisodeModel>> groupMap = new HashMap<>();
    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener listener;
    /**
     * An index into groupKeys. It is 0 both for the first key and when the current year is not
     * found.
     */
    private int selectedIndex;
    private EpisodeYearListener callback;

    @Override
    public int getItemCount() {
        return groupKeys.size();
    }

    public void setCallback(EpisodeYearListener callback) {
        this.callback = callback;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View root = layoutInflater.inflate(R.layout.episode_list_variety_group_layout_item, viewGroup, false);
        GroupViewHolder viewHolder = new GroupViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        final String key = groupKeys.get(position);
        holder.setYear(key);
        if (position == selectedIndex) {
            holder.setItemState(true, position);
        } else {
            holder.setItemState(false, position);
        }
        // The click handler captures the position and key from bind time, but reads selectedIndex
        // when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == selectedIndex) {
                    ToastUtils2.showToast(view.getContext(), R.string.current_episode_is_playing);
                } else {
                    if (callback != null) {
                        callback.onYearSelected(key);
                    }
                }
            }
        });
    }

    public void updateGroups(Map<String, List<EpisodeModel>> data, String currentYear) {
        groupMap = data;
        // Tab order follows the iteration order of the passed map, so with a HashMap the tabs need
        // not be sorted.
        groupKeys = new ArrayList<>(groupMap.keySet());
        // currentYear must not be null, because indexOfGroup calls equals on it.
        selectedIndex = indexOfGroup(currentYear);
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first match. For keys [a, b, c], key "c" gives 2, and an
     * unknown key gives 0.
     */
    private int indexOfGroup(String key) {
        int index = 0;
        for (int i = 0; i < groupKeys.size(); i++) {
            String groupKey = groupKeys.get(i);
            if (key.equals(groupKey)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void clearGroups() {
        if (groupKeys != null) {
            // groupKeys is a separate list built in updateGroups, so clearing it leaves the map
            // untouched.
            groupKeys.clear();
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener = null;
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView yearView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            yearView = root.findViewById(R.id.tv_year);
        }

        /**
         * The background depends on both selection and position. For example, three tabs with
         * index 1 selected give first-normal, middle-highlighted and last-normal.
         */
        public void setItemState(boolean isSelected, int position) {
            if (isSelected) {
                // With a single key, position 0 is both first and last. This check comes first, so
                // that tab gets the first-segment drawable.
                if (position == 0) {
                    root.setBackgroundResource(R.drawable.ca_details_jiju1_h_btn);
                } else if (position == groupKeys.size() - 1) {
                    root.setBackgroundResource(R.drawable.ca_details_jiju3_h_btn);
                } else {
                    root.setBackgroundResource(R.drawable.ca_details_jiju2_h_btn);
                }
                yearView.setTextColor(Color.parseColor("#FF1CDD74"));
            } else {
                if (position == 0) {
                    root.setBackgroundResource(R.drawable.ca_details_jiju1_n_btn);
                } else if (position == groupKeys.size() - 1) {
                    root.setBackgroundResource(R.drawable.ca_details_jiju3_n_btn);
                } else {
                    root.setBackgroundResource(R.drawable.ca_details_jiju2_n_btn);
                }
                yearView.setTextColor(Color.parseColor("#FF333333"));
            }
        }

        public void setYear(String title) {
            yearView.setText(title);
        }
    }
}
