/*
 * Holds a corner ad's screen position, image URL, app name and icon, pixel size and web view scale
 * ratios. It also holds request state: a finish flag, an error code, a fetched flag and a qipu id.
 * toString renders most fields as text but leaves out appName, appIcon and needAdBadge.
 */
package org.velreren.android.corejar.model.cupid;

public class CornerAD {
    /**
     * Stored as given; nothing here checks it against the four listed values.
     */
    private String position;  // "top_left" "top_right" "bottom_left" "bottom_right"
    private String imgUrl;
    private String appName;
    private String appIcon;
    private int height;
    private int width;
    /**
     * Both scales default to 0.0 and have no bounds enforced.
     */
    private double webViewHeightScale;
    private double webViewWidthScale;
    private boolean isFinish;

    private String ad_app_qipu_id;// 负责承载业务qipuId的字段
    /**
     * -1 until setErrcode is called, so an unset code stays distinct from 0.
     */
    private int errcode = -1;
    /**
     * isGet and isFinish both start false; this class never sets them itself.
     */
    private boolean isGet;
    /**
     * The badge shows unless setNeedAdBadge(false) is called.
     */
    private boolean needAdBadge = true;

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

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public double getWebViewHeightScale() {
        return webViewHeightScale;
    }

    public void setWebViewHeightScale(double webViewHeightScale) {
        this.webViewHeightScale = webViewHeightScale;
    }

    public double getWebViewWidthScale() {
        return webViewWidthScale;
    }

    public void setWebViewWidthScale(double webViewWidthScale) {
        this.webViewWidthScale = webViewWidthScale;
    }

    /**
     * Accessor names keep the field's underscores.
     */
    public String getAd_app_qipu_id() {
        return ad_app_qipu_id;
    }

    public void setAd_app_qipu_id(String ad_app_qipu_id) {
        this.ad_app_qipu_id = ad_app_qipu_id;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean isGet) {
        this.isGet = isGet;
    }

    

    /**
     * String fields are wrapped in single quotes, so a null imgUrl prints as 'null'.
     */
    @Override
    public String toString() {
        return "CornerAD{" +
                "position='" + position + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", webViewHeightScale=" + webViewHeightScale +
                ", webViewWidthScale=" + webViewWidthScale +
                ", isFinish=" + isFinish +
                ", ad_app_qipu_id='" + ad_app_qipu_id + '\'' +
                ", errcode=" + errcode +
                ", isGet=" + isGet +
                '}';
    }
}
