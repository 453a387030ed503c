/*
 * Shows a list of regions, each row with its name and its code prefixed by "+", and returns the
 * tapped region to the activity that started the host activity. Rows are inflated from the
 * psdk_area_code layout. A click on a row's content area puts the Region under the "region" extra
 * of the host's own Intent, sets RESULT_OK and finishes the host.
 */
package com.iqiyi.pbui.areacode;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.baseui.R;

import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {
    private Activity activity;
    private List<Region> regions;

    public AreaCodeAdapter(Activity activity) {
        this.activity = activity;
    }

    private void bindRegion(AreaCodeViewHolder holder, int position) {
        final Region region = regions.get(position);
        holder.regionName.setText(region.regionName);
        holder.areaCodeText.setText("+" + region.regionCode);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing the host's launching Intent keeps any extras the caller passed in, next
                // to the added region.
                Intent data = activity.getIntent();
                data.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setRegions is called, or after it is given null, the list reports zero rows.
        return regions == null ? 0 : regions.size();
    }

    /**
     * Only stores the reference and sends no change notification, so the RecyclerView shows the
     * new list only once it is refreshed elsewhere.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
        bindRegion(holder, position);
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaCodeViewHolder(LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false));
    }

    /**
     * An inner, non-static class that looks up its three views once per holder, so each bind only
     * sets text and a click listener.
     */
    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content;
        TextView regionName;
        TextView areaCodeText;

        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            regionName = (TextView) itemView.findViewById(R.id.phone_register_region);
            areaCodeText = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }
}
