/*
 * Cache provider that gives out the application's cache directory and reports itself enabled only
 * while an active network is available. onCreate must run first to store the application context.
 * Until it does, getCacheDir returns null and isEnabled returns false.
 */
package com.iqiyi.acg.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Environment provider backed by the network state and the application cache directory.
 *
 */
@SuppressLint("MissingPermission")
class NetworkCacheEnvironment implements CacheProvider {

    private Context context;

    @Override
    public void onCreate(Context context) {
        this.context = context.getApplicationContext();
        this.context.getSharedPreferences("Comic_Plugin_Settings",
                Context.MODE_PRIVATE);
    }

    @Override
    public File getCacheDir() {
        return context == null ? null : context.getCacheDir();
    }

    @Override
    public boolean isEnabled() {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // With no active network the info is null. The exception this raises is caught,
                // and the method falls through to return false.
                return info.isAvailable();
            }
        } catch (Exception e) {
            // do nothing.
        }
        return false;
    }
}
