/*
 * Lists the shared CityItem.cityList as radio-button rows. Each row is checked from the item's
 * selected flag and labelled with its cityCode. Tapping a row selects that item through
 * CityItem.selectCity and rebinds the whole list, so the check marks follow the new selection.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.bean.CityItem;
import com.iqiyi.psdk.exui.R;

class CityAdapter extends RecyclerView.Adapter<CityPopWindow.CityViewHolder> {
    final RecyclerView cityList;
    final Activity activity;

    CityAdapter(CityPopWindow popWindow, Activity activity, RecyclerView cityList) {
        this.activity = activity;
        this.cityList = cityList;
    }

    @Override
    public void onBindViewHolder(@NonNull CityPopWindow.CityViewHolder holder, int position) {
        // Reads the shared static list on every bind, so any change to it shows after
        // notifyDataSetChanged.
        CityItem item = CityItem.cityList.get(position);
        holder.radioButton.setChecked(item.selected);
        holder.radioButton.setText(item.cityCode);
        // The tag carries the bound item to the click listener, which is set once per holder while
        // the row it shows changes on recycling.
        holder.radioButton.setTag(item);
    }

    @Override
    public int getItemCount() {
        return CityItem.cityList.size();
    }

    @NonNull
    @Override
    public CityPopWindow.CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(activity, R.layout.psdk_item_city, null);
        CityPopWindow.CityViewHolder holder = new CityPopWindow.CityViewHolder(itemView);
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityItem.selectCity((CityItem) v.getTag());
                // A full rebind is used so that the row selected before is unchecked as well.
                cityList.getAdapter().notifyDataSetChanged();
            }
        });
        return holder;
    }
}
