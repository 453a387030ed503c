package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.view.WindowManager

/**
 * 系统服务获取helper类
 * 负责获取系统服务实例
 */
@SuppressLint("StaticFieldLeak")
internal object SystemServiceHelper {

    private var cachedAppContext: Context? = null

    /**
     * 获取 PackageInfo
     *
     * @param context 上下文
     * @return [PackageInfo] 包信息对象，失败时返回 null
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            val packageManager = context.packageManager
            packageManager?.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            QyLogger.logError(e)
            null
        }
    }

    /**
     * 获取 ApplicationInfo
     *
     * @param context 上下文
     * @return [ApplicationInfo] 应用信息对象，失败时返回 null
     */
    fun getApplicationInfo(context: Context): ApplicationInfo? {
        return try {
            val packageManager = context.packageManager
            packageManager?.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            QyLogger.logError(e)
            null
        }
    }

    /**
     * 获取应用上下文
     *
     * @param context 上下文
     * @return [Context] 应用上下文
     */
    fun getAppContext(context: Context): Context {
        val cached = cachedAppContext
        if (cached != null) {
            return cached
        } else {
            val app = context.applicationContext
            return app
        }
    }

    /**
     * 获取电话管理器
     *
     * @param context 上下文
     * @return [TelephonyManager] 电话管理器
     */
    fun getTelephonyManager(context: Context): TelephonyManager? {
        return getService<TelephonyManager>(context, Context.TELEPHONY_SERVICE)
    }

    /**
     * 获取WiFi管理器
     *
     * @param context 上下文
     * @return [WifiManager] WiFi管理器
     */
    fun getWifiManager(context: Context): WifiManager? {
        val applicationContext = getAppContext(context)
        return getService<WifiManager>(applicationContext, Context.WIFI_SERVICE)
    }

    /**
     * 获取连接管理器
     *
     * @param context 上下文
     * @return [ConnectivityManager] 连接管理器
     */
    fun getConnectivityManager(context: Context): ConnectivityManager? {
        return getService<ConnectivityManager>(context, Context.CONNECTIVITY_SERVICE)
    }

    /**
     * 获取窗口管理器
     *
     * @param context 上下文
     * @return [WindowManager] 窗口管理器
     */
    fun getWindowManager(context: Context): WindowManager? {
        return getService<WindowManager>(context, Context.WINDOW_SERVICE)
    }

    /**
     * 获取指定类型的系统服务，类型不符时返回 null
     */
    private inline fun <reified V> getService(context: Context, name: String): V? {
        return context.getSystemService(name) as? V
    }
}
