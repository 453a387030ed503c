/*
 * Backs the grid of ranking tab titles. setTabs copies the list and rebinds everything. Pager
 * changes arrive as Integer payloads that switch one item's highlight without a full rebind.
 * selectedPosition records the last tab marked selected, so later full binds draw the highlight on
 * the right item. Clicks go to the TabClickListener with the position captured at bind time.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TypefaceManager;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import java.util.ArrayList;
import java.util.List;

public class RankTabAdapter extends RecyclerView.Adapter<RankTabAdapter.RankTabViewHolder> {

    private Context context;
    private List<TabBean> tabs;
    /**
     * Changed only by a FLAG_SELECTED payload; starts at 0.
     */
    private int selectedPosition = 0;

    @Nullable
    private TabBean getTab(int position) {
        // Returns null for any out-of-range position instead of throwing.
        if (tabs != null && tabs.size() > 0 && position < tabs.size() && position >= 0) {
            return tabs.get(position);
        }
        return null;
    }


    public RankTabAdapter(Context context) {
        this.context = context;
        tabs = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    private TabClickListener listener;

    public void setTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RankTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankTabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_rank_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankTabViewHolder holder, int position) {
        // Positions with no tab are left unbound.
        if (getTab(position) != null) {
            holder.bind(getTab(position), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RankTabViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the superclass forwards to the two-argument onBindViewHolder, which
        // does a full bind.
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                // Only Integer payloads are handled; other payload types and unknown flag values
                // are ignored.
                if (payload instanceof Integer) {
                    int flag = ((Integer) payload);
                    switch (flag) {
                        case RankTabViewHolder.FLAG_SELECTED:
                            // Records the new selection so that a later full bind of any item
                            // keeps the highlight in place.
                            selectedPosition = position;
                            holder.updateIndicator(true);
                            break;
                        case RankTabViewHolder.FLAG_UNSELECTED:
                            holder.updateIndicator(false);
                            break;
                    }
                }
            }
        }
    }

    public void setTabs(@Nullable List<TabBean> tabs) {
        // A null list is ignored and the current tabs stay; otherwise the contents are copied, so
        // later changes to the caller's list do not affect the adapter.
        if (tabs == null) {
            return;
        }
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    public class RankTabViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView indicatorView;

        public static final int FLAG_SELECTED = 1;
        public static final int FLAG_UNSELECTED = 2;

        public RankTabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            indicatorView = itemView.findViewById(R.id.im_indicator);
        }

        public void bind(TabBean tab, int position) {
            titleView.setText(tab.name);
            // The listener is read at click time, so clearing it in the activity's onDestroy stops
            // later clicks from being delivered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(position);
                    }
                }
            });
            // A full bind highlights the tab last marked selected through a payload, tab 0 at first.
            updateIndicator(position == selectedPosition);
        }

        /**
         * The selected style uses the medium typeface at 17sp with the indicator visible; the
         * unselected style uses the regular typeface at 16sp with the indicator gone.
         */
        public void updateIndicator(boolean isSelected) {
            if (isSelected) {
                titleView.setTypeface(TypefaceManager.getInstance().getMediumTypeface());
                titleView.setTextColor(context.getResources().getColor(R.color.color_ff1a1a1a));
                titleView.setTextSize(17f);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTypeface(TypefaceManager.getInstance().getRegularTypeface());
                titleView.setTextColor(context.getResources().getColor(R.color.color_e61a1a1a));
                titleView.setTextSize(16f);
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TabClickListener {
        void onTabClick(int position);
    }
}
