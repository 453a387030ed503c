package com.iqiyi.finance.commonforpay.model;

/**
 * What the SMS code layout shows: title, the tip naming the phone, the countdown seconds and
 * their unit, and an optional identify label and value.
 */
public class SmsInfo {
    public String title;
    public CharSequence smsTip;
    public String countDown;
    public String timeUnit;
    public String identifyLabel;
    public String identifyValue;
}
