/*
 * Minimal banner cache ad record holding a URL, badge flag and play source. Each has a non-null
 * default, so reads before any setter return an empty string or true.
 */
package org.velreren.android.corejar.model.cupid;

public class BannerCacheAD {

	private String url = "";
	private boolean needAdBadge = true;
	private String playSource = "";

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

	public boolean isNeedAdBadge() {
		return needAdBadge;
	}

	public void setNeedAdBadge(boolean needAdBadge) {
		this.needAdBadge = needAdBadge;
	}

}
