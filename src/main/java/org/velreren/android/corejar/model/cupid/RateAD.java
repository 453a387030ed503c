/*
 * Holds a definition-switch ad's URL, badge flag and play source, plus two tips for while and
 * after switching. Every field has a non-null default.
 */
package org.velreren.android.corejar.model.cupid;

/**
 * 清晰度进行信息流AD
 * 
 */
public class RateAD {

	/**
	 * Starts as an empty string, so getUrl never returns null unless null is set.
	 */
	private String url = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * These fields are declared after the URL accessors but still initialize before any
	 * constructor body runs. The strings start empty, not null, and the badge shows by default.
	 */
	private boolean needAdBadge = true;
	private String playSource = "";
	private String switchingTip = "";// 清晰度视频切换中的提示信息，该信息由服务器下发
	private String switchedTip = "";// 清晰度视频切换成功提示信息，服务器下发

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

	public String getSwitchingTip() {
		return switchingTip;
	}

	public void setSwitchingTip(String switchingTip) {
		this.switchingTip = switchingTip;
	}

	public String getSwitchedTip() {
		return switchedTip;
	}

	public void setSwitchedTip(String switchedTip) {
		this.switchedTip = switchedTip;
	}
}
