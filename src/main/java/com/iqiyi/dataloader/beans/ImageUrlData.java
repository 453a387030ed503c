/*
 * Describes one image by its URL, byte size and resolution, with width and height held as Strings
 * rather than numbers. The fields are public, so the setters are optional, and they assign without
 * conversion or checks.
 */
package com.iqiyi.dataloader.beans;

public class ImageUrlData {
    public String height;
    public long imageSizeByte;
    public String imageUrl;
    public int resolution;
    public String width;

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImageSizeByte(long imageSizeByte) {
        this.imageSizeByte = imageSizeByte;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
