/*
 * Source-only int constants for the payment scenes that PayManager.factoryFor maps to a chain
 * factory.
 */
package com.iqiyi.payment.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayScene {
    /**
     * 普通场景
     */
    int COMMON = 0x02;

    /**
     * VIP场景
     */
    int VIP = 0x01;

    /*
     * VIP 第二种场景
     */
    int VIP2 = 0x03;
}
