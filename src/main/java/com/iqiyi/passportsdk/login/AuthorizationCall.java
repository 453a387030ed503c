package com.iqiyi.passportsdk.login;

/**
 * A pending authorization asked of this app (a QR scan or another app's request): its action,
 * the auth cookie and device it is for, and the asking source.
 */
public class AuthorizationCall {
    public int action;
    public String authCookie;
    public String deviceId;
    public String sourceId;
    public String sourceName;
}
