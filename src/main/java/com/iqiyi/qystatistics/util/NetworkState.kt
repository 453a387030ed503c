package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether records may be sent now, and the kind of network for the records.
 */
internal object NetworkState {

    /**
     * A connected network is needed; when the configs say "only Wi-Fi" (and not in debug mode,
     * where any network will do) it must be Wi-Fi.
     */
    fun isAvailable(context: Context, debug: Boolean): Boolean {
        if (!PermissionChecker.hasNetworkStatePermission(context)) return false
        val type = getNetworkType(context)
        if (type == 0) return false
        if (debug) return true
        return !Flags.onlyWifi(context, false) || type == 1
    }

    /**
     * 0 offline, 1 Wi-Fi, 2 mobile, 3 any other connected network.
     */
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context): Int {
        val manager = SystemServiceHelper.getConnectivityManager(context) ?: return 0
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return 0
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
