/*
 * Describes one video definition offered during playback: its rate code, free or VIP type, HDR and
 * Dolby Vision flags, url, length and several integer arrays passed through unchanged. The
 * constructor turns the rate code into an order value, and compareTo sorts by it with higher
 * orders first. Most setters either return this for chaining or just store a value.
 */
package org.teldetix.video.mode;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;

import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 本类是在视频播放中使用到的清晰度结构。
 */
public class PlayerRate extends RateConstants implements Comparable<PlayerRate>, Serializable {
    private static final long serialVersionUID = -4283227144802523828L;
    /**
     * Values for the type argument; only TYPE_VIP sets isVipBitStream.
     */
    public static final int TYPE_FREE = 0;
    public static final int TYPE_VIP = 1;

    /**
     * HDR kind codes declared for callers; nothing in this class reads them.
     */
    public static final int HDR_TYPE_DEFAULT = -1;
    public static final int HDR_TYPE_DOLBY_VISION = 1;
    public static final int HDR_TYPE_HDR10 = 2;

    private int audioTrackType; // 音轨类型

    /**
     * 是否支持hdr
     */
    private boolean isSupportHdr = false;

    /**
     * 是否是hdr
     */
    private boolean mHdrIsOpen = false;

    /**
     * 是否是dolby vision
     */
    private boolean mDolbyVisionOpen = false;

    /**
     * 是否是支持dolby vision
     */
    private boolean mIsSupportDolbyVision = false;

    /**
     * -1 marks unset, as for mCtype below; both print as -1 until set.
     */
    private int mS = -1;
    private int mType;

    private int[] mVut;

    private int[] mUt;
    private int[] mVipTypes;
    private int order;
    private int mCtype = -1;

    // true 表示本地已经存在这个清晰度的文件了
    private boolean isLocalSavedBitRate = false;
    private boolean isDownloadDolbyVision = false;

    @Deprecated
    public int rt;
    @Deprecated
    public String url;
    @Deprecated
    public String vid;
    public boolean isVipBitStream;
    @Deprecated
    public String desc;
    private String simpleDesc;
    public boolean isPlayed;
    @Deprecated
    public boolean isMinRate;

    /**
     * Public field read and written both directly and through getLength and setLength.
     */
    public long len;

    /**
     * Leaves rt and order at 0, so such an instance sorts with unknown rates.
     */
    @Deprecated
    public PlayerRate() {

    }

    public PlayerRate(int rate) {
        this(rate, 0);
    }

    /**
     * order and isVipBitStream are derived only here, so later writes to rt or setType do not
     * update them. For example, new PlayerRate(512, TYPE_VIP) gives order 32 and isVipBitStream
     * true.
     */
    public PlayerRate(int rate, int type) {
        this.rt = rate;
        this.isVipBitStream = type == TYPE_VIP;
        this.mType = type;
        order = generateOrderByRate(rate);
    }

    /**
     * Maps a rate code to a ranking where larger means sorted earlier. Several codes share a rank:
     * 1 and 128 both give 2, 2 and 8 give 8, 4 and 32 give 4. Such pairs compare as equal.
     */
    private int generateOrderByRate(int rate) {
        int o;
        switch (rate) {
            case 1:
                o = 2;
                break;

            case 2:
            case 8:
                o = 8;
                break;

            case 4:
            case 32:
                o = 4;
                break;

            case 16:
                o = 16;
                break;

            case 17:
                o = 30;
                break;

            case 128:
                o = 2;
                break;

            case 512:
                o = 32;
                break;

            case 522:
                o = 33;
                break;

            case 532:
                o = 34;
                break;

            case 542:
                o = 35;
                break;

            case 552:
                o = 60;
                break;

            case 1024:
                o = 64;
                break;

            case 1034:
                o = 120;
                break;

            case 2048:
                o = 128;
                break;

            // Any code not listed, including 0, ranks 0 and sorts after every known rate.
            default:
                o = 0;
                break;
        }

        return o;

    }

    /**
     * 设置url
     *
     * @param url
     */
    public PlayerRate setMp4Url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置audioTrackType
     * @param type
     */
    public PlayerRate setAudioTrackType(int type) {
        this.audioTrackType = type;
        return this;
    }

    public int getAudioTrackType() {
        return this.audioTrackType;
    }

    /**
     * 设置长度
     *
     * @param len
     */
    public PlayerRate setLength(long len) {
        this.len = len;
        return this;
    }

    public long getLength() {
        return this.len;
    }

    public String getMp4Url() {
        return this.url;
    }

    public int getRate() {
        return this.rt;
    }

    /**
     * 根据码率生成的排序值
     */
    public int getOrder() {
        return this.order;
    }

    /**
     * 设置desc
     * @param description
     */
    public PlayerRate setDescription(String description) {
        this.desc = description;
        return this;
    }

    /**
     * 码率描述
     */
    public String getDescription() {
        return this.desc;
    }

