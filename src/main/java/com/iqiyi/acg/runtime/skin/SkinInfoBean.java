/*
 * Plain data holder for one skin: identity, display order and status, push window, package
 * location, checksum and size, supported app versions, and tab colors. SkinController reads saved
 * instances back with JsonUtils.fromJson and also builds instances by hand for page-pushed skins.
 * The getters and setters only read and write fields.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/***
 * 请求数据后，反序列化用的类
 */
public class SkinInfoBean extends AcgSerializeBean{
    /**
     * SkinController treats "-1" as the default skin; page-pushed skins use the MD5 hex of their
     * image URL here.
     */
    private String skinId; // 主键
    private String skinName; // 皮肤名
    private int displayOrder; // 皮肤的展示序号
    private int status; // 皮肤的状态
    /**
     * SkinController sets 2 for skins built from page config. While enabled, skins of any other
     * type are kept across page updates.
     */
    private int type; // 皮肤类型
    /**
     * For page-pushed skins this comes from PageInfo.startTime, and pushEnd comes from endTime.
     */
    private long pushStart; // 推送的开始时间
    private long pushEnd; // 推送的结束时间
    private String skinIconUrl; // 皮肤图标的 URL
    /**
     * For page-pushed skins this is the image URL itself.
     */
    private String skinPackageUrl; // 具体皮肤包的URL
    private String skinPackageMd5; // 皮肤包的MD5
    private String skinPackageSize; // 皮肤包的Size
    private int skinVersion; // 皮肤包的版本
    private String appVersionMin; // 适配的App的最小版本
    private String appVersionMax; // 适配的App的最大版本
    /**
     * Page-pushed skins take this from PageInfo.unselectedStyle, and selectedColor from
     * selectedStyle.
     */
    private String unselectedColor; // 未选中颜色
    private String selectedColor; // 选中颜色

    public String getAppVersionMax() {
        return appVersionMax;
    }

    public String getAppVersionMin() {
        return appVersionMin;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public long getPushEnd() {
        return pushEnd;
    }

    public long getPushStart() {
        return pushStart;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getSkinIconUrl() {
        return skinIconUrl;
    }

    public String getSkinId() {
        return skinId;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getSkinPackageMd5() {
        return skinPackageMd5;
    }

    public String getSkinPackageSize() {
        return skinPackageSize;
    }

    public String getSkinPackageUrl() {
        return skinPackageUrl;
    }

    public int getSkinVersion() {
        return skinVersion;
    }

    public int getStatus() {
        return status;
    }

    /**
     * updateFromPage reads this to choose between keeping the saved skin and rebuilding it from
     * page config.
     */
    public int getType() {
        return type;
    }

    public String getUnselectedColor() {
        return unselectedColor;
    }

    public void setAppVersionMax(String appVersionMax) {
        this.appVersionMax = appVersionMax;
    }

    public void setAppVersionMin(String appVersionMin) {
        this.appVersionMin = appVersionMin;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setPushEnd(long pushEnd) {
        this.pushEnd = pushEnd;
    }

    public void setPushStart(long pushStart) {
        this.pushStart = pushStart;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSkinIconUrl(String skinIconUrl) {
        this.skinIconUrl = skinIconUrl;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinPackageMd5(String skinPackageMd5) {
        this.skinPackageMd5 = skinPackageMd5;
    }

    public void setSkinPackageSize(String skinPackageSize) {
        this.skinPackageSize = skinPackageSize;
    }

    public void setSkinPackageUrl(String skinPackageUrl) {
        this.skinPackageUrl = skinPackageUrl;
    }

    public void setSkinVersion(int skinVersion) {
        this.skinVersion = skinVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnselectedColor(String unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    /**
     * Logged by applySkinWithOptions; every field is printed, with string values in single quotes.
     */
    @Override
    public String toString() {
        return "SkinInfoBean{" +
                "skinId='" + skinId + '\'' +
                ", skinName='" + skinName + '\'' +
                ", displayOrder=" + displayOrder +
                ", status=" + status +
                ", type=" + type +
                ", pushStart=" + pushStart +
                ", pushEnd=" + pushEnd +
                ", skinIconUrl='" + skinIconUrl + '\'' +
                ", skinPackageUrl='" + skinPackageUrl + '\'' +
                ", skinPackageMd5='" + skinPackageMd5 + '\'' +
                ", skinPackageSize='" + skinPackageSize + '\'' +
                ", skinVersion=" + skinVersion +
                ", appVersionMin='" + appVersionMin + '\'' +
                ", appVersionMax='" + appVersionMax + '\'' +
                ", unselectedColor='" + unselectedColor + '\'' +
                ", selectedColor='" + selectedColor + '\'' +
                '}';
    }
}
