/*
 * Product record whose SerializedName annotations give the JSON key that fills each field. pics
 * nests a large and a small picture string. balance and score are ints that stay zero when their
 * keys are absent.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class Goods {
    public static class Pics {
        @SerializedName("largePic")
        public String largePic;
        @SerializedName("smallPic")
        public String smallPic;

    }

    @SerializedName("productId")
    public String productId;

    @SerializedName("productName")
    public String productName;

    @SerializedName("pics")
    public Pics pics;

    /**
     * rule is private and the class has no accessor for it, so only reflection-based mapping such
     * as Gson reads or writes it.
     */
    @SerializedName("rule")
    private String rule;

    @SerializedName("balance")
    public int balance;



    @SerializedName("productDescription")
    public String productDescription;

    @SerializedName("ruleDescription")
    public String ruleDescription;

    @SerializedName("score")
    public int score;

    @SerializedName("productType")
    public String productType;

}
