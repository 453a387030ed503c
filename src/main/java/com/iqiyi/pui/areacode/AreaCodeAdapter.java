/*
 * Shows each region as a row with its name and "+code". Tapping a row adds that Region to the host
 * activity's own intent as extra "region", sets RESULT_OK and finishes the activity, so the region
 * goes back to the activity that started it. Rows appear only after setRegions has supplied a
 * list; until then the count is 0.
 */
package com.iqiyi.pui.areacode;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {
	private Activity activity;
	private List<Region> regions;

	public AreaCodeAdapter(Activity activity) {
		this.activity = activity;
	}
	/**
	 * The region is captured per bound position, and the click listener is replaced on every bind,
	 * so a recycled holder always returns the row it currently shows.
	 */
	private void bindItem(AreaCodeViewHolder viewHolder, int position) {
		final Region region = regions.get(position);
		viewHolder.region.setText(region.regionName);
		viewHolder.areaCode.setText("+" + region.regionCode);
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity's launching intent is reused as the result, so any extras it
				// already carried go back too, with "region" added or overwritten.
				Intent data = activity.getIntent();
				data.putExtra("region", region);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
	}

	@Override
	public int getItemCount() {
		// The list is null until setRegions is called, which shows as an empty list.
		return regions == null ? 0 : regions.size();
	}

	/**
	 * Only the reference is stored; the adapter is not notified of any change here.
	 */
	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}

	@Override
	public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AreaCodeViewHolder viewHolder = null;
		// Passing parent with attachToRoot false applies its layout params while leaving
		// RecyclerView to attach the view itself.
		View view = LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false);
		viewHolder = new AreaCodeViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(AreaCodeViewHolder viewHolder, int position)
	{
		bindItem(viewHolder, position);
	}

	public class AreaCodeViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout content;
		TextView region;
		TextView areaCode;

		public AreaCodeViewHolder(View itemView) {
			super(itemView);
			content = (RelativeLayout) itemView.findViewById(R.id.content);
			region = (TextView) itemView.findViewById(R.id.phone_register_region);
			areaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
		}
	}
}
