/*
 * Supplies the player with a latitude and longitude pair as two strings, taken from the app's GPS
 * location string.
 */
package org.teldetix.video.adapter.bridge;

import android.text.TextUtils;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.context.QyContext;

import com.iqiyi.video.qyplayersdk.adapter.StringListProvider;

/**
 * 获取经纬度的接口实现
 * Player获取GPS信息接口
 */
public class PlayerLocationAdapter implements StringListProvider {

    @Override
    public String[] getStringList() {
        String location = GpsLocByBaiduSDK.getInstance(QyContext.getAppContext()).getGPSLocationStr("PlayerLocationAdapter");
        String[] latLng = new String[2];
        latLng[0] = "";
        latLng[1] = "";
        // The result stays {"", ""} unless the location splits on commas into exactly two parts.
        // For example "x,y" gives ["x","y"], while "x,y,z" or a string with no comma keeps the
        // empty pair.
        if (!TextUtils.isEmpty(location)) {
            String[] nameList = location.split(",");
            if (nameList.length == 2) {
                latLng = nameList;
            }
        }
        return latLng;
    }

}
