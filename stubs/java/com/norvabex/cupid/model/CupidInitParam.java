/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.model;

/** What the SDK is created with: client, user, storage, app and screen facts. */
public class CupidInitParam {
    public final int client;
    public final int clientType;
    public final String cupidUserId;
    public final String uaaUserId;
    public final String dbPath;
    public final String appVersion;
    public final int screenWidth;
    public final int screenHeight;
    public final int dpi;
    public final String osVersion;
    public final String mobileKey;
    public final String userAgent;
    public final String extraA;
    public final String extraB;

    public CupidInitParam(int client, int clientType, String cupidUserId, String uaaUserId, String dbPath,
                          String appVersion, int screenWidth, int screenHeight, int dpi, String osVersion,
                          String mobileKey, String userAgent, String extraA, String extraB) {
        this.client = client;
        this.clientType = clientType;
        this.cupidUserId = cupidUserId;
        this.uaaUserId = uaaUserId;
        this.dbPath = dbPath;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        this.osVersion = osVersion;
        this.mobileKey = mobileKey;
        this.userAgent = userAgent;
        this.extraA = extraA;
        this.extraB = extraB;
    }
}
