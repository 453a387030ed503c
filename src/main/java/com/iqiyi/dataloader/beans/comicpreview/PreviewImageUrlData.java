/*
 * Describes one image variant: URL, size in bytes, resolution, and height and width held as
 * strings.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;

public class PreviewImageUrlData implements Serializable{
    public String imageUrl;
    public long   imageSizeByte;
    public int    resolution;
    public String height;
    public String width;
}
