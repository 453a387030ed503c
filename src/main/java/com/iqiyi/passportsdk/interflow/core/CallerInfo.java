package com.iqiyi.passportsdk.interflow.core;

/** The app asking for this app's account, as the passport's auth list names it: its name and icon. */
public class CallerInfo {
    public String appName;
    public String iconUrl;

    public CallerInfo(String appName, String iconUrl) {
        this.appName = appName;
        this.iconUrl = iconUrl;
    }
}
