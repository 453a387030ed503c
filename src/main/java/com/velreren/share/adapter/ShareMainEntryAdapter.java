/*
 * Adapts ShareItem entries into BaseAdapter rows with an icon, a title, a red dot and a reward
 * dot, reusing views through a ViewHolder kept in the view tag. It matches
 * ShareFragmentEntryAdapter in binding, but shows the icon in its own ImageView and has no theme
 * handling.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model2.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareMainEntryAdapter extends BaseAdapter {
    private List<ShareItem> items;
    private Context context;
    //红包的Channel
    private ArrayList<String> rewardChannels;

    /**
     * The data list is kept by reference. rewardChannels may be null.
     */
    public ShareMainEntryAdapter(Context context, List<ShareItem> data, ArrayList<String> rewardChannels) {
        this.context = context;
        this.items = data;
        this.rewardChannels = rewardChannels;
    }

    class ViewHolder {
        TextView titleView;//文案标题
        ImageView icon;//对应图片
        ImageView redDot;//是否有红点修饰
        ImageView rewardDot;//红包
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_main_entry_item, parent, false);
            // Where ShareUtils.isSupportedDevice is true, each new row is set fully opaque.
            // SpringChainAnimator skips its fade-in on those same devices, so rows appear at full
            // alpha without it.
            if (ShareUtils.isSupportedDevice()) {
                convertView.setAlpha(1);
            }

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.share_item_img);
            holder.titleView = convertView.findViewById(R.id.share_item_text);
            holder.redDot = convertView.findViewById(R.id.share_item_red_dot);
            holder.rewardDot = convertView.findViewById(R.id.share_item_reward_dot);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        ShareItem item = items.get(position);
        // getIconRes is used as the title's string resource and getSortOrder as the icon's
        // drawable resource.
        holder.titleView.setText(item.getIconRes());
        holder.icon.setImageResource(item.getSortOrder());
        // isChecked alone decides the red dot.
        holder.redDot.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        // The reward dot is only updated when the channel list is non-empty. For example, with two
        // labels in the list, an item shows the dot only if its getLabel equals one of them.
        if(rewardChannels != null&&rewardChannels.size()>0){
            holder.rewardDot.setVisibility(rewardChannels.contains(item.getLabel())?View.VISIBLE:View.GONE);
        }
        return convertView;
    }


}
