package com.velreren.qyui.net.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class NetWorkHelper : NetAvailabilityChecker {
    companion object {
        const val TAG: String = "NetWorkHelper"

        /**
         * Shared single instance that isNetAvailable2 delegates to.
         */
        private var netWorkHelper: NetAvailabilityChecker = NetWorkHelper()

        fun getNetWorkHelper() = netWorkHelper

        fun isNetAvailable2(context: Context) : Boolean{
            return getNetWorkHelper().isNetAvailable(context)
        }
    }


    private fun getAvailableNetWorkInfo(mContext: Context?): NetworkInfo? {
        if (mContext == null) {
            return null
        }
        var foundNetwork: NetworkInfo? = null
        try {
            val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val workInfo = cm.activeNetworkInfo
            // The active network is preferred; the full scan runs only when it is missing or not
            // connected.
            foundNetwork = if (workInfo != null && workInfo.isConnected) {
                workInfo
            } else {
                getExtraNetworkInfo(cm)
            }
        } catch (ignored: Exception) {
        }
        return foundNetwork
    }

    @SuppressLint("MissingPermission")
    private fun getExtraNetworkInfo(connectivityManager: ConnectivityManager?): NetworkInfo? {
        if (connectivityManager == null) {
            return null
        }
        try {
            // Below API 23 the legacy allNetworkInfo list is scanned; from 23 on, each Network is
            // checked for connected state plus the internet capability.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val infos = connectivityManager.allNetworkInfo
                if (infos == null || infos.isEmpty()) {
                    return null
                }
                for (info in infos) {
                    if (info != null && info.isConnected) {
                        return info
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networks = connectivityManager.allNetworks
                if (networks == null || networks.isEmpty()) {
                    return null
                }
                for (n in networks) {
                    // A network whose capabilities cannot be read ends the whole scan with null,
                    // so later networks are never checked.
                    val capabilities = connectivityManager.getNetworkCapabilities(n) ?: return null
                    // VPN transports are skipped, so only an underlying physical network can count
                    // as available.
                    if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) { //排除Vpn 情况
                        val info: NetworkInfo? = connectivityManager.getNetworkInfo(n)
                        if (info != null) {
                            if (info.isConnected && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                return info
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    override fun isNetAvailable(context: Context): Boolean {
        return getAvailableNetWorkInfo(context) != null
    }

}
