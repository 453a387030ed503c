/*
 * Holds the data of an app-related ad: display icon and name, image URL, and app metadata such as
 * version, package name, type fields and checksum. It also stores a short link, a slot id and a
 * download status. Every field is read and written only through paired getters and setters with no
 * validation. Callers therefore decide what null or empty values mean.
 */
package org.velreren.android.corejar.model.cupid;

public class AppRelatedAD {
    
    // 显示的图标
    private String              iconUrl;
    
    // 显示的名称
    private String              name;
    
    // 跳转的相关的参数
    private String              appImageUrl;
    private String              version         ;         //对应AppRelated的version
    private String              appleId         ;         //对应AppRelated的appleId
    private String              description     ;         //对应AppRelated的description
    private String              recomType       ;         //对应AppRelated的recomType
    private String              packageName     ;         //对应AppRelated的packageName
    private String              gameType        ;         //对应AppRelated的gameType
    private String              appType         ;         //对应AppRelated的appType
    /**
     * Stored exactly as given; nothing here computes or compares the checksum.
     */
    private String              md5             ;         //对应AppRelated的md5
    private String              qipuId          ;         //对应AppRelated的qipuId
    private String              shortLink ;
    /**
     * An object whose slot is never assigned reports -1 rather than 0.
     */
    private int                 slotId          = -1;
    
    /**
     * No initializer, so the value is 0 until set; the shown code gives no meaning to particular
     * values.
     */
    private int                 downloadStatus ;//下载的状态

    /**
     * The String fields have no initializers, so each String getter returns null until its setter
     * runs.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecomType() {
        return recomType;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    /**
     * Returns -1 if setSlotId was never called.
     */
    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * The parameter name differs from the field, but the value is assigned directly to
     * downloadStatus.
     */
    public void setDownloadStatus(int mDownloadStatus) {
        this.downloadStatus = mDownloadStatus;
    }

}
