/*
 * Carries the card list's promotion block as six strings, each set and read through a plain getter
 * and setter pair with no checks, conversion or defaults.
 */
package com.velreren.financesdk.forpay.bankcard.models;

/**
 * The card list's promotion block ("card_spread_info"): title, text, icon, background, button
 * text and the link it opens.
 */
public class CardSpreadInfo {
	/**
	 * All six fields start null, so a reader must handle null for any part never set.
	 */
	private String title;
	private String linkUrl;
	private String desc;
	private String iconUrl;
	private String buttonDesc;
	private String bgUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getButtonDesc() {
		return buttonDesc;
	}

	public void setButtonDesc(String buttonDesc) {
		this.buttonDesc = buttonDesc;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}
}
