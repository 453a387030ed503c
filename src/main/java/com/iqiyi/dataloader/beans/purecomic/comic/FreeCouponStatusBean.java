/*
 * Serializable coupon status with two int flags. Both constants share the value 1, and each
 * constant's name ties it to one of the two status fields.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FreeCouponStatusBean extends AcgSerializeBean{

    public static final int DEVICE_EVER_RECEIVED = 1;
    public static final int TODAY_RECEIVE_SUCCESS = 1;

    public int todayStatus;
    public int deviceStatus;
    public String free_coupon_image;
}
