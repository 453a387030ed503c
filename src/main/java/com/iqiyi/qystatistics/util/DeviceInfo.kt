/*
 * Reads device, system and app attributes for statistics reports, each as a string or an int. Most
 * readers wrap the platform call in try/catch, log any exception through QyLogger.logError, and
 * return "" or 0 instead of throwing. Several readers first check a value held by IdentityManager
 * and query the system only when that value is null or empty. The readers gated by permissions
 * (IMEI, Bluetooth address, cell id) return the empty value without requesting the system service
 * when PermissionChecker denies access.
 */
package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import android.util.DisplayMetrics
import com.iqiyi.qystatistics.aux.Gps
import com.iqiyi.qystatistics.manager.IdentityManager
import java.util.Locale
import org.velreren.video.DeviceId

/**
 * 设备与应用维度的快捷读取工具库，优先使用缓存内容。
 */
@SuppressLint("HardwareIds")
object DeviceInfo {
    /**
     * If the model already contains the manufacturer, the model is returned alone; otherwise the
     * two are joined. For example, manufacturer "Acme" with model "Acme X1" gives "Acme X1", and
     * with model "X1" it also gives "Acme X1". An empty manufacturer is contained in any model, so
     * the model alone is returned.
     */
    fun getDeviceModel(): String = try {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        if (model.contains(manufacturer)) model else "$manufacturer $model"
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getOsName(): String = "Android"

    fun getOsVersion(): String = try {
        Build.VERSION.RELEASE ?: ""
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getBrand(): String = try {
        Build.BRAND ?: ""
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    /**
     * Returns IdentityManager's session value as is, with no fallback and no try/catch.
     */
    fun getCachedDeviceInfo(): Gps? = IdentityManager.getSession()

    @SuppressLint("MissingPermission")
    fun getImei(context: Context): String = try {
        // Without phone-state permission the result is "" and the telephony service is never
        // requested; a null TelephonyManager also gives "".
        if (PermissionChecker.hasPhoneStatePermission(context)) {
            val telephonyManager = SystemServiceHelper.getTelephonyManager(context)
            if (telephonyManager != null) telephonyManager.deviceId else ""
        } else {
            ""
        }
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getLanguage(): String = try {
        Locale.getDefault().language ?: ""
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getAndroidId(context: Context): String = try {
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    @SuppressLint("MissingPermission")
    fun getBluetoothMac(context: Context): String {
        return try {
            if (PermissionChecker.hasBluetoothPermission(context)) {
                // A device without a default adapter gives a null adapter, which falls through to
                // "".
                BluetoothAdapter.getDefaultAdapter()?.address ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    fun getAppPackageName(context: Context): String {
        // A non-empty value from IdentityManager.getDeviceId() takes precedence; only a null or
        // empty value falls back to the context's package name.
        val cached = IdentityManager.getDeviceId()
        if (!cached.isNullOrEmpty()) {
            return cached
        }
        return try {
            context.packageName ?: ""
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    fun getChannel(context: Context): String {
        val cached = IdentityManager.getPlatformId()
        if (!cached.isNullOrEmpty()) {
            return cached
        }
        return try {
            // The fallback reads the "QY_STATISTICS_CHANNEL" entry from the application's manifest
            // meta-data; missing application info or meta-data gives "".
            val appInfo = SystemServiceHelper.getApplicationInfo(context)
            appInfo?.metaData?.getString("QY_STATISTICS_CHANNEL") ?: ""
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    fun getCachedIdentifier(context: Context): String = IdentityManager.getOrCreateId(context)

    fun getScreenResolution(context: Context): String {
        return try {
            val windowManager = SystemServiceHelper.getWindowManager(context)
            if (windowManager != null) {
                // Fills the metrics from the default display and formats them as width x height,
                // so 1080 by 2340 pixels becomes "1080x2340".
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
            } else {
                ""
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    fun getNetworkType(context: Context): Int = try {
        NetworkState.getNetworkType(context)
    } catch (e: Exception) {
        QyLogger.logError(e)
        // 0 is the value returned when NetworkState throws.
        0
    }

    @SuppressLint("MissingPermission")
    fun getCellId(context: Context): Int {
        try {
            if (PermissionChecker.hasCoarseLocationPermission(context)) {
                val telephonyManager = SystemServiceHelper.getTelephonyManager(context)
                if (telephonyManager != null) {
                    // A GSM location reports its cid and a CDMA location its baseStationId. Any
                    // other or null cell location, a missing permission, a null TelephonyManager
                    // or an exception all end in 0.
                    return when (telephonyManager.cellLocation) {
                        is GsmCellLocation -> {
                            (telephonyManager.cellLocation as? GsmCellLocation)?.cid ?: 0
                        }

                        is CdmaCellLocation -> {
                            (telephonyManager.cellLocation as? CdmaCellLocation)?.baseStationId ?: 0
                        }

                        else -> 0
                    }
                }
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
        }
        return 0
    }

    fun getBaseIqId(context: Context): String = try {
        DeviceId.getBaseIQID(context)
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }

    fun getDeviceUniqueId(context: Context): String {
        val channelId = IdentityManager.getChannelId()
        // Only null triggers the fallback here, unlike the other cached lookups. An empty channel
        // id is returned as is instead of reaching NetworkIdentifier.getMacAddress.
        if (channelId != null) {
            return channelId
        }
        return try {
            NetworkIdentifier.getMacAddress(context)
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    /**
     * Uses the cookie id when it is non-empty; otherwise it reads ANDROID_ID from Settings.Secure.
     */
    fun getAndroidIdOrCached(context: Context): String =
        IdentityManager.getCookieId().orEmpty().ifEmpty { getAndroidId(context) }

    /**
     * A null session id from IdentityManager comes back as "", with no system fallback.
     */
    fun getCachedDeviceKey(context: Context): String = IdentityManager.getSessionId().orEmpty()

    /**
     * Three-step chain: client id, then cookie id, then ANDROID_ID, each used only when the
     * earlier ones are null or empty.
     */
    fun getDeviceKeyOrFallback(context: Context): String =
        IdentityManager.getClientId().orEmpty().ifEmpty { getAndroidIdOrCached(context) }

    fun getAppVersion(context: Context): String {
        // A non-empty IdentityManager.getUserId() value wins; otherwise the installed package's
        // versionName is read, and a null PackageInfo or versionName gives "".
        val cached = IdentityManager.getUserId()
        if (!cached.isNullOrEmpty()) {
            return cached
        }
        return try {
            val packageInfo = SystemServiceHelper.getPackageInfo(context)
            packageInfo?.versionName ?: ""
        } catch (e: Exception) {
            QyLogger.logError(e)
            ""
        }
    }

    fun getPackageFlag(packageName: String): String {
        val anonymousId = IdentityManager.getAnonymousId()
        // Order matters: a non-empty anonymous id is returned even for an empty package name.
        // Otherwise an empty package name gives "0" and any other name gives "1".
        return when {
            !anonymousId.isNullOrEmpty() -> anonymousId
            packageName.isEmpty() -> "0"
            else -> "1"
        }
    }

    fun getActivityClassName(activity: Activity): String = try {
        // simpleName drops the package, so com.example.MainActivity gives "MainActivity"; for an
        // anonymous class Java returns an empty name.
        activity.javaClass.simpleName ?: ""
    } catch (e: Exception) {
        QyLogger.logError(e)
        ""
    }
}
