package com.iqiyi.passportsdk.config;

import com.iqiyi.passportsdk.api.FeedItemListener;

/**
 * The SDK's init bundle as PassportManager.init reads it: the user storage, the app's threads,
 * its callbacks and switches, the client parameters and the UI settings.
 */
public class ImageLoader2 {
    public FeedItemListener userInfo;
    public AccountInfo networkConfig;
    public AuthSession authSession;
    public PassportConfig passportConfig;
    public DeviceInfoProvider passportTask;
}
