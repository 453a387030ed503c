/*
 * Shows the auto-renew VIP types as a row of tabs, one per entry in autoRenewVipList, and
 * highlights the one at selectTabIndex. Each bind styles a tab as selected or not, and gives
 * unselected tabs a click listener that reports the VIP and its position through
 * TabSelectCallback. The selected index is read from the data at bind time, so the owner has to
 * update selectTabIndex and rebind to move the highlight.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class AutoRenewTabAdapter extends RecyclerView.Adapter<AutoRenewTabAdapter.BaseViewHolder> {
    private Context mContext;
    private AutoRenewData autoRenewData;
    private TabSelectCallback mListener;

    public AutoRenewTabAdapter(Context context, AutoRenewData data) {
        this.mContext = context;
        this.autoRenewData = data;
    }

    @Override
    public int getItemCount() {
        // autoRenewData must not be null; a null VIP list counts as zero tabs.
        return autoRenewData.autoRenewVipList != null? autoRenewData.autoRenewVipList.size(): 0;
    }

    public void setData(AutoRenewData data) {
        this.autoRenewData = data;
    }

    public void setOnCallback(TabSelectCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Positions past the current list size bind nothing, leaving the reused view as it was.
        if (position < autoRenewData.autoRenewVipList.size()) {
            holder.bindItem(position, autoRenewData.autoRenewVipList.get(position),
                    autoRenewData.selectTabIndex);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_tab_unit, parent, false);
        // The listener is captured when the holder is created, so setOnCallback has to come before
        // the tabs are first laid out.
        return new BaseViewHolder(view, mContext, mListener);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View lineView;
        private TabSelectCallback listener;

        public BaseViewHolder(View itemView, Context context, TabSelectCallback listener) {
            super(itemView);
            this.listener = listener;
            this.nameView = itemView.findViewById(R.id.name);
            this.lineView = itemView.findViewById(R.id.line);
        }

        protected void bindItem(int position, AutoRenewData.AutoRenewVip vip, int index) {
            this.nameView.setText(vip.vipTypeName);
            // The selected tab gets bold text and a visible underline in the same colour, and its
            // click listener is removed.
            if (position == index) {
                this.nameView.setTextColor(0xFFF0C06C);
                this.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.lineView.setVisibility(View.VISIBLE);
                this.lineView.setBackgroundColor(0xFFF0C06C);
                this.nameView.setOnClickListener(null);
            } else {
                // Only unselected tabs register a click listener, so tapping the current tab does
                // nothing new; a holder rebound as selected has its listener cleared.
                this.nameView.setTextColor(0xFFFFFFFF);
                this.lineView.setVisibility(View.GONE);
                this.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                this.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTabSelected(vip, position);
                        }
                    }
                });
            }
        }
    }

    public interface TabSelectCallback {
        void onTabSelected(AutoRenewData.AutoRenewVip vip, int position);
    }
}
