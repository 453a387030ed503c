package com.baidu.sapi2;

/** Stand-in for the Baidu sign-in SDK's account (not served): the fields the callers read. */
public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
