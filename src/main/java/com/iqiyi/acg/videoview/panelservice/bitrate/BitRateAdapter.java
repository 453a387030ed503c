/*
 * Supplies the rows of a bit-rate list. It holds its own copy of the available PlayerRate entries
 * and the currently selected one. Each row shows a label, an icon for type 1 rates, and its
 * selected state. Rows for rates other than the selected one get the supplied click listener and
 * their list position as the plain view tag, so the listener can look up the rate. The selected
 * row gets no listener. Callers set the rates and the selected rate, then refresh the list so it
 * shows the new state.
 */
package com.iqiyi.acg.videoview.panelservice.bitrate;

import android.app.Activity;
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
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class BitRateAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Compared with each row by getRate() value, not by identity; while null, no row is marked
     * selected.
     */
    private PlayerRate selectedRate;
    private List<PlayerRate> rates;
    private ColorStateList vipTextColor;
    private ColorStateList normalTextColor;

    private View.OnClickListener clickListener;

    public BitRateAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        loadColors();
    }

    /**
     * Resolved once at construction so getView reuses the same ColorStateList objects for every
     * row.
     */
    private void loadColors() {
        vipTextColor = activity.getResources().getColorStateList(R.color.player_controller_text_color);
        normalTextColor = activity.getResources().getColorStateList(R.color.player_controller_text_color);
    }

    @Override
    public int getCount() {
        // Zero until setRates is first called, so the list shows nothing before then.
        return rates != null ? rates.size() : 0;
    }

    @Override
    public PlayerRate getItem(int position) {
        return rates != null ? rates.get(position) : null;
    }

    /**
     * Copies the given entries into one internal list that is reused across calls, so later
     * changes to the caller's list do not reach the adapter; a null argument leaves it empty.
     */
    public void setRates(List<PlayerRate> rates) {
        if(this.rates == null) {
            this.rates = new ArrayList<>();
        }else{
            this.rates.clear();
        }

        if(rates != null) {
            this.rates.addAll(rates);
        }
    }

    public void setSelectedRate(PlayerRate selectedRate) {
        this.selectedRate = selectedRate;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlayerRate playerRate = getItem(position);
        // Without a rate or an activity no row can be built, so whatever view was offered is
        // returned unchanged.
        if (playerRate == null || activity == null) {
            return convertView;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_bit_stream_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.rateText = convertView.findViewById(PlayerResourceIds.getId("rate_item"));
            viewHolder.vipIcon = convertView.findViewById(PlayerResourceIds.getId("rate_item_vip"));
            viewHolder.sizeText = convertView.findViewById(PlayerResourceIds.getId("rate_data_size"));
            // The holder goes under a keyed tag so the plain tag stays free for the row position
            // set below.
            convertView.setTag(PlayerResourceIds.getId("rate_tag_item"), viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(PlayerResourceIds.getId("rate_tag_item"));
        }

        // Text color follows the login state at the moment each row is drawn.
        if (PlayerPassportUtils.isVip()) {
            viewHolder.rateText.setTextColor(vipTextColor);
            viewHolder.sizeText.setTextColor(vipTextColor);
        } else {
            viewHolder.rateText.setTextColor(normalTextColor);
            viewHolder.sizeText.setTextColor(normalTextColor);
        }

        viewHolder.sizeText.setVisibility(View.GONE);

        if (playerRate.getType() == 1) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        // Rate value 522 gets a fixed label; every other rate shows its own description.
        viewHolder.rateText.setText(playerRate.getRate() == 522 ? "蓝光1080P+" : playerRate.getDescription());

        // Selection matches on the rate value, so a different PlayerRate object with the same rate
        // still counts as selected.
        if (selectedRate != null && playerRate != null && selectedRate.getRate() == playerRate.getRate()) {
            // The current rate's row takes no clicks, so choosing it again does nothing.
            convertView.setOnClickListener(null);
            viewHolder.rateText.setSelected(true);
            viewHolder.sizeText.setSelected(true);
        } else {
            convertView.setOnClickListener(clickListener);
            convertView.setTag(position);
            viewHolder.rateText.setSelected(false);
            viewHolder.sizeText.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView rateText;
        public ImageView vipIcon;
        public TextView sizeText;
    }
}
