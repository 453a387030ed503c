/*
 * Holds one banner entry that Gson fills from the JSON keys clickEvent, clickParam, itemId, pic
 * and title. equals and hashCode both use those same five strings with null-aware checks, so two
 * banners with equal fields are equal and share a hash. That lets banners be compared or kept in
 * hash-based collections.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class CommunityBanner {
    @SerializedName("clickEvent")
    public String clickEvent;
    @SerializedName("clickParam")
    public String clickParam;
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("pic")
    public String pic;
    @SerializedName("title")
    public String title;

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * CommunityBanner. Each field must be null on both sides or equal by String.equals, checked in
     * the order title, pic, clickEvent, clickParam, itemId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CommunityBanner.class != o.getClass()) {
            return false;
        }
        CommunityBanner that = (CommunityBanner) o;
        if (this.title != null) {
            if (!this.title.equals(that.title)) {
                return false;
            }
        } else if (that.title != null) {
            return false;
        }
        if (this.pic != null) {
            if (!this.pic.equals(that.pic)) {
                return false;
            }
        } else if (that.pic != null) {
            return false;
        }
        if (this.clickEvent != null) {
            if (!this.clickEvent.equals(that.clickEvent)) {
                return false;
            }
        } else if (that.clickEvent != null) {
            return false;
        }
        if (this.clickParam != null) {
            if (!this.clickParam.equals(that.clickParam)) {
                return false;
            }
        } else if (that.clickParam != null) {
            return false;
        }
        // For the last field the result of String.equals is returned directly, since no later
        // field remains to check.
        if (this.itemId != null) {
            return this.itemId.equals(that.itemId);
        }
        if (that.itemId != null) {
            return false;
        }
        return true;
    }

    /**
     * Builds a base-31 hash over title, pic, clickEvent, clickParam and itemId in that order,
     * using 0 for any null field. With all five fields null the result is 0; with only itemId set
     * it is itemId.hashCode().
     */
    @Override
    public int hashCode() {
        int result;
        int itemIdHash = 0;
        if (this.title != null) {
            result = this.title.hashCode();
        } else {
            result = 0;
        }
        // The title's hash is multiplied by 31 four times before the end: title hash h with the
        // others null gives h*31*31*31*31.
        int hash = result * 31;
        if (this.pic != null) {
            result = this.pic.hashCode();
        } else {
            result = 0;
        }
        hash = (hash + result) * 31;
        if (this.clickEvent != null) {
            result = this.clickEvent.hashCode();
        } else {
            result = 0;
        }
        hash = (hash + result) * 31;
        if (this.clickParam != null) {
            result = this.clickParam.hashCode();
        } else {
            result = 0;
        }
        hash = (hash + result) * 31;
        if (this.itemId != null) {
            itemIdHash = this.itemId.hashCode();
        }
        return hash + itemIdHash;
    }
}
