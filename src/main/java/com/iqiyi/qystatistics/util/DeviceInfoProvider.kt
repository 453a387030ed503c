package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.iqiyi.qystatistics.aux.Gps
import com.iqiyi.qystatistics.manager.IdentityManager
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone

/**
 * The device and app values a statistics record carries, read fresh on each call (DeviceInfoCache
 * keeps the identifiers). Most come from DeviceInfo; the device has no OAID service here, so the
 * OAID is empty.
 */
internal object DeviceInfoProvider {

    fun getDeviceId(context: Context): String = DeviceInfo.getDeviceUniqueId(context)

    fun getOaid(context: Context): String = ""

    fun getImei(context: Context): String = DeviceInfo.getImei(context)

    fun getMacAddress(context: Context): String = NetworkIdentifier.getMacAddress(context)

    fun getOpenUdid(context: Context): String = DeviceInfo.getAndroidIdOrCached(context)

    fun getBluetoothMac(context: Context): String = DeviceInfo.getBluetoothMac(context)

    fun getAndroidId(context: Context): String = DeviceInfo.getAndroidId(context)

    /**
     * MD5 (hex) of the app's first signing certificate, "" when it can't be read.
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    fun getSignature(context: Context): String = try {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signatures = info.signatures
        if (signatures.isNullOrEmpty()) "" else
            NameFormatter.toHexString(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()))
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getOsVersion(): String = DeviceInfo.getOsVersion()

    fun getPackageName(context: Context): String = DeviceInfo.getAppPackageName(context)

    fun getAppName(context: Context): String = try {
        val appInfo = SystemServiceHelper.getApplicationInfo(context)
        if (appInfo == null) "" else context.packageManager.getApplicationLabel(appInfo).toString()
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getResolution(context: Context): String = DeviceInfo.getScreenResolution(context)

    fun getAppVersion(context: Context): String = DeviceInfo.getAppVersion(context)

    fun getLanguage(context: Context): String = DeviceInfo.getLanguage()

    fun getLocale(): String = Locale.getDefault().toString()

    /**
     * The key a record is reported under: the host's ("0") or another package's.
     */
    fun getAppKey(packageName: String): String = DeviceInfo.getPackageFlag(packageName)

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = SystemServiceHelper.getPackageInfo(context)?.versionCode ?: 0

    fun getSid(context: Context): String = IdentityManager.getOrCreateId(context)

    fun getTimeZone(): String = TimeZone.getDefault().id

    fun getCellId(context: Context): Int = DeviceInfo.getCellId(context)

    fun getGps(): Gps? = DeviceInfo.getCachedDeviceInfo()

    fun getBiqid(context: Context): String = DeviceInfo.getBaseIqId(context)
}
