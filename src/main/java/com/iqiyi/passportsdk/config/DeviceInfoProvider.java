package com.iqiyi.passportsdk.config;

/**
 * The app's UI settings for the sign-in pages (PassportManager.getSdkSettings()): text and
 * background colours, the logo, and which account entries the pages offer.
 */
public interface DeviceInfoProvider {
}
