/*
 * Binds ShareItem entries into a RecyclerView of icon-and-title cells and reports taps through
 * OnItemClickListener. Each ShareViewHolder keeps the item it last bound, so the click listener
 * set once in its constructor reports the current item after recycling. The reward dot follows the
 * list adapters' rule: it is visible when rewardChannels contains the item's getLabel value.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.model2.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareHorizontalAdapter extends RecyclerView.Adapter<ShareHorizontalAdapter.ShareViewHolder> {
    private List<ShareItem> items;
    private Context context;
    private OnItemClickListener clickListener;
    //红包的Channel
    private ArrayList<String> rewardChannels;

    /**
     * Receives the ShareItem bound to the tapped cell, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareItem item);
    }



    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ShareItem item;
        ImageView rewardDot;
        ShareViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.share_item_img);
            titleView = (TextView) itemView.findViewById(R.id.share_item_text);
            rewardDot = itemView.findViewById(R.id.item_reward_dot);
            // The listener field is read at click time, so setOnItemClickListener may be called
            // before or after holders exist. With no listener set, a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onItemClick(item);
                    }
                }
            });
        }

        void bind(ShareItem item) {
            // Storing the item here is what lets the click handler report it.
            this.item = item;
            // getSortOrder supplies the icon's drawable resource and getIconRes the title's string
            // resource.
            iconView.setImageResource(item.getSortOrder());
            titleView.setText(item.getIconRes());
            // When rewardChannels is null or empty, the dot's visibility is left unchanged.
            if(rewardChannels != null&&rewardChannels.size()>0){
                rewardDot.setVisibility(rewardChannels.contains(item.getLabel())?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Passes null channels, so no reward dot is ever updated.
     */
    public ShareHorizontalAdapter(Context context, List<ShareItem> list) {
        this(context,list,null);
    }

    public ShareHorizontalAdapter(Context context, List<ShareItem> list, ArrayList<String> rewardChannels){
        this.context = context;
        this.items = list;
        this.rewardChannels = rewardChannels;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.share_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
