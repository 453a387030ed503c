package com.baidu.sapi2.result;

/** Stand-in for the Baidu sign-in SDK's OAuth answer (not served): the fields the callers read. */
public class OAuthResult {
    public String accessToken;
    public int expiresIn;
}
