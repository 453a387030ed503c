/*
 * Holds the text fields for one rendered ad template as a plain mutable bean, where each private
 * string has a matching getter and setter with no checks or conversion. showStatus starts as
 * "full" and playSource starts as an empty string, while every other field stays null until it is
 * set. isShowHalf is the only method that derives a value from a field instead of returning it as
 * stored.
 */
package org.velreren.android.corejar.model.cupid;

import android.text.TextUtils;

public class TemplateRenderAD {

    private String qipuid;
    private String tvid;
    private String detailPage;
    private String appName;
    private String appIcon;
    private String appleId;
    private String category;
    private String addition;
    private String icon;
    private String title;
    private String promotion;
    private String buttonTitle;
    private String checkFrom;
    private String streamline;
    private String buttonStyle;
    /**
     * full:全屏
     * half:半屏
     */
    private String showStatus = "full";
    /**
     * Starts as an empty string rather than null, so getPlaySource on a fresh object returns ""
     * until a value is set.
     */
    private String playSource = "";

    public String getAddition() {
        return addition;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppleId() {
        return appleId;
    }

    public String getButtonStyle() {
        return buttonStyle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getCheckFrom() {
        return checkFrom;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public String getIcon() {
        return icon;
    }

    public String getPlaySource() {
        return playSource;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getQipuid() {
        return qipuid;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getStreamline() {
        return streamline;
    }

    public String getTitle() {
        return title;
    }

    public String getTvid() {
        return tvid;
    }

    /**
     * TextUtils.equals accepts a null showStatus and returns false for it. The match is exact and
     * case-sensitive, so "Half" or "HALF" does not count as half-screen.
     */
    public boolean isShowHalf() {
        return TextUtils.equals(getShowStatus(), "half");
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCheckFrom(String checkFrom) {
        this.checkFrom = checkFrom;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setQipuid(String qipuid) {
        this.qipuid = qipuid;
    }

    /**
     * Accepts any value, including null; only the exact text "half" changes what isShowHalf
     * reports.
     */
    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setStreamline(String streamline) {
        this.streamline = streamline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }
}
