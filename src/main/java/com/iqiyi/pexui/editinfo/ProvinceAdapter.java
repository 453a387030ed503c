/*
 * Lists the shared ProvinceItem.provinces as radio-button rows, checked from each item's selected
 * flag and labelled with its provinceName. Tapping a row selects that province through
 * ProvinceItem.selectProvince. It then rebinds both the province list and the city list, so the
 * city rows are read again from CityItem.cityList after the selection.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.bean.ProvinceItem;
import com.iqiyi.psdk.exui.R;

class ProvinceAdapter extends RecyclerView.Adapter<CityPopWindow.CityViewHolder> {
    final RecyclerView provinceList;
    final RecyclerView cityList;
    final Activity activity;

    ProvinceAdapter(CityPopWindow popWindow, Activity activity, RecyclerView provinceList, RecyclerView cityList) {
        this.activity = activity;
        this.provinceList = provinceList;
        this.cityList = cityList;
    }

    @Override
    public void onBindViewHolder(@NonNull CityPopWindow.CityViewHolder holder, int position) {
        ProvinceItem province = ProvinceItem.provinces.get(position);
        holder.radioButton.setChecked(province.selected);
        holder.radioButton.setText(province.provinceName);
        // The tag carries the bound province to the click listener, which is created once per
        // recycled holder.
        holder.radioButton.setTag(province);
    }

    @Override
    public int getItemCount() {
        return ProvinceItem.provinces.size();
    }

    @NonNull
    @Override
    public CityPopWindow.CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(activity, R.layout.psdk_item_city, null);
        CityPopWindow.CityViewHolder holder = new CityPopWindow.CityViewHolder(itemView);
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceItem.selectProvince((ProvinceItem) v.getTag());
                provinceList.getAdapter().notifyDataSetChanged();
                // The city list is refreshed as well, because its rows come from the shared
                // CityItem state rather than from this adapter.
                cityList.getAdapter().notifyDataSetChanged();
            }
        });
        return holder;
    }
}
