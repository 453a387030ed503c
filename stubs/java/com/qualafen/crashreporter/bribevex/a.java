package com.qualafen.crashreporter.bribevex;

/**
 * Stand-in for the crash reporter SDK's settings (the SDK is not served), as its builder b makes
 * them: platform id, name and device type, log limit, channel, app version, build code, the
 * switches and the app's data provider.
 */
public class a {
    public final String platformId;
    public final String platformName;
    public final String deviceType;
    public final int logLimit;
    public final String channel;
    public final String appVersion;
    public final String buildCode;
    public final boolean enableJavaCrash;
    public final boolean enableNativeCrash;
    public final boolean enableAnr;
    public final d dataProvider;

    a(b builder) {
        platformId = builder.platformId;
        platformName = builder.platformName;
        deviceType = builder.deviceType;
        logLimit = builder.logLimit;
        channel = builder.channel;
        appVersion = builder.appVersion;
        buildCode = builder.buildCode;
        enableJavaCrash = builder.enableJavaCrash;
        enableNativeCrash = builder.enableNativeCrash;
        enableAnr = builder.enableAnr;
        dataProvider = builder.dataProvider;
    }
}
