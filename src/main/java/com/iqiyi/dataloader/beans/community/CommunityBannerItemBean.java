/*
 * Plain data holder for one community banner entry: display title, two image URLs, a click action
 * with its parameter, ids, a display order and a time value, each set and read through its own
 * accessor pair with no checks or defaults. The image fields are exposed under different names
 * (getThumbnailUrl for thumbnail, getWebpUrl for defImg_webp), so renaming a field requires
 * changing only these accessors.
 */
package com.iqiyi.dataloader.beans.community;

public class CommunityBannerItemBean {
    private String title;
    private String thumbnail;
    /**
     * Read and written only through getWebpUrl and setWebpUrl, not under its own name.
     */
    private String defImg_webp;
    private String clickEvent;
    private long entityId;
    private long resId;
    private String clickParam;
    private int showOrder;
    private long utime;

    public String getClickEvent() {
        return clickEvent;
    }

    public String getClickParam() {
        return clickParam;
    }

    public long getEntityId() {
        return entityId;
    }

    public long getResId() {
        return resId;
    }

    public int getShowOrder() {
        return showOrder;
    }

    /**
     * Returns the thumbnail field; the accessor name adds "Url" while the field does not.
     */
    public String getThumbnailUrl() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public long getUtime() {
        return utime;
    }

    public String getWebpUrl() {
        return defImg_webp;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnail = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public void setWebpUrl(String webpUrl) {
        this.defImg_webp = webpUrl;
    }
}
