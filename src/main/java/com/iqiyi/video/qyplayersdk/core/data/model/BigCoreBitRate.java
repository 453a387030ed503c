/*
 * Holds one bit-rate choice: a fixed rate, a type and an HDR type, plus two nested marker
 * annotations that are kept only in source and have no members. The rate and type are set only
 * through the constructors. The HDR type can also change later through its setter.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BigCoreBitRate {
    private final int rate;
    private int type = 0;
    private int hdrType;

    @Retention(RetentionPolicy.SOURCE)
    public @interface bigCoreBitRate {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HdrType {
    }

    /**
     * The HDR type is left at its default of 0.
     */
    public BigCoreBitRate(int rate) {
        this.rate = rate;
        this.type = 0;
    }

    public BigCoreBitRate(int rate, int type, int hdrType) {
        this.rate = rate;
        this.type = type;
        this.hdrType = hdrType;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getRate() {
        return rate;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BigCoreBitRate{" +
                "mRate=" + rate +
                ", mType=" + type +
                ", mHDTTYpe=" + hdrType +
                '}';
    }
}
