/*
 * Represents one page image in the reader list, joined to its episode and purchase state. The
 * constructor is private, so instances come only from getData (image fields from a PictureItem),
 * getDiyData (image fields passed one by one) or copy. equals and hashCode use only episodeId and
 * pageOrder. Two items for the same page of the same episode therefore match even when their other
 * fields differ.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.io.Serializable;

public class ReaderItemData implements Serializable {

    /**
     * isNeedPay compares authStatus with AUTH_STATUS_PAY each time it runs, so it uses whatever
     * value this field holds at that moment.
     */
    public static int AUTH_STATUS_FREE = 1;
    public static int AUTH_STATUS_PAYED = 2;
    public static int AUTH_STATUS_PAY = 3;

    /**
     * Null until assigned; within this class only toString reads it.
     */
    public Integer blockId;

    public String episodeId;
    public String episodeOrder;
    public String episodeTitle;
    public int pageCount;
    public int authStatus;
    public ComicEpisodeStrategyBean mStrategy;
    public boolean memberFree;
    public int memberBenefitType;

    public int pageOrder; //图片在当前话里 第几张位置
    public int pageIndex;// 图片在recycle当中位置
    public int height;
    public String imageUrl;
    public int imageType;
    public int width;
    public long imageByteSize;
    public String uuid;
    public String localPath;
    /**
     * Starts at 0 for every new instance.
     */
    public int downloadProgress = 0;


    /**
     * Private, and reached only through setShowEpisodeDivider and showEpisodeDivider.
     */
    private boolean mShowEpisodeDivider = false;
    public boolean isPayBg = false;
    public boolean isEpisodeLoadFailed = false;

    private ReaderItemData() {
    }

    /**
     * Copies only pageIndex, width, height, the three episode fields, the divider flag,
     * downloadProgress, imageUrl, imageByteSize and imageType. pageOrder, uuid, localPath,
     * authStatus, pageCount, memberFree and the rest keep their defaults. The copy therefore has
     * pageOrder 0 and equals its source only when the source's pageOrder is also 0.
     */
    public ReaderItemData copy() {
        ReaderItemData readerItemData = new ReaderItemData();
        readerItemData.pageIndex = pageIndex;
        readerItemData.width = width;
        readerItemData.height = height;
        readerItemData.episodeOrder = episodeOrder;
        readerItemData.episodeId = episodeId;
        readerItemData.episodeTitle = episodeTitle;
        readerItemData.mShowEpisodeDivider = mShowEpisodeDivider;
        readerItemData.downloadProgress = downloadProgress;
        readerItemData.imageUrl = imageUrl;
        readerItemData.imageByteSize = imageByteSize;
        readerItemData.imageType = imageType;
        return readerItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderItemData data = (ReaderItemData) o;

        if (pageOrder != data.pageOrder) return false;
        return episodeId != null ? episodeId.equals(data.episodeId) : data.episodeId == null;

    }

    @Override
    public int hashCode() {
        int result = episodeId != null ? episodeId.hashCode() : 0;
        result = 31 * result + pageOrder;
        return result;
    }

    /**
     * Reads fields of pictureItem directly, so a null pictureItem throws NullPointerException.
     * Image fields come from pictureItem and episode and auth fields from the arguments. localPath
     * stays null.
     */
    public static ReaderItemData getData(String episodeId, String episodeOrder, String episodeTitle, int pageCount,
                                         int authStatus, boolean memberFree,int memberBenefitType, boolean isPayComic, String comicId,
                                         int pageIndex, PictureItem pictureItem) {
        ReaderItemData readerItemData = new ReaderItemData();
        readerItemData.imageUrl = pictureItem.url;
        readerItemData.imageByteSize = pictureItem.size;
        readerItemData.pageOrder = pictureItem.pageOrder;
        readerItemData.height = pictureItem.height;
        readerItemData.imageType = pictureItem.imageType;
        readerItemData.width = pictureItem.width;
        readerItemData.uuid = pictureItem.uuid;
        readerItemData.episodeId = episodeId;
        readerItemData.episodeOrder = episodeOrder;
        readerItemData.episodeTitle = episodeTitle;
        readerItemData.pageCount = pageCount;
        readerItemData.pageIndex = pageIndex;
        readerItemData.authStatus = authStatus;
        readerItemData.memberFree = memberFree;
        readerItemData.memberBenefitType = memberBenefitType;
        return readerItemData;
    }

    /**
     * Like getData, but with the image fields passed one by one. localPath is stored as given.
     */
    public static ReaderItemData getDiyData(String episodeId, String episodeOrder, String episodeTitle, int pageCount,
                                            int authStatus, boolean memberFree, int memberBenefitType,boolean isPayComic, String comicId,
                                            int pageIndex,int pageOrder, int height, int width, int imageType, String uuid, String imageUrl, String localPath, long size) {
        ReaderItemData readerItemData = new ReaderItemData();

        readerItemData.pageOrder = pageOrder;
        readerItemData.height = height;
        readerItemData.imageType = imageType;
        readerItemData.width = width;
        readerItemData.uuid = uuid;
        readerItemData.episodeId = episodeId;
        readerItemData.episodeOrder = episodeOrder;
        readerItemData.episodeTitle = episodeTitle;
        readerItemData.pageCount = pageCount;
        readerItemData.pageIndex = pageIndex;
        readerItemData.authStatus = authStatus;
        readerItemData.memberFree = memberFree;
        readerItemData.memberBenefitType = memberBenefitType;

        readerItemData.imageUrl = imageUrl;
        readerItemData.imageByteSize = size;
        readerItemData.localPath = localPath;
        return readerItemData;
    }

    /**
     * Returns true only when authStatus is AUTH_STATUS_PAY (3) and memberFree is false. Statuses 1
     * and 2 never need pay, and memberFree set to true overrides status 3.
     */
    public boolean isNeedPay() {
        return authStatus == AUTH_STATUS_PAY && !memberFree;
    }

    public void setShowEpisodeDivider(boolean showEpisodeDivider) {
        mShowEpisodeDivider = showEpisodeDivider;
    }

    public boolean showEpisodeDivider() {
        return mShowEpisodeDivider;
    }

    /**
     * Prints every field, including mStrategy through its own toString.
     */
    @Override
    public String toString() {
        return "ReaderItemData{" +
                "blockId=" + blockId +
                ", episodeId='" + episodeId + '\'' +
                ", episodeOrder='" + episodeOrder + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", pageCount=" + pageCount +
                ", authStatus=" + authStatus +
                ", mStrategy=" + mStrategy +
                ", memberFree=" + memberFree +
                ", memberBenefitType=" + memberBenefitType +
                ", pageOrder=" + pageOrder +
                ", pageIndex=" + pageIndex +
                ", height=" + height +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageType=" + imageType +
                ", width=" + width +
                ", imageByteSize=" + imageByteSize +
                ", uuid='" + uuid + '\'' +
                ", localPath='" + localPath + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", mShowEpisodeDivider=" + mShowEpisodeDivider +
                ", isPayBg=" + isPayBg +
                ", isEpisodeLoadFailed=" + isEpisodeLoadFailed +
                '}';
    }
}
