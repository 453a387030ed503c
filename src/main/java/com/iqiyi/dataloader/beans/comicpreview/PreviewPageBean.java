/*
 * Describes one preview page with its size, type, quality and order, plus imageUrlList of variants
 * whose width and height are strings, unlike the ints here.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;
import java.util.List;

public class PreviewPageBean implements Serializable{
    public String uuid;
    public int width;
    public int height;
    public String imageUrl;
    public int imageType;
    public int imageQuality;
    public int pageOrder;
    public long   imageSizeByte;//文件大小
    public List<PreviewImageUrlData> imageUrlList;
}
