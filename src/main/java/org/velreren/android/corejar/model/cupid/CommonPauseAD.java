/*
 * Holds a pause ad's URL, render type, pixel size and scale ratios, plus a badge flag, play
 * source, app name and icon. Two constants give names to render-type values.
 */
package org.velreren.android.corejar.model.cupid;

public class CommonPauseAD {

	/**
	 * 2 and 4 are the only named render types. renderType itself defaults to 0, which matches
	 * neither.
	 */
	public static final int TYPE_IMAGE = 2;
	
	public static final int TYPE_HTML = 4;
	
	private String url;
	private int renderType;
	private int width;
	private int height;
	private double widthScale;
	private double heightScale;

	/**
	 * The badge shows by default and playSource starts empty; appName and appIcon stay null until
	 * set.
	 */
	private boolean needAdBadge = true;
	private String playSource = "";
	private String appName;
	private String appIcon;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRenderType() {
		return renderType;
	}

	/**
	 * Stored without checking against TYPE_IMAGE or TYPE_HTML, so any int is accepted.
	 */
	public void setRenderType(int renderType) {
		this.renderType = renderType;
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

	/**
	 * Scales default to 0.0 and have no bounds enforced here.
	 */
	public double getWidthScale() {
		return widthScale;
	}

	public void setWidthScale(double widthScale) {
		this.widthScale = widthScale;
	}

	public double getHeightScale() {
		return heightScale;
	}

	public void setHeightScale(double heightScale) {
		this.heightScale = heightScale;
	}

	public boolean isNeedAdBadge() {
		return needAdBadge;
	}

	public void setNeedAdBadge(boolean needAdBadge) {
		this.needAdBadge = needAdBadge;
	}
	
}
