package com.iqiyi.qystatistics.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 权限检查工具类
 *
 * 提供 Android 应用权限的检查功能。
 * 统计系统依赖多项权限来获取设备信息并进行数据上报。
 *
 * 使用方法：
 * if (PermissionChecker.hasPhoneStatePermission(context)) {
 *     // 安全地获取 IMEI
 * }
 *
 * 注意事项：
 * - 不会主动请求权限，需调用方自行处理
 */
internal object PermissionChecker {

    /**
     * 检查是否有网络状态权限
     *
     * 权限：android.permission.ACCESS_NETWORK_STATE
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")
    }

    /**
     * 检查是否有 WiFi 权限
     *
     * 权限：android.permission.ACCESS_WIFI_STATE
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasWifiStatePermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.ACCESS_WIFI_STATE")
    }

    /**
     * 检查是否有读取手机状态权限
     *
     * 权限：android.permission.READ_PHONE_STATE
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasPhoneStatePermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.READ_PHONE_STATE")
    }

    /**
     * 检查是否有蓝牙权限
     *
     * 权限：android.permission.BLUETOOTH
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasBluetoothPermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.BLUETOOTH")
    }

    /**
     * 检查是否有粗略位置权限
     *
     * 权限：android.permission.ACCESS_COARSE_LOCATION
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasCoarseLocationPermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
    }

    /**
     * 检查是否有网络权限
     *
     * 权限：android.permission.INTERNET
     *
     * @param context 上下文
     * @return true 表示有权限，false 表示无权限
     */
    fun hasInternetPermission(context: Context): Boolean {
        return checkPermission(context, "android.permission.INTERNET")
    }

    /**
     * 检查指定权限的通用方法
     *
     * @param context 上下文
     * @param permission 权限名称（如：android.permission.ACCESS_NETWORK_STATE）
     * @return true 表示有权限，false 表示无权限
     *
     * 说明：
     * - 使用 PackageManager.checkPermission() 检查权限
     * - 结果为 PERMISSION_GRANTED 时返回 true
     * - 发生任何异常时返回 false
     */
    private fun checkPermission(context: Context, permission: String): Boolean {
        return try {
            val pm = context.packageManager
            val result = pm?.checkPermission(permission, context.packageName)
            result == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            false
        }
    }
}