    public PlayerRate setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
        return this;
    }

    /**
     * 简单的码率描述
     */
    public String getSimpleDesc() {
        return this.simpleDesc;
    }

    /**
     * 是否是1080P: 码率为512且不支持dolby vision
     */
    public boolean is1080P() {
        // A 512 rate that does support Dolby Vision is not counted as 1080P.
        return (getRate() == 512) && !isSupportDolbyVision();
    }

    public void setUt(int[] ut) {
        mUt = ut;
    }

    public int[] getUt() {
        return mUt;
    }

    public void setCtype(int ctype) {
        mCtype = ctype;
    }

    public int getCtype() {
        return mCtype;
    }

    public void setS(int s) {
        mS = s;
    }

    public int getS() {
        return mS;
    }

    public String getVid() {
        return vid;
    }

    public PlayerRate setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setVut(int[] vut) {
        mVut = vut;
    }

    public int[] getVut() {
        return mVut;
    }

    public void setVipTypes(int[] vipTypes) {
        mVipTypes = vipTypes;
    }

    public int[] getVipTypes() {
        return mVipTypes;
    }

    public void setIsSupportHdr(boolean isSupportHdr) {
        this.isSupportHdr = isSupportHdr;
    }

    public boolean isSupportHdr() {
        return isSupportHdr;
    }

    public void setIsOpenHdr(boolean isOpenHdr) {
        this.mHdrIsOpen = isOpenHdr;
    }

    public boolean isOpenHdr() {
        return mHdrIsOpen;
    }

    public void setDolbyVisionOpen (boolean open ) {
        this.mDolbyVisionOpen = open;
    }

    public boolean isDolbyVisionOpen () {
        return mDolbyVisionOpen;
    }

    public void setIsSupportDolbyVision(boolean support) {
        this.mIsSupportDolbyVision = support;
    }

    public boolean isSupportDolbyVision() {
        return mIsSupportDolbyVision;
    }

    public void setLocalSavedBitRate (boolean isFinish) {
        this.isLocalSavedBitRate = isFinish;
    }

    public boolean isLocalSavedBitRate () {
        return this.isLocalSavedBitRate;
    }

    public void setDownloadDolbyVision(boolean isDownloaded) {
        this.isDownloadDolbyVision = isDownloaded;
    }

    public boolean isDownloadDolbyVision() {
        return this.isDownloadDolbyVision;
    }

    /**
     * Builds the text by concatenation, and string fields are inserted without quotes, so a null
     * desc appears as the word null.
     */
    public String toJsonString() {
        return "{\"rt\":" + rt +
                ",\"desc\":" + desc +
                ",\"simpleDesc\":" + simpleDesc +
                ",\"mType\":" + mType +
                ",\"isSupportDolbyVision\":" + mIsSupportDolbyVision +
                ",\"isSupportHdr\":" + isSupportHdr+
                ",\"mVut\":" + Arrays.toString(mVut) +
                ",\"mUt\":" + Arrays.toString(mUt) +
                ",\"mS\":" + mS +
                ",\"mCtype\":" + mCtype + "}";
    }

    @Override
    public int compareTo(@NonNull PlayerRate o) {
        // Any non-null instance sorts after null.
        if (o == null) {
            return 1;
        }

        // Reversed subtraction gives descending order: if this has order 8 and o has 32, the
        // result is 24, so this sorts after o. Orders stay between 0 and 128, so the subtraction
        // cannot overflow.
        return o.getOrder() - this.order;
    }

    @Override
    public String toString() {
        // Debug builds add url, vid, descriptions and the arrays; otherwise only the rate, VIP,
        // audio track, HDR, Dolby and mS values appear.
        if (DebugLog.isDebug()) {
            return "PlayerRate{" +
                    "rt=" + rt +
                    ", url='" + url + '\'' +
                    ", vid='" + vid + '\'' +
                    ", isVipBitStream=" + isVipBitStream +
                    ", desc='" + desc + '\'' +
                    ", simpleDesc='" + simpleDesc + '\'' +
                    ", isPlayed=" + isPlayed +
                    ", isMinRate=" + isMinRate +
                    ", len=" + len +
                    ", order=" + order +
                    ", mType=" + mType +
                    ", audioTrackType=" + audioTrackType +
                    ", isSupportHdr=" + isSupportHdr +
                    ", isSupportDolbyVision=" + mIsSupportDolbyVision +
                    ", mVut=" + Arrays.toString(mVut) +
                    ", mUt=" + Arrays.toString(mUt) +
                    ", mHdrIsOpen=" + mHdrIsOpen +
                    ", mDolbyVisionIsOpen=" + mDolbyVisionOpen +
                    ", mS=" + mS +
                    ", mCtype=" + mCtype +
                    '}';
        } else {
            return "PlayerRate{" +
                    "rt=" + rt +
                    ", isVipBitStream=" + isVipBitStream +
                    ", audioTrackType=" + audioTrackType +
                    ", isSupportHdr=" + isSupportHdr +
                    ", isSupportDolbyVision=" + mIsSupportDolbyVision +
                    ", mS=" + mS +
                    '}';
        }
    }
}
