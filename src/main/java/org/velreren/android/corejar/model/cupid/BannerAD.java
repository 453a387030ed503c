/*
 * Holds a banner ad's image URL, play source, badge flag, display status, app name and icon, and
 * tracking strings. isShowHalf derives a yes-or-no check from showStatus.
 */
package org.velreren.android.corejar.model.cupid;

public class BannerAD {

	private String url;
	/**
	 * Non-null defaults: playSource is empty, the badge is shown, and showStatus is "full".
	 */
	private String playSource = "";
	/**
	 * Badge display stays on unless setNeedAdBadge(false) is called.
	 */
	private boolean needAdBadge = true;
	private String showStatus = "full";

	public String getPlaySource() {
		return playSource;
	}
	
	
	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public boolean isNeedAdBadge() {
		return needAdBadge;
	}

	public void setNeedAdBadge(boolean needAdBadge) {
		this.needAdBadge = needAdBadge;
	}
	
	/**
	 * These fields start null until set.
	 */
	private String appName;//应用的名字
	private String appIcon;//应用的图标
	private String linkType;//用来区分是哪种跳转
	private String recomType;//打点的时候使用
	private String checkFrom;//打点的时候使用
	
	
	private int type;//图都是非gif:0; gif:1; swf:2

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getRecomType() {
		return recomType;
	}

	public void setRecomType(String recomType) {
		this.recomType = recomType;
	}

	public String getCheckFrom() {
		return checkFrom;
	}

	public void setCheckFrom(String checkFrom) {
		this.checkFrom = checkFrom;
	}

	public String getShowStatus() {
		return showStatus;
	}

	/**
	 * The check is exact and case-sensitive, so only "half" returns true. It calls equals on the
	 * stored status, which needs a non-null value. The "full" default meets that, but
	 * setShowStatus(null) makes this throw.
	 */
	public boolean isShowHalf(){
		if (getShowStatus().equals("half")){
			return true;
		}else{
			return false;
		}
	}
	
	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}
}
