package com.iqiyi.passportsdk.config;

/**
 * Fields are public and mutable, so callers set their own values on an instance before use.
 * debugMode starts false.
 */
public class AppCredentials {
    public String appId      = "YOUR_APP_ID";
    public String appKey     = "YOUR_APP_KEY";
    public String clientId   = "YOUR_CLIENT_ID";
    public String signKey    = "YOUR_SIGN_KEY";
    public String agentId    = "YOUR_AGENT_ID";
    public String encryptKey = "YOUR_ENCRYPT_KEY";
    /** The operators' one-tap sign-in ids and keys (China Telecom, China Unicom); empty: none. */
    public String telecomAppId = "";
    public String telecomAppKey = "";
    public String unicomAppId = "";
    public String unicomAppKey = "";

    public boolean debugMode = false;
}
