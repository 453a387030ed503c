/*
 * Describes one page image of an episode: its order, size, URL and quality code, plus a list of
 * other versions of the same page, each with its own resolution code.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.ArrayList;

public class ComicCatalogPictureNBean  extends AcgSerializeBean{
    public int pageOrder;
    public int height;
    public String imageUrl;
    public int imageType;
    public int width;
    public int imageQuality;//imageQuality  1 普清 0 高清
    public long imageSizeByte;
    public String uuid;
    /**
     * Each entry is one version of this page at one resolution.
     */
    public ArrayList<ReaderImageBean> imageUrlList;
    /**
     * HIGH_RESOLUTION and LOW_RESOLUTION match the codes used by imageQuality and
     * ReaderImageBean.resolution: 0 for high, 1 for normal.
     */
    public static final int HIGH_RESOLUTION = 0;
    public static final int LOW_RESOLUTION = 1;

    public static class ReaderImageBean {
        public String imageUrl;//图片地址
        public int resolution;//分辨率(0:高清；1:普清)
        public long width;//图片宽度
        public long height;//图片高度
        public long imageSizeByte;//图片大小
    }


    /**
     * Leaves imageUrlList out of the printed text.
     */
    @Override
    public String toString() {
        return "ComicCatalogPictureNBean{" +
                "pageOrder=" + pageOrder +
                ", height=" + height +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageType=" + imageType +
                ", width=" + width +
                ", imageQuality=" + imageQuality +
                ", imageSizeByte=" + imageSizeByte +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
