/*
 * Payment channel code lists: the four primary channels, the mobile fee channel, and all eight app
 * channels, which include the primary four but not the mobile fee code.
 */
package com.iqiyi.payment.config;

public class ProductGroups {

    public final static String[] PRIMARY_CHANNELS = new String[]{
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "QQWALLETAPP",
    };

    public final static String[] MOBILE_FEE_CHANNELS = new String[]{
            "MOBILEFEE",
    };

    public final static String[] ALL_CHANNELS = new String[] {
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "ALIPAYGLOBAL",
            "ALIPAYDUTV3",
            "WECHATAPPV3DUT",
            "WECHATAPPDUTV4",
            "QQWALLETAPP"
    };

}
