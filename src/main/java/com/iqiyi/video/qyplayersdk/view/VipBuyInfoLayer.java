/*
 * Shows or hides a buy-info panel over a caller-supplied ViewGroup. The panel is created on the
 * first call and reused afterwards. Showing refreshes its data from the video view, detaches the
 * panel from any earlier parent and adds it so that it fills the group; hiding removes it from the
 * given group.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 
 * 购买页
 * */
@Deprecated
public class VipBuyInfoLayer{
	
	private final int layerType;
	private QYVideoView videoView;
	private PanelMsgLayerVipBuyInfo vipBuyInfoPanel;
	private final Context context;

	public VipBuyInfoLayer(Context context, int layerType, QYVideoView qyVideoView) {
		this.context = context;
		this.layerType = layerType;
		this.videoView = qyVideoView;
	}

	public void showVipBuyInfo(boolean show, ViewGroup viewGroup) {
		// The panel is built on the first call even when show is false, so later calls can always
		// use vipBuyInfoPanel without a null check.
		if (vipBuyInfoPanel == null) {
			vipBuyInfoPanel = new PanelMsgLayerVipBuyInfo(context, layerType, videoView);
			vipBuyInfoPanel.initView();
		}
		if (show) {
			// Buy info is read again on every show, so the panel reflects the video view's current
			// data.
			vipBuyInfoPanel.setBuyInfo(videoView.getBuyInfo());
			// A view can have only one parent, and adding it while it is still attached elsewhere
			// throws IllegalStateException, so it is detached first.
			ViewParent parent = vipBuyInfoPanel.getView().getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(vipBuyInfoPanel.getView());
			}
			viewGroup.addView(vipBuyInfoPanel.getView(),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// Only the group passed in is affected; if the panel sits in a different group, it
			// stays there.
			viewGroup.removeView(vipBuyInfoPanel.getView());
		}
	}

}
