/*
 * Holds video metadata for a feed, read and written through getters and setters. The width and
 * height accessors read and write fields named screenWidth and screenHeight, so the accessor names
 * differ from the stored field names.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    private long duration;
    private String videoId;
    private String fileFormat;
    private String imageUrl;
    private String firstFrameCover;
    private long playCount;
    private int playMode;
    /**
     * Java serialization records these under the field names screenWidth and screenHeight, not
     * videoWidth or videoHeight, so renaming the fields changes the serialized form.
     */
    private int screenWidth;
    private int screenHeight;

    public long getDuration() {
        return duration;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getFirstFrameCover() {
        return firstFrameCover;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getVideoHeight() {
        return screenHeight;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoWidth() {
        return screenWidth;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setVideoHeight(int videoHeight) {
        this.screenHeight = videoHeight;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoWidth(int videoWidth) {
        this.screenWidth = videoWidth;
    }

}
