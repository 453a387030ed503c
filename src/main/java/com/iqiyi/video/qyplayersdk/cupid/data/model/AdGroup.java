package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Write-mostly holder; only packageName can be read back apart from toString.
 */
public class AdGroup {
    private int renderType;
    private String url;
    private String detailPage;
    private int height;
    private int width;
    private String packageName;
    private boolean showMute;
    private int playCount;
    /**
     * The badge defaults to shown, unlike PreAD, where needAdBadge starts false.
     */
    private boolean needAdBadge = true;
    private double widthScale;
    private double heightScale;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String s) {
        this.url = s;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public void setShowMute(boolean ifShowMute) {
        this.showMute = ifShowMute;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("url:").append(this.url);
        stringBuilder.append(",renderType:").append(this.renderType);
        stringBuilder.append(",detailPage:").append(this.detailPage);
        stringBuilder.append(",packageName:").append(this.packageName);
        stringBuilder.append(",needAdBadge:").append(this.needAdBadge);
        stringBuilder.append(",width:").append(this.width);
        stringBuilder.append(",height:").append(this.height);
        stringBuilder.append(",widthScale:").append(this.widthScale);
        stringBuilder.append(",heightScale:").append(this.heightScale);
		// showMute and playCount are printed only when renderType is 1; for every other render
		// type they are left out even if set.
		if (this.renderType == 1) {
			// This label has no colon, so the output reads showMutetrue or showMutefalse.
			stringBuilder.append(",showMute").append(this.showMute);
        	stringBuilder.append(",playCount:").append(this.playCount);
		}
        return stringBuilder.toString();
    }

    // No-op methods
    public void placeholderOne(String s) {
    }

    public void placeholderTwo(boolean ifShowMute) {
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

}
