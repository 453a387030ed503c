package com.qualafen.crashreporter.bribevex;

/**
 * Stand-in for the crash reporter SDK's settings builder (the SDK is not served), under the
 * names the app calls: e/c/d platform id, name and device type, a(int) log limit, b(String)
 * channel, f app version, a(String) build code, a/b/c(boolean) the Java crash, native crash and
 * ANR switches, a(d) the data provider, a() the settings.
 */
public class b {
    String platformId = "";
    String platformName = "";
    String deviceType = "";
    int logLimit;
    String channel = "";
    String appVersion = "";
    String buildCode = "";
    boolean enableJavaCrash;
    boolean enableNativeCrash;
    boolean enableAnr;
    d dataProvider;

    public b e(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public b c(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public b d(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public b a(int logLimit) {
        this.logLimit = logLimit;
        return this;
    }

    public b b(String channel) {
        this.channel = channel;
        return this;
    }

    public b f(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public b a(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    public b a(boolean enableJavaCrash) {
        this.enableJavaCrash = enableJavaCrash;
        return this;
    }

    public b b(boolean enableNativeCrash) {
        this.enableNativeCrash = enableNativeCrash;
        return this;
    }

    public b c(boolean enableAnr) {
        this.enableAnr = enableAnr;
        return this;
    }

    public b a(d dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public a a() {
        return new a(this);
    }
}
