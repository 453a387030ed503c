package com.iqiyi.passportsdk.bean;

/**
 * What the phone verification page knows of the account a phone number is bound to: whether the
 * account and the phone are bound (flags 0/1), the account's names, and the page's colour style.
 */
public class PhoneBindInfo {
    public int accountFlag;
    public int phoneFlag;
    public String accountName;
    public String boundAccountName;
    public int colorStyle;
}
