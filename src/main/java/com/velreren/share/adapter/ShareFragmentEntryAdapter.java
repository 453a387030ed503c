/*
 * Supplies the rows of a list or grid of share entries from a ShareItem list through BaseAdapter.
 * Each row is reused through a ViewHolder stored as the view tag. A row shows a title with an icon
 * above it, a red dot driven by isChecked, and a reward dot shown when the item's getLabel value
 * appears in rewardChannels. The theme flag chooses between white text and a selector background.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.model2.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareFragmentEntryAdapter extends BaseAdapter {
    private List<ShareItem> items;
    private Context context;
    private boolean isDarkTheme;
    //红包的Channel
    private ArrayList<String> rewardChannels;
    /**
     * The list is held by reference, so the caller's later changes to it appear once the adapter
     * is notified. rewardChannels may be null, and then no reward dot is touched.
     */
    public ShareFragmentEntryAdapter(Context context, List<ShareItem> data, boolean isDarkTheme, ArrayList<String> rewardChannels) {
        this.context = context;
        this.items = data;
        this.isDarkTheme = isDarkTheme;
        this.rewardChannels = rewardChannels;
    }

    class ViewHolder {
        TextView titleView;
        RelativeLayout itemLayout;
        ImageView rewardDot;
        ImageView redDot;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with parent and false takes layout params from the parent without attaching
        // the row. Tagging the holder on the view lets a recycled convertView skip the four
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_main_entry_fragment_item, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.share_vip_fragment_item_layout);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_share_item);
            holder.redDot = (ImageView) convertView.findViewById(R.id.share_red_dot);
            holder.rewardDot = (ImageView)convertView.findViewById(R.id.share_item_reward_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareItem item = items.get(position);
        // getIconRes is used as the title's string resource, and getSortOrder as the top compound
        // drawable resource, where 0 means no icon.
        holder.titleView.setText(item.getIconRes());
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, item.getSortOrder(), 0, 0);
        holder.redDot.setVisibility(item.isChecked()?View.VISIBLE:View.GONE);
        // The reward dot is only updated when the channel list is non-empty. For example, with a
        // list holding one label, only items whose getLabel equals that label show the dot.
        if(rewardChannels != null&&rewardChannels.size()>0){
            holder.rewardDot.setVisibility(rewardChannels.contains(item.getLabel())?View.VISIBLE:View.GONE);
        }

        if (isDarkTheme) {
            holder.titleView.setTextColor(Color.WHITE);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.share_item_bg_selector);
        }
        return convertView;
    }
}
