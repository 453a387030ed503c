package com.iqiyi.qystatistics.util

import android.content.Context

/**
 * 设备信息缓存
 *
 * 缓存设备信息避免重复获取
 */
internal object DeviceInfoCache {

    private var cachedDeviceId: String = ""

    private var cachedOaid: String = ""

    private var cachedImei: String = ""

    private var cachedMacAddress: String = ""

    private var cachedOpenUdid: String = ""

    private var cachedAndroidId: String = ""

    private var cachedBluetoothMac: String = ""

    /**
     * 获取 DeviceId
     *
     * @param context 上下文
     * @return DeviceId
     */
    fun getDeviceId(context: Context): String {
        if (cachedDeviceId.isEmpty()) {
            cachedDeviceId = DeviceInfoProvider.getDeviceId(context)
        }
        return cachedDeviceId
    }

    /**
     * 获取 OAID
     *
     * @param context 上下文
     * @return OAID
     */
    fun getOaid(context: Context): String {
        if (cachedOaid.isEmpty()) {
            cachedOaid = DeviceInfoProvider.getOaid(context)
        }
        return cachedOaid
    }

    /**
     * 获取 IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    fun getImei(context: Context): String {
        if (cachedImei.isEmpty()) {
            cachedImei = DeviceInfoProvider.getImei(context)
        }
        return cachedImei
    }

    /**
     * 获取 MAC 地址
     *
     * @param context 上下文
     * @return MAC 地址
     */
    fun getMacAddress(context: Context): String {
        if (cachedMacAddress.isEmpty()) {
            cachedMacAddress = DeviceInfoProvider.getMacAddress(context)
        }
        return cachedMacAddress
    }

    /**
     * 获取 OpenUDID
     *
     * @param context 上下文
     * @return OpenUDID
     */
    fun getOpenUdid(context: Context): String {
        if (cachedOpenUdid.isEmpty()) {
            cachedOpenUdid = DeviceInfoProvider.getOpenUdid(context)
        }
        return cachedOpenUdid
    }

    /**
     * 获取蓝牙 MAC 地址
     *
     * @param context 上下文
     * @return 蓝牙 MAC 地址
     */
    fun getBluetoothMac(context: Context): String {
        if (cachedBluetoothMac.isEmpty()) {
            cachedBluetoothMac = DeviceInfoProvider.getBluetoothMac(context)
        }
        return cachedBluetoothMac
    }

    /**
     * 获取 AndroidId
     *
     * @param context 上下文
     * @return AndroidId
     */
    fun getAndroidId(context: Context): String {
        if (cachedAndroidId.isEmpty()) {
            cachedAndroidId = DeviceInfoProvider.getAndroidId(context)
        }
        return cachedAndroidId
    }
}
