/*
 * Holds the fields of an app advertisement as plain mutable state that callers fill through
 * setters and read back in part through getters or as one dump from toString. No method validates,
 * converts or derives anything, so each value comes back exactly as last set. The class declares
 * no constructor, so the implicit no-argument one leaves every String field null, every boolean
 * false and showStatus at its "full" default.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdAppInfo {

    /**
     * Of the fields from appName down to awardDetailPage, only packageName has a getter; the rest,
     * including the two booleans, are read inside this class only by toString.
     */
    private String appName;
    private String packageName;
    private String buttonTitle;
    private String appIcon;
    private String detailPage;
    private String deepLink;
    private boolean needAdBadge;
    private boolean autoOpenLandingPage;
    /**
     * Starts as "full" rather than null and changes only through setShowStatus, which also accepts
     * null and would then replace the default.
     */
    private String showStatus = "full";
    private String background;
    private String awardTitle;
    private String awardDetailPage;

    public void setAutoOpenLandingPage(boolean autoOpenLandingPage) {
        this.autoOpenLandingPage = autoOpenLandingPage;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Prints the twelve fields declared first, each label followed directly by its value, with
     * nulls printed as "null" by StringBuilder.append and booleans as true or false. For a fresh
     * instance the output begins "appName= null ,packageName= null" and contains
     * "showStatus=full". Fields declared after getPackageName, such as icon, title or md5, are
     * left out and never appear in this string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appName= ").append(appName)
            .append(" ,packageName= ").append(packageName)
            .append(" ,buttonTitle= ").append(buttonTitle)
            .append(" ,appIcon= ").append(appIcon)
            .append(" ,needAdBadg= ").append(needAdBadge)
            .append(" ,detailPage= ").append(detailPage)
            .append(" ,autoOpenLandingPage= ").append(autoOpenLandingPage)
            .append(" ,deepLink= ").append(deepLink)
            .append(" ,showStatus=")
            .append(showStatus)
            .append(", backgroud=")
            .append(background)
            .append(", awardTitle=")
            .append(awardTitle)
            .append(", awardDetailPage=")
            .append(awardDetailPage);
        return sb.toString();
    }

     public String getPackageName() {
        return packageName;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void placeholderOne(String s) {
    }

    public void placeholderTwo(String s) {
    }


    public void placeholderThree(String s) {
    }


    public void placeholderFour(String s) {
    }


    public void placeholderFive(String s) {
    }


    public void placeholderSix(String s) {
    }


    public void placeholderSeven(String s) {
    }


    public void placeholderEight(String s) {
    }


    public void placeholderNine(String s) {
    }


    public void placeholderTen(String s) {
    }

    /**
     * A separate field from appIcon: setIcon and setAppIcon write different fields, and getIcon
     * reads only this one.
     */
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String promotion;

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    private String streamline;

    public String getStreamline() {
        return streamline;
    }

    public void setStreamline(String streamline) {
        this.streamline = streamline;
    }

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private String addition;

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    private String buttonStyle;

    public String getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    private String checkFrom;

    public String getCheckFrom() {
        return checkFrom;
    }

    public void setCheckFrom(String checkFrom) {
        this.checkFrom = checkFrom;
    }

    /**
     * qipuId and the later qipuid are distinct fields with distinct accessor pairs
     * (setQipuId/getQipuId versus setQipuid/getQipuid), so a value written through one pair is not
     * visible through the other.
     */
    private String qipuId;

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    private String awardIcon;

    public String getAwardIcon() {
        return awardIcon;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    // The app ad's creative fields as the app ad parser (cupid.data.parser2.AppAdParser) sets them.
    private String appImg;
    private String description;
    private String apkName;
    private String version;
    private String qipuid;
    private String appType;
    /**
     * Stored as given; nothing in this class computes a checksum or compares one against this
     * value.
     */
    private String md5;
    private String gameType;
    private String shortLink;

    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }

    public String getAppImg() {
        return appImg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setQipuid(String qipuid) {
        this.qipuid = qipuid;
    }

    public String getQipuid() {
        return qipuid;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameType() {
        return gameType;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getShortLink() {
        return shortLink;
    }
}
