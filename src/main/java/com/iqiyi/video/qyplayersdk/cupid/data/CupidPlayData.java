/*
 * Serializable carrier of a sport type, an ad code and a pay type, exposed only through getters
 * and built only through its nested Builder.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import java.io.Serializable;

public class CupidPlayData implements Serializable {
    private static final long serialVersionUID = -6241647221167043749L;
    private int sportType = -1;
    private String codeForAd;
    private int payType = -1;

    public String getCodeForAd() {
        return codeForAd;
    }

    public int getPayType() {
        return payType;
    }

    public int getSportType() {
        return sportType;
    }

    /**
     * The only constructor copies all three fields from the builder, so the -1 initializers above
     * never survive, and an unset builder int gives 0.
     */
    private CupidPlayData(Builder builder) {
        this.sportType = builder.sportType;
        this.codeForAd = builder.codeForAd;
        this.payType = builder.payType;
    }

    public static class Builder {
        private int sportType;
        private String codeForAd;
        private int payType;
    }
}
