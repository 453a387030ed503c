/*
 * Describes the state of one page-image download for the reader. It holds a status code in
 * CURRENT_TYPE, byte counts and a progress value, the local path and URL, and the page's comic,
 * episode and image details. All state sits in private fields behind plain getters and setters,
 * which store any value without checks.
 */
package com.iqiyi.dataloader.beans;

public class ReaderDownMessage {

    /**
     * These are instance fields, not static constants, so code must read them through an instance.
     * Their values 1, 2 and 3 are the codes that setCURRENT_TYPE can take.
     */
    public int TYPE_DOWN_LOADING = 1;
    public int TYPE_DOWN_FAIL = 2 ;
    public int TYPE_DOWN_SUCC = 3;

    /**
     * Starts at 0, which matches none of the three TYPE_DOWN values, and keeps that value until
     * setCURRENT_TYPE is called.
     */
    private  int  CURRENT_TYPE = 0;


    /**
     * Both values are kept exactly as set. Nothing here derives progress from them, so progress
     * has to be set on its own.
     */
    private long bytesRead, contentLength;
    private String localpath,imageUrl;
    private int pageOrder;
    private int progress;
    private String uuid;
    private String episodeId;
    private String comicId;
    private int chargeType;
    private int imageType;
    private int imageQuality;
    private int width;
    private int height;


    public long getBytesRead() {
        return bytesRead;
    }

    public int getCURRENT_TYPE() {
        return CURRENT_TYPE;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getComicId() {
        return comicId;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public int getHeight() {
        return height;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalpath() {
        return localpath;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public int getProgress() {
        return progress;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    /**
     * Accepts any int, not only the three TYPE_DOWN values.
     */
    public void setCURRENT_TYPE(int CURRENT_TYPE) {
        this.CURRENT_TYPE = CURRENT_TYPE;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints only pageOrder, localpath, CURRENT_TYPE and progress, not the byte counts, ids or
     * image details.
     */
    @Override
    public String toString() {
        return "ReaderDownMessage{" +
                "pageOrder=" + pageOrder +
                ", localpath='" + localpath + '\'' +
                ", CURRENT_TYPE=" + CURRENT_TYPE +
                ", progress=" + progress +
                '}';
    }
}
