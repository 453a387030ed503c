/*
 * Refreshes the signed-in user's information whenever the system reports a connectivity change and
 * an active network is available. One shared receiver instance is created on first use through the
 * holder class. The static methods register and unregister that instance, so callers never
 * construct it and must pair each register with an unregister on the same context.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Holder idiom: the instance is built when register or unregister first touches this class.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }

    public static void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.INSTANCE, intentFilter);
    }

    public static void unregister(@NonNull Context context) {
        // Android throws IllegalArgumentException if this instance is not currently registered on
        // the context.
        context.unregisterReceiver(InstanceHolder.INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            // A missing context, connectivity service or active network ends the handler quietly,
            // without a refresh.
            if (context == null){
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null){
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null){
                return;
            }
            if (networkInfo.isAvailable()){
                //刷新用户信息
                UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
            }
        }
    }
}
