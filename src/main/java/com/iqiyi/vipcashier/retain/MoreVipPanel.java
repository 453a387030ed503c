/*
 * Controls a panel listing extra VIP plans. It binds to views in the host Activity, fetches the
 * plan list over the network, fills a RecyclerView through MoreVipAdapter, and reports back
 * through PanelCallback. Calls must come in order: initView, then setCallback, then show. The
 * response handler calls renderData, which sets the showing flag from whether any plans arrived.
 * Choosing a plan hides the panel and forwards the choice to the callback.
 */
package com.iqiyi.vipcashier.retain;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.CashierRequests;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.views.MoreVipAdapter;

public class MoreVipPanel {
	private MoreVipAdapter adapter;
	/**
	 * Tracks whether the panel counts as open. It is written by show, hide, renderData and
	 * setShowing, and read by isShowing and refresh.
	 */
	private boolean showing = false;
	private RecyclerView recyclerView;
	private RelativeLayout panel;
	private PanelCallback callback;

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Does nothing before initView, because panel is still null until then.
	 */
	public void hide() {
		if (panel != null) {
			showing = false;
			panel.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before show or renderData, since both use the views and adapter created here. The
	 * adapter is only attached to the RecyclerView later, in renderData.
	 */
	public void initView(Activity activity) {
		panel = activity.findViewById(R.id.moreVipPannel);
		recyclerView = activity.findViewById(R.id.moreView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MoreVipAdapter(activity);
	}

	public void loadVipData(final Context context, String vipType) {
		// The request completes asynchronously. callback is used without a null check, so
		// setCallback must have run before any response arrives.
		CashierRequests.createMultiVipRequest(vipType).enqueue(new com.velreren.net.adapter.Callback2<MoreVipData>() {
			@Override
			public void onResponse(MoreVipData response) {
				// onLoadComplete fires before rendering on every outcome: success, a bad code, or
				// a network error.
				callback.onLoadComplete();
				// Only the code "A00000" counts as success. A null response or any other code is
				// rendered as empty and shows an error toast.
				if (response != null && "A00000".equals(response.code)) {
					renderData(response);
				}else {
					renderData(null);
					ToastHelper.showToast(context, context.getString(R.string.p_getdata_error));
				}
			}

			@Override
			public void onErrorResponse(Exception exception) {
				callback.onLoadComplete();
				renderData(null);
				ToastHelper.showToast(context, context.getString(R.string.p_getdata_error));
			}
		});
	}

	public void setCallback(PanelCallback callback) {
		this.callback = callback;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Ignored before initView. The panel becomes visible and showing turns true at once, before
	 * any data arrives.
	 */
	public void show(Context context, String vipType) {
		if (panel != null) {
			showing = true;
			panel.setVisibility(View.VISIBLE);
			loadVipData(context, vipType);
		}
	}

	public void renderData(MoreVipData vipData) {
		// Missing or empty data, for example a list of size 0, sets showing to false and leaves
		// the adapter and RecyclerView as they were.
		if (vipData == null || vipData.vipTypeInfoList == null || vipData.vipTypeInfoList.size() <= 0) {
			showing = false;
			return;
		}

		showing = true;
		adapter.setVipData(vipData);
		recyclerView.setAdapter(adapter);
		// The selection listener is replaced on each render. It hides the panel before forwarding,
		// so the panel is already closed when onPlanSelected runs.
		adapter.setSelectCallback(new MoreVipAdapter.VipSelectCallback() {
			@Override
			public void onVipSelected(String vipDetailType, String autoRenewEnableType, String vipDescription) {
				hide();
				callback.onPlanSelected(vipDetailType, autoRenewEnableType, vipDescription);
			}
		});
	}

	public void refresh() {
		if (showing && adapter != null) {
			// Rebinds only row 0, passing a payload so the adapter can do a partial update.
			// Skipped while the panel is not showing or before initView.
			adapter.notifyItemChanged(0, "payload");
		}
	}

	public interface PanelCallback {
		public void onLoadComplete();
		public void onPlanSelected(String vipType, String enableType, String vipDescription);
	}
}
