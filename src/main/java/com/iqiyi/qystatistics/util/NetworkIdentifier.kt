package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.io.File
import java.io.IOException
import java.net.NetworkInterface
import java.net.SocketException

/**
 * 网络标识工具类
 *
 * 负责获取设备的网络相关标识信息：
 * - WiFi MAC 地址（从 WifiManager 获取，必要时遍历网络接口或读取系统文件）
 * - 通过系统属性获取 WiFi 接口名称
 *
 * 依赖权限：
 * - ACCESS_WIFI_STATE - 获取 WiFi 信息
 * - INTERNET - 枚举网络接口
 */
internal object NetworkIdentifier {

    /**
     * 通过系统属性获取 WiFi 接口名称
     *
     * 实现方式：使用反射调用 SystemProperties.get("wifi.interface")
     * 未设置时默认返回 "wlan0"
     *
     * @return WiFi 接口名称，获取失败时返回空字符串
     */
    @SuppressLint("PrivateApi")
    private fun getWifiInterfaceName(): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod(
                "get",
                String::class.java,
                String::class.java
            )
            val instance = clazz.newInstance()
            method.invoke(instance, "wifi.interface", "wlan0") as String
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    /**
     * 遍历网络接口获取 WiFi MAC 地址
     *
     * 依赖：需要 INTERNET 权限
     * 实现：遍历所有网络接口，找到名称为 "wlan0" 的接口并提取其 MAC 地址
     *
     * @param context 上下文（用于权限检查）
     * @return WiFi MAC 地址（格式：XX:XX:XX:XX:XX:XX），获取失败返回空字符串
     */
    private fun getWlanMacFromInterfaces(context: Context): String {
        if (!PermissionChecker.hasInternetPermission(context)) return ""
        return try {
            NetworkInterface.getNetworkInterfaces()?.let { networkInterfaces ->
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    if (networkInterface != null && "wlan0".equals(networkInterface.name, ignoreCase = true)) {
                        return formatMacAddress(networkInterface)
                    }
                }
            }
            ""
        } catch (e: SocketException) {
            QyLogger.logError(e)
            ""
        }
    }

    /**
     * 从系统文件获取 MAC 地址
     *
     * 策略：
     * 1. 读取 /sys/class/net/<interface>/address 文件
     * 2. 文件不存在时通过 NetworkInterface API 获取
     *
     * @param context 上下文
     * @return MAC 地址
     */
    private fun getMacFromSysFile(context: Context): String {
        val interfaceName = getWifiInterfaceName()
        val macFile = File("/sys/class/net/$interfaceName/address")
        return if (macFile.exists() && macFile.isFile) {
            val result = StringBuilder()
            try {
                macFile.forEachLine { result.append(it) }
            } catch (e: IOException) {
                QyLogger.logError(e)
            }
            result.toString()
        } else formatMacAddress(findNetworkInterface(context, interfaceName))
    }

    /**
     * 格式化 MAC 地址
     *
     * 将字节数组转换为标准格式：XX:XX:XX:XX:XX:XX
     *
     * @param networkInterface 网络接口
     * @return 格式化的 MAC 地址字符串
     */
    private fun formatMacAddress(networkInterface: NetworkInterface?): String {
        return try {
            networkInterface?.hardwareAddress?.let { mac -> NameFormatter.toHexStringWithSeparator(mac, ':') }
                ?: ""
        } catch (e: SocketException) {
            QyLogger.logError(e)
            ""
        }
    }

    /**
     * 根据接口名称查找网络接口
     *
     * @param context 上下文（用于权限检查）
     * @param interfaceName 接口名称
     * @return 网络接口对象，未找到或权限不足时返回 null
     */
    private fun findNetworkInterface(context: Context, interfaceName: String): NetworkInterface? {
        return if (PermissionChecker.hasInternetPermission(context)) {
            try {
                NetworkInterface.getByName(interfaceName)
            } catch (e: SocketException) {
                QyLogger.logError(e)
                null
            }
        } else null
    }

    /**
     * 获取 WiFi MAC 地址
     *
     * 获取策略：
     * 1. WifiManager.getConnectionInfo().getMacAddress()
     * 2. 满足条件时遍历 NetworkInterface 获取
     * 3. 仍为空时通过 /sys/class/net/ 系统文件获取
     *
     * 权限要求：
     * - 必需：ACCESS_WIFI_STATE（获取 WiFi 管理器）
     * - 可选：INTERNET（遍历网络接口时需要）
     *
     * @param context 上下文
     * @return WiFi MAC 地址，获取失败返回空字符串
     */
    @SuppressLint("HardwareIds")
    fun getMacAddress(context: Context): String {
        if (!PermissionChecker.hasWifiStatePermission(context)) return ""
        var macAddress = ""
        val wifiManager = SystemServiceHelper.getWifiManager(context)
        if (wifiManager != null) {
            if (Build.VERSION.SDK_INT == 17) {
                macAddress = ""
            }
            val connectionInfo = wifiManager.connectionInfo
            if (connectionInfo != null) {
                macAddress = connectionInfo.macAddress
            }
            if (macAddress.isNotEmpty() && "" == macAddress) {
                macAddress = getWlanMacFromInterfaces(context).takeIf { it.isNotEmpty() } ?: getMacFromSysFile(context)
            }
        }

        return macAddress
    }
}
