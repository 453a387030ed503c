/*
 * Holds six text fields of a promotion ad, each with a plain getter and setter; values are stored
 * unchecked and stay null until set, and equality is by identity.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A promotion ad: the promoted title (qipu id, name, author, category, poster) and its promotion text.
 */
public class PromotionAdInfo {
    /**
     * Text, as in PosterAdInfo, so ids are kept exactly as given.
     */
    private String qipuId;
    private String name;
    private String poster;
    private String promotion;
    private String category;
    private String author;

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
