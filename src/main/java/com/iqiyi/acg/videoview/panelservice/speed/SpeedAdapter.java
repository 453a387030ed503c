/*
 * List adapter for the speed panel: it holds a copy of the speed items and renders each as a title
 * row. The row matching `selectedSpeed` is highlighted and gets no click listener. Every other row
 * gets the shared click listener and carries its list position as its plain tag, which the
 * listener uses to find the item. The owner sets the items and selected speed, then calls
 * `notifyDataSetChanged` to redraw.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videocomponent.R;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class SpeedAdapter extends BaseAdapter {

    private List<SpeedItem> items;
    private Activity activity;
    private ColorStateList normalColor;
    private ColorStateList vipColor;
    private View.OnClickListener clickListener;
    private int selectedSpeed;

    public SpeedAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;

        loadColors();
    }

    /**
     * Both color lists load the same resource, so the member check in `getView` produces the same
     * color either way.
     */
    private void loadColors() {
        normalColor = activity.getResources()
                .getColorStateList(R.color.player_controller_text_color);
        vipColor = activity.getResources()
                .getColorStateList(R.color.player_controller_text_color);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public SpeedItem getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are recycled, so every branch below resets listener, tag and selection state on each
     * bind. A recycled row that was once selected must get its listener back.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SpeedItem item = getItem(position);
        // With no items or no activity the recycled view is returned unchanged, which may be null.
        if (item == null || activity == null) {
            return convertView;
        }
        if (convertView == null) {
            Context context = ContextHelper.getBaseContext(activity);
            convertView = View.inflate(context, PlayerResourceIds.getLayoutId("player_right_area_bit_stream_item"), null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(PlayerResourceIds.getId("rate_item"));
            ImageView vipIcon = convertView.findViewById(PlayerResourceIds.getId("rate_item_vip"));
            holder.sizeView = convertView.findViewById(PlayerResourceIds.getId("rate_data_size"));
            // The holder is stored under a keyed tag, so the plain `setTag(position)` below uses a
            // separate slot and does not overwrite it.
            convertView.setTag(PlayerResourceIds.getId("rate_tag_item"), holder);
        } else {
            holder = (ViewHolder) convertView.getTag(PlayerResourceIds.getId("rate_tag_item"));
        }
        if (PlayerPassportUtils.isVip()) {
            holder.titleView.setTextColor(normalColor);
            holder.sizeView.setTextColor(normalColor);
        } else {
            holder.titleView.setTextColor(vipColor);
            holder.sizeView.setTextColor(vipColor);
        }
        holder.sizeView.setVisibility(View.GONE);

        holder.titleView.setText(item.label);
        // the selected speed is not clickable; others carry their position as tag
        if (selectedSpeed == item.speed) {
            convertView.setOnClickListener(null);
            holder.titleView.setSelected(true);
            holder.sizeView.setSelected(true);
        } else {
            convertView.setOnClickListener(clickListener);
            // Only clickable rows get a position tag; the click handler reads it as an index into
            // the owner's item list, which must match this adapter's order.
            convertView.setTag(position);
            holder.titleView.setSelected(false);
            holder.sizeView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show here. A null argument leaves the adapter empty.
     */
    public void setItems(List<SpeedItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<SpeedItem>();
        } else {
            this.items.clear();
        }

        if (null != items) {
            this.items.addAll(items);
        }
    }

    /**
     * Takes effect only on the next `getView`; callers must trigger a redraw.
     */
    public void setSelectedSpeed(int speed) {
        this.selectedSpeed = speed;
    }

    static class ViewHolder {
        public TextView titleView;
        public TextView sizeView;
    }


}
