/*
 * Describes an overlay ad: creative URL, pixel size, position and maximum-size ratios,
 * closability, display status, badge flag, play source, app name and icon, and a finish flag. The
 * fields are plain storage behind getters and setters. isShowHalf is the one derived value; it
 * tests whether showStatus equals "half".
 */
package org.velreren.android.corejar.model.cupid;

public class CommonOverlay {
	private String creativeUrl;
	private int width;
	private int height;
	/**
	 * The scale fields default to 0.0 and are stored with no range check.
	 */
	private double xScale;
	private double yScale;
	private double maxWidthScale;
	private double maxHeightScale;
	/**
	 * Defaults to false, so an overlay is not closeable unless setCloseable(true) is called.
	 */
	private boolean isCloseable;
	private String showStatus = "full";

	/**
	 * The badge shows by default, and playSource starts empty rather than null.
	 */
	private boolean needAdBadge = true;
	private String playSource = "";
	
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
	
	public String getCreativeUrl() {
		return creativeUrl;
	}

	public void setCreativeUrl(String creativeUrl) {
		this.creativeUrl = creativeUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getxScale() {
		return xScale;
	}

	public void setxScale(double xScale) {
		this.xScale = xScale;
	}

	public double getyScale() {
		return yScale;
	}

	public void setyScale(double yScale) {
		this.yScale = yScale;
	}

	public double getMaxWidthScale() {
		return maxWidthScale;
	}

	public void setMaxWidthScale(double maxWidthScale) {
		this.maxWidthScale = maxWidthScale;
	}

	public double getMaxHeightScale() {
		return maxHeightScale;
	}

	public void setMaxHeightScale(double maxHeightScale) {
		this.maxHeightScale = maxHeightScale;
	}

	public boolean isCloseable() {
		return isCloseable;
	}

	public void setCloseable(boolean isCloseable) {
		this.isCloseable = isCloseable;
	}
	
	/**
	 * Returns false until setFinish(true) is called.
	 */
	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	
	/**
	 * These fields are declared after the methods that use them; the order of fields in a class
	 * does not limit access.
	 */
	private String appName;//应用的名字
	private String appIcon;//应用的图标
	private boolean isFinish;//数据是否请求成功 默认为false;
	
	public String getShowStatus() {
		return showStatus;
	}

	/**
	 * Calls equals on the stored status, so it needs a non-null showStatus. The "full" default
	 * meets that, but setShowStatus(null) makes this throw.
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
