package com.iqiyi.finance.commonforpay.model;

/**
 * What the password layout shows: the title and the tip under it.
 */
public class PasswordInfo {
    public String title;
    public CharSequence tip;
}
