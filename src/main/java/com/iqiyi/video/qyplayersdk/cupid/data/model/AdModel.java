/*
 * Immutable snapshot of an ad's type, state, category, clear flag, delivery type and extra data,
 * created through the nested Builder, whose private constructor copies each builder field once.
 * toString renders type and state through QYAdType and QYAdState for logs.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import android.support.v4.util.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.QYAdState;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;

public class AdModel {

    private final int adType;
    private final int adState;
    private final boolean isClearAd;
    private final int adCategory;
    private final int deliverType;
    /**
     * Holds the very map given to the builder, not a copy, so later changes to that map show up
     * here.
     */
    private final ArrayMap<String, Object> adExtra;

    public int getAdState() {
        return adState;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "CupidAdState{" +
                "mAdType=" + QYAdType.typeToString(adType) +
                ", mAdState=" + QYAdState.stateToString(adState) +
                ", mIsClearAd=" + isClearAd +
                ", mAdCategory=" + adCategory +
                ", mDeliverType=" + deliverType +
                ", mAdExtra=" + adExtra +
                '}';
    }

    private AdModel(Builder builder) {
        adType = builder.adType;
        adState = builder.adState;
        adCategory = builder.adCategory;
        isClearAd = builder.isClearAd;
        adExtra = builder.adExtra;
        deliverType = builder.deliverType;
    }

    public static class Builder {
        /**
         * -1 marks a value the caller did not set; the builder has no setter for adCategory or
         * isClearAd, so every built model keeps -1 and false for them.
         */
        private int adType = -1;
        private int adState = -1;
        private int adCategory = -1;
        private boolean isClearAd = false;
        private int deliverType = -1;
        private ArrayMap<String, Object> adExtra = new ArrayMap<>();

        public Builder setAdState(int adState) {
            this.adState = adState;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setDeliverType(int deliverType) {
            this.deliverType = deliverType;
            return this;
        }

        /**
         * Passing null replaces the default empty map with null, which toString then prints as
         * null.
         */
        public Builder setAdExtra(ArrayMap<String, Object> adExtra) {
            this.adExtra = adExtra;
            return this;
        }

        public AdModel build() {
            return new AdModel(this);
        }
    }
}
