/*
 * Supplies the active NetworkInfo and the network code to NetworkTypeHelper by passing each call
 * to the base library's NetworkUtils2; register installs an instance.
 */
package com.velreren.qytraffic.netimpl;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.qytraffic.network.ConnectivityProvider;
import com.velreren.qytraffic.network.NetworkTypeHelper;

public class NetworkInfoProvider implements ConnectivityProvider {
    private NetworkInfoProvider() {
    }

    public static void register() {
        NetworkTypeHelper.setProvider(new NetworkInfoProvider());
    }

    @Override
    public NetworkInfo getActiveNetworkInfo(Context context) {
        return com.velreren.baselib.net.NetworkUtils2.getActiveNetworkInfo(context);
    }

    @Override
    public String getNetworkType(Context context) {
        return com.velreren.baselib.net.NetworkUtils2.getNetworkCode(context);
    }
}
