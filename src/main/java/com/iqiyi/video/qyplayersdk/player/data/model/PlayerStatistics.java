/*
 * Carries the playback statistics strings and codes (source type and subtype, category ids, card
 * and album info, play position and other report fields), plus a flag saying whether a vv report
 * is wanted. Instances are only made through the nested Builder: set fields on it, then call
 * build(), and the private constructor copies the builder's current values. copyFrom loads a
 * builder from an existing instance so a few fields can be changed and a new object built. The
 * original is left untouched except for the vv2 map, which both share.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import java.io.Serializable;
import java.util.HashMap;

public class PlayerStatistics implements Serializable
{
    private static final long serialVersionUID = -1443911153417020907L;

    private final int fromType; // 来源
    private final int fromSubType; // 来源子类型
    private final int categoryId; // 内容分类一级分类号
    private final String leafCategoryId; // 内容分类二级分类号
    private final String cardInfo; // 卡片信息
    private final String fromCategoryId; // 跳转来源内容分类
    private final String albumExtInfo; // 专辑统计扩展信息
    private final String bstp; // 播放位置
    private final String ysData;
    private final String statExt; // 上报拓展字段
    private String fv;
    private final String isfan;
    private final String uploadUserId;

    /**
     * Always overwritten by the constructor from the builder, whose default is also true, so a
     * report is wanted unless isNeedUploadVV(false) is called.
     */
    private boolean isNeedUploadVV = true; // 是否需要上报vv

    /**
     * Holds the very HashMap the builder was given, not a copy. Edits made through getVV2Map, the
     * builder, or objects built after copyFrom are therefore seen by all of them.
     */
    private final HashMap<String, String> mVV2Map;

    /**
     * Takes the builder's values at the moment build() runs. Later builder calls do not affect
     * this object, except through the shared map.
     */
    private PlayerStatistics(final Builder builder)
    {

        this.isNeedUploadVV = builder.isNeedUploadVV;
        this.fromType = builder.fromType;
        this.fromSubType = builder.fromSubType;
        this.categoryId = builder.categoryId;
        this.leafCategoryId = builder.leafCategoryId;
        this.cardInfo = builder.cardInfo;
        this.fromCategoryId = builder.fromCategoryId;
        this.albumExtInfo = builder.albumExtInfo;
        this.bstp = builder.bstp;
        this.ysData = builder.ysData;
        this.fv = builder.fv;
        // Builder field isfun feeds field isfan; copyFrom carries it back through getIsfan and
        // isFun.
        this.isfan = builder.isfun;
        this.statExt = builder.statExt;
        this.mVV2Map = builder.vv2Map;
        this.uploadUserId = builder.uploadUserId;
    }

    public String getAlbumExtInfo()
    {
        return albumExtInfo;
    }

    public String getBstp()
    {
        return bstp;
    }

    public String getCardInfo()
    {
        return cardInfo;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public String getFromCategoryId()
    {
        return fromCategoryId;
    }

    public int getFromSubType()
    {
        return fromSubType;
    }

    public int getFromType()
    {
        return fromType;
    }

    public String getFv()
    {
        return fv;
    }

    public String getIsfan()
    {
        return isfan;
    }

    public String getLeafCategoryId()
    {
        return leafCategoryId;
    }

    public String getStatExt()
    {
        return statExt;
    }

    public String getUploadUserId()
    {
        return uploadUserId;
    }

    /**
     * Returns the live map itself, which is null if vv2Map was never set.
     */
    public HashMap<String,String> getVV2Map()
    {
        return mVV2Map;
    }

    public String getYsData()
    {
        return ysData;
    }

    public boolean isNeedUploadVV()
    {
        return isNeedUploadVV;
    }


    /**
     * Every setter returns the same builder for chaining. Fields left unset keep Java defaults: 0
     * for ints, null for the strings and the map.
     */
    public static final class Builder
    {
        private int fromType; // 来源
        private int fromSubType; // 来源子类型
        private int categoryId; // 内容分类一级分类号
        private String leafCategoryId; // 内容分类二级分类号
        private String cardInfo; // 卡片信息
        private String fromCategoryId; // 跳转来源内容分类
        private String albumExtInfo; // 专辑统计扩展信息
        private String bstp; // 播放位置
        private String ysData;
        private String statExt;
        private String fv;
        private String isfun;
        private String uploadUserId;
        // 是否需要上报vv
        private boolean isNeedUploadVV = true;

        private HashMap<String, String> vv2Map;

        public final Builder albumExtInfo(final String albumExtInfo)
        {
            this.albumExtInfo = albumExtInfo;
            return this;
        }

        public final Builder bstp(final String bstp)
        {
            this.bstp = bstp;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new instance from the current
         * values. For example, copyFrom(a).bstp("x").build() gives a copy of a that differs only
         * in bstp.
         */
        public PlayerStatistics build()
        {
            return new PlayerStatistics(this);
        }

        public final Builder cardInfo(final String cardInfo)
        {
            this.cardInfo = cardInfo;
            return this;
        }

        public final Builder categoryId(final int categoryId)
        {
            this.categoryId = categoryId;
            return this;
        }

        public final Builder copyFrom(final PlayerStatistics playerStatistics)
        {
            // A null source leaves the builder as it is rather than clearing it, so values set
            // earlier survive.
            if (playerStatistics == null)
            {
                return this;
            }
            // Copies every field through the public setters, so values set before this call are
            // overwritten; set overrides after copyFrom, not before.
            isNeedUploadVV(playerStatistics.isNeedUploadVV());
            fromType(playerStatistics.getFromType());
            fromSubType(playerStatistics.getFromSubType());
            categoryId(playerStatistics.getCategoryId());
            leafCategoryId(playerStatistics.getLeafCategoryId());
            cardInfo(playerStatistics.getCardInfo());
            fromCategoryId(playerStatistics.getFromCategoryId());
            albumExtInfo(playerStatistics.getAlbumExtInfo());
            bstp(playerStatistics.getBstp());
            ys(playerStatistics.getYsData());
            fv(playerStatistics.getFv());
            isFun(playerStatistics.getIsfan());
            statExt(playerStatistics.getStatExt());
            // Copies only the reference, so the new object shares the source's map.
            vv2Map(playerStatistics.getVV2Map());
            uploadUserId(playerStatistics.getUploadUserId());
            return this;
        }

        public final Builder fromCategoryId(final String fromCategoryId)
        {
            this.fromCategoryId = fromCategoryId;
            return this;
        }

        public final Builder fromSubType(final int fromSubType)
        {
            this.fromSubType = fromSubType;
            return this;
        }

        public final Builder fromType(final int fromType)
        {
            this.fromType = fromType;
            return this;
        }

        public final Builder fv(final String fv)
        {
            this.fv = fv;
            return this;
        }

        public Builder isFun(final String isfun)
        {
            this.isfun = isfun;
            return this;
        }

        public final Builder isNeedUploadVV(final boolean isNeedUploadVV)
        {
            this.isNeedUploadVV = isNeedUploadVV;
            return this;
        }

        public final Builder leafCategoryId(final String leafCategoryId)
        {
            this.leafCategoryId = leafCategoryId;
            return this;
        }

        public Builder statExt(final String statExt)
        {
            this.statExt = statExt;
            return this;
        }

        public Builder uploadUserId(final String uploadUserId)
        {
            this.uploadUserId = uploadUserId;
            return this;
        }

        /**
         * Stores the caller's map itself; passing null gives built objects a null map.
         */
        public Builder vv2Map(final HashMap<String, String> vv2Map)
        {
            this.vv2Map = vv2Map;
            return this;
        }


        public final Builder ys(final String ysData)
        {
            this.ysData = ysData;
            return this;
        }
    }
}
