/*
 * Integer codes for kinds of player address, with zero as the unknown kind. The values are not
 * contiguous: 2, 3 and 10 are unused and the last code jumps to 100. The nested annotation is kept
 * in source only.
 */
package com.iqiyi.video.qyplayersdk.model.contants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerAddressType {

    /**
     * Zero matches the default of an uninitialized int field, so an unset address type reads as
     * unknown.
     */
    public final static int ADDRESS_TYPE_UNKNOWN = 0;
    public final static int ADDRESS_TYPE_IQIYI = 1;
    public final static int ADDRESS_TYPE_MP4 = 4;
    public final static int ADDRESS_TYPE_LIVE = 5;
    public final static int ADDRESS_TYPE_LOCAL = 6;
    public final static int ADDRESS_TYPE_PFVS = 7;
    public final static int ADDRESS_TYPE_CLOUD_OLD = 8;
    public final static int ADDRESS_TYPE_CLOUDQSV = 9;
    public final static int ADDRESS_TYPE_RTMP = 11;
    public final static int ADDRESS_TYPE_H5 = 100;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {

    }
}
