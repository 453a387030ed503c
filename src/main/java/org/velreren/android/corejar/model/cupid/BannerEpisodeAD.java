/*
 * Holds an episode banner ad's image URL, click URL, badge flag, play source and display status.
 * All of them start with non-null defaults.
 */
package org.velreren.android.corejar.model.cupid;

import android.text.TextUtils;

public class BannerEpisodeAD {

	private String url = "";
	private boolean needAdBadge = true;
	private String playSource = "";
	/**
	 * Starts as "full", so isShowHalf is false until the status is changed.
	 */
	private String showStatus = "full";
	private String clickUrl = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNeedAdBadge() {
		return needAdBadge;
	}

	public void setNeedAdBadge(boolean needAdBadge) {
		this.needAdBadge = needAdBadge;
	}

	public String getPlaySource() {
		return playSource;
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/**
	 * Checks emptiness with TextUtils before comparing. A null or empty status therefore yields
	 * false instead of throwing, and only an exact "half" yields true.
	 */
	public boolean isShowHalf() {
		String status = getShowStatus();
		return !TextUtils.isEmpty(status) && status.equals("half");
	}

}
