/*
 * Maps a comic's episode pricing JSON through Gson. It holds the original and current prices as
 * strings, a benefit type with its end time, and a nested member benefit with its own type, end
 * time and discount.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class ComicPriceLimitTimeBean {
    /**不享受任何限免*/
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_NONE = 0;
    /**限时免费*/
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_FREE = 1;
    /**会员折扣*/
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_DISCOUNT = 2;
    /**会员第一话优惠*/
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_FIRST = 3;
    /**
     * 原价
     */
    @SerializedName("originalEpisodePrice")
    public String originalEpisodePrice;
    /**
     * 话价格
     */
    @SerializedName("episodePrice")
    public String episodePrice;
    /**
     * 优惠类型
     */
    @SerializedName("benefitType")
    public int benefitType;

    /**
     * 优惠价格结束时间
     */
    @SerializedName("benefitEpisodePriceEnd")
    public long benefitEpisodePriceEnd;
    /**
     * 会员优惠信息
     */
    @SerializedName("montlyMemberBenefit")
    public MontlyMemberBenefit montlyMemberBenefit;

    /**
     * This is an inner class, not a static one. Gson reads the JSON key montlyMemberBenefit
     * exactly as spelled in the annotation, so renaming the Java field keeps the mapping, but
     * changing the key string breaks it.
     */
    public class MontlyMemberBenefit {
        /**
         * 会员优惠类型
         */
        @SerializedName("monthlyMemberBenefitType")
        public int monthlyMemberBenefitType;

        /**
         * 会员优惠结束时间
         */
        @SerializedName("monthlyMemberBenefitEnd")
        public String monthlyMemberBenefitEnd;

        /**
         * 会员折扣
         */
        @SerializedName("monthlyMemberDiscount")
        public double monthlyMemberDiscount;

    }

}
