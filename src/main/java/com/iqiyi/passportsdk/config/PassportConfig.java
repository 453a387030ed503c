package com.iqiyi.passportsdk.config;

import android.support.v4.util.Pair;

import java.util.Map;

/**
 * The client parameters the app hands the SDK (PassportManager.getAccountManager()): who the
 * client is (agent type, platform id, p1, language, region) and the device it runs on; every
 * passport request carries them.
 */
public interface PassportConfig {

    String getAgentType();

    String getPtid();

    String getP1();

    String getLang();

    String getRegion();

    String getAppLm();

    String getUnionApp();

    String getDeviceId();

    String getQyId();

    String getDeviceTag();

    String getDeviceToken();

    String getIMEI();

    String getMacAddress();

    /** Latitude and longitude as strings, or null when unknown. */
    Pair<String, String> getLocation();

    /** Parameters a login request adds besides the common ones; may be null. */
    Map<String, String> getExtraParams();
}
