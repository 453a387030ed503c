/*
 * Extends Location with button, marketing, phone and pingback fields used by PayResultData's
 * result lists.
 */
package com.iqiyi.basepay.payment;

import com.iqiyi.basepay.model.Location;

public class ResultLocation extends Location {
    public String buttonText;

    public String buttonStyle;

    public String fc;

    public String vipType;

    public String marketingText;

    public String phone;

    public String needPhone;

    public String pingBack;

    public String subheading;
}
