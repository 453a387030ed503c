/*
 * Host VIP deadline and expiry hooks, read through VipInfoUtils' first two methods.
 */
package com.iqiyi.basepay.pay.api;

public interface VipInfoApi {
    String getVipDeadline();

    boolean isVipExpired();
}
