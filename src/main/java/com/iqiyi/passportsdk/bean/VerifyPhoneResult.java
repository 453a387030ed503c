package com.iqiyi.passportsdk.bean;

/**
 * The server's verifyPhoneResult block after a phone was verified: whether the phone's user is
 * new, whether it should be bound, the account's name and type, and whether binding an old
 * account is refused.
 */
public class VerifyPhoneResult {
    public int newUser;
    public int toBind;
    public String name;
    public int notAllowBindOld;
    public String accountType;
}
