package com.iqiyi.acg.bribevex.bribevex.passport;

import android.graphics.Color;

import com.iqiyi.passportsdk.config.DeviceInfoProvider;

/**
 * The app's look for the sign-in pages: the app's green for agreement links and the loading
 * spinner, white title bars, the pages' own backgrounds.
 */
public class PassportUiConfig implements DeviceInfoProvider {

    @Override
    public String getProtocolColor() {
        return "#1cdd74";
    }

    @Override
    public String getTitleBarBgColor() {
        return "#ffffff";
    }

    @Override
    public int getLoadingColor() {
        return Color.parseColor(getProtocolColor());
    }

    @Override
    public String getNoFilterPageBgColor() {
        return "";
    }

    @Override
    public String getNoFilterPageBgColorDark() {
        return "";
    }
}
