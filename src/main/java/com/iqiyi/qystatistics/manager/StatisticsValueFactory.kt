/*
 * Builds StatisticsData payloads and expands them into per-endpoint records. A base value holding
 * app-level fields is built once, lazily, under double-checked locking and is then shared. Each
 * createValue works on base.copy(): it sets type, category and per-call device fields, and the
 * caller then adds ids. buildRecords makes a further copy for each enabled config and fills the
 * identifiers that config does not exclude. It then serializes the copy to JSON and pairs it with
 * the config's host, its URL with biqid appended, and the vid parameter.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.aux.QyStatisticsInfo
import com.iqiyi.qystatistics.aux.StatisticsData
import com.iqiyi.qystatistics.util.DeviceInfoCache
import com.iqiyi.qystatistics.util.DeviceInfoProvider
import com.iqiyi.qystatistics.util.JsonBuilder
import com.iqiyi.qystatistics.util.QyLogger
import com.iqiyi.qystatistics.util.StringUtils

object StatisticsValueFactory {
    @Volatile
    private var cachedValue: StatisticsData? = null
    private var keyResolver: Signer? = null

    private fun getBaseValue(context: Context): StatisticsData? {
        if (cachedValue == null) {
            synchronized(StatisticsValueFactory::class.java) {
                if (cachedValue == null) {
                    cachedValue = initBaseValue(context)
                }
            }
        }
        return cachedValue
    }

    /**
     * Holds only fields shared by every record; sttime starts blank and the reporter tasks
     * overwrite it.
     */
    private fun initBaseValue(context: Context): StatisticsData {
        val data = StatisticsData()
        data.sign = StringUtils.format(DeviceInfoProvider.getSignature(context))
        data.osVersion = StringUtils.format(DeviceInfoProvider.getOsVersion())
        data.pkg = StringUtils.format(DeviceInfoProvider.getPackageName(context))
        data.appName = StringUtils.format(DeviceInfoProvider.getAppName(context))
        data.resolution = StringUtils.format(DeviceInfoProvider.getResolution(context))
        data.appVersion = StringUtils.format(DeviceInfoProvider.getAppVersion(context))
        data.lang = StringUtils.format(DeviceInfoProvider.getLanguage(context))
        data.locale = StringUtils.format(DeviceInfoProvider.getLocale())
        data.key = StringUtils.format(DeviceInfoProvider.getAppKey(""))
        data.sttime = StringUtils.format("")
        return data
    }

    /**
     * Returns null instead of throwing, because any exception is logged. An empty packageName
     * keeps the host app's pkg, key and sign. A non-empty one replaces pkg and key, and replaces
     * sign too when keyResolver is set, with a null result from the resolver stored as "".
     */
    fun createValue(type: String, context: Context, packageName: String): StatisticsData? {
        try {
            val base = getBaseValue(context)
            val data = copyValue(base) ?: return null
            data.type = StringUtils.format(type)
            // buildRecords matches this category against each config's mType list.
            data.category = StringUtils.format("0")

            if (packageName.isNotEmpty()) {
                data.pkg = StringUtils.format(packageName)
                data.key = StringUtils.format(DeviceInfoProvider.getAppKey(packageName))
                val resolver = keyResolver
                if (resolver != null) {
                    val key = resolver.sign(packageName, data.osVersion)
                    data.sign = StringUtils.format(key ?: "")
                }
            }

            // These fields are read on every call instead of being cached in the base, so each
            // record picks up current values such as the session id.
            fillDeviceInfo(data, context)
            return data
        } catch (e: Exception) {
            QyLogger.logError(e)
            return null
        }
    }

    private fun fillDeviceInfo(data: StatisticsData, context: Context) {
        data.deviceId = StringUtils.format(DeviceInfoCache.getDeviceId(context))
        data.oaid = StringUtils.format(DeviceInfoCache.getOaid(context))
        data.versionCode = StringUtils.format(DeviceInfoProvider.getVersionCode(context).toString())
        data.sessionId = StringUtils.format(DeviceInfoProvider.getSid(context))
        data.timeZone = StringUtils.format(DeviceInfoProvider.getTimeZone())
    }

    private fun copyValue(base: StatisticsData?): StatisticsData? {
        return base?.copy()
    }

    /**
     * Each identifier is read only when its guarding key is absent from excludes, so an empty set
     * fills all of them. The GPS pair is read once for both fields and left as it was when getGps
     * returns null.
     */
    private fun fillValue(context: Context, data: StatisticsData, excludes: Set<String>) {
        if (!excludes.contains("mac")) {
            data.openUdid = StringUtils.format(DeviceInfoCache.getOpenUdid(context))
        }
        if (!excludes.contains("imei")) {
            data.imei = StringUtils.format(DeviceInfoCache.getImei(context))
        }
        if (!excludes.contains("openudid")) {
            data.btMac = StringUtils.format(DeviceInfoCache.getBluetoothMac(context))
        }
        if (!excludes.contains("androidid")) {
            data.mac = StringUtils.format(DeviceInfoCache.getMacAddress(context))
        }
        if (!excludes.contains("bt_mac")) {
            data.androidId = StringUtils.format(DeviceInfoCache.getAndroidId(context))
        }
        if (!excludes.contains("cell_id")) {
            data.cellId = StringUtils.format(DeviceInfoProvider.getCellId(context).toString())
        }
        if (!excludes.contains("gps_lon") || !excludes.contains("gps_lat")) {
            val location = DeviceInfoProvider.getGps()
            if (location != null) {
                data.gpsLon = StringUtils.format(location.lon)
                data.gpsLat = StringUtils.format(location.lat)
            }
        }
    }

    fun fillIds(statisticsValue: StatisticsData, aid: String, tvId: String, cid: String, pid: String) {
        statisticsValue.aid = StringUtils.format(aid)
        statisticsValue.tvid = StringUtils.format(tvId)
        statisticsValue.vid = StringUtils.format(cid)
        statisticsValue.pid = StringUtils.format(pid)
    }

    fun fillIdsWithTime(statisticsValue: StatisticsData, aid: String, tvId: String, cid: String, pid: String, duration: Long) {
        fillIds(statisticsValue, aid, tvId, cid, pid)
        // Stores the duration as its decimal string, e.g. 1500L becomes "1500".
        statisticsValue.duration = StringUtils.format(duration.toString())
    }

    fun buildRecords(context: Context, statisticsValue: StatisticsData): List<QyStatisticsInfo> {
        val records = ArrayList<QyStatisticsInfo>()
        // configs and param are read outside the try block, so exceptions there reach the caller;
        // enqueueRecords catches them.
        val configs = IdentityManager.getConfigs()
        val param = buildVidParam(statisticsValue)
        try {
            for (config in configs) {
                if (!config.mEnable) continue
                // An empty mType accepts every category; otherwise the category must be in the
                // list, e.g. ["0"] accepts what createValue produces.
                if (!config.mType.isEmpty() && !config.mType.contains(statisticsValue.category)) continue
                // The block list is checked only for category "5" with a non-empty key, so it
                // never affects records of category "0".
                if (!config.mBlackActivities.isEmpty() && "5" == statisticsValue.category && statisticsValue.key.isNotEmpty() && config.mBlackActivities.contains(statisticsValue.key)) {
                    continue
                }

                val url = appendBiqid(context, config.mUrl)
                val host = config.mKey
                // A fresh copy for each config keeps one config's filled identifiers out of the
                // next config's record.
                val copy = copyValue(statisticsValue)
                if (copy != null) {
                    fillValue(context, copy, config.mUnTracked)
                    val json = JsonBuilder.toJsonString(copy)
                    QyLogger.logMessage("StatisticsInfo", json)
                    records.add(QyStatisticsInfo(host, url, param, json))
                }
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
        }
        return records
    }

    private fun appendBiqid(context: Context, url: String): String {
        val biqid = DeviceInfoProvider.getBiqid(context)
        // For example "/p" becomes "/p?biqid=X" and "/p?a=1" becomes "/p?a=1&biqid=X"; biqid is
        // appended without URL encoding.
        return if (url.contains("?")) url + "&biqid=" + biqid else "$url?biqid=$biqid"
    }

    private fun buildVidParam(data: StatisticsData): String {
        val vid = data.vid
        // vid holds the cid passed to fillIds; an empty vid gives an empty parameter string rather
        // than "vid=".
        return if (vid.isNotEmpty()) "vid=$vid" else ""
    }
}
