/*
 * Holds pluggable providers for user, device, session and other ids, plus report configs taken
 * from a remote list, then a cached list, then one built-in entry. It also persists an id through
 * PrefsHelper: getOrCreateId reads the id stored under an empty key and, when none exists,
 * generateId makes one and stores it with its creation time. The package-keyed getters fall back
 * to these empty-key values and copy them under the package name, so later reads for that package
 * return the copy.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.Provider
import com.iqiyi.qystatistics.aux.Gps
import com.iqiyi.qystatistics.aux.ReportConfig
import com.iqiyi.qystatistics.util.Flags
import com.iqiyi.qystatistics.util.PrefsHelper
import com.iqiyi.qystatistics.util.RandomIdGenerator

/**
 * 数据源提供者
 *
 */
object IdentityManager {

    /**
     * Volatile so that getConfigs on any thread reads the latest list reference.
     */
    @Volatile private var remoteConfigs: List<ReportConfig>? = null
    @Volatile private var cachedConfigs: List<ReportConfig>? = null
    private var cookieId: Provider<String?>? = null
    /** sessionId生成策略 */
    private var sessionId: Provider<String?>? = null
    /** clientId生成策略 */
    private var clientId: Provider<String?>? = null
    /** 渠道id生成策略 */
    private var channelId: Provider<String?>? = null
    /** 平台id生成策略 */
    private var platformId: Provider<String?>? = null
    /** 用户id生成策略 */
    private var userId: Provider<String?>? = null
    /** 设备id生成策略 */
    private var deviceId: Provider<String?>? = null
    private var anonymousId: Provider<String?>? = null
    private var session: Provider<Gps?>? = null
    private var debugEnabled: Boolean = false

    /** 默认上报配置 */
    private val fallbackConfigs = listOf(ReportConfig("mojing", true, "http://localhost:8082/v5/bi/opendata" /* the statistics server stands on this machine (the pingback stand-in) */,
            emptySet(), emptySet(), emptySet()))

    fun getConfigs(): List<ReportConfig> {
        // The remote list wins over the cached one, and the built-in list is used only when both
        // are null.
        return remoteConfigs ?: cachedConfigs ?: fallbackConfigs
    }

    /**
     * Each getter returns null when its provider has not been set.
     */
    fun getUserId() = userId?.get()

    fun getDeviceId() = deviceId?.get()

    fun getAnonymousId() = anonymousId?.get()

    fun getCookieId() = cookieId?.get()

    fun getSessionId() = sessionId?.get()

    fun getClientId() = clientId?.get()

    fun getChannelId() = channelId?.get()

    fun getPlatformId() = platformId?.get()

    fun getSession() = session?.get()

    /**
     * 生成id,id生成规则：(随机数 + 当前时间) ==> 36进制, 再拼接随机数的36进制
     * @return id
     */
    private fun generateId(context: Context): String {
        val randomNumber = RandomIdGenerator.generateNumericId(12)
        val current = System.currentTimeMillis()
        // Example with small numbers: random 5 and time 31 sum to 36, which is "10" in base 36,
        // and 5 is appended as "5", giving "105". The id length varies with the numbers.
        val id =  (randomNumber + current).toString(36) + randomNumber.toString(36)
        // It is stored under the empty key, which getOrCreateId reads back, so later calls reuse
        // this id instead of generating a new one.
        storeValue(context, "", id)
        val currentStr = current.toString()
        storeTimestamp(context, "", currentStr)
        return id
    }

    /**
     * The context argument is not used. The result comes only from debugEnabled.
     */
    fun isDebugMode(context: Context) : Boolean {
        return debugEnabled
    }

    /**
     * 从SP读取id, 如果SP中不存在，就重新生成
     * @return id
     */
    fun getOrCreateId(context: Context): String {
        var id = PrefsHelper.getSessionId(context, "")
        // Only an empty stored string starts generation, which also overwrites the stored time.
        return if (id.isEmpty()) {
            generateId(context)
        } else {
            id
        }
    }

    /**
     * 获取存储值
     */
    fun getStoredValue(context: Context) : String {
        return PrefsHelper.getSessionIdTime(context, "")
    }

    /**
     * 通过包名获取存储值
     */
    fun getPackageValue(context: Context, packageName: String) : String {
        // An empty package name reads the global time directly, with no copy.
        return if ( packageName.isEmpty()) {
            getStoredValue(context)
        } else {
            var value = PrefsHelper.getSessionIdTime(context, packageName)
            if (value.isEmpty()) {
                value = getStoredValue(context)
            }
            // This writes even when the value was already stored under this package. If both
            // lookups were empty, an empty string is saved.
            storeTimestamp(context, packageName, value)
            value
        }
    }

    /**
     * 以包名存储
     */
    fun getPackageId(context: Context, packageName: String) : String {
        return if ( packageName.isEmpty()) {
            getOrCreateId(context)
        } else {
            var value = PrefsHelper.getSessionId(context, packageName)
            if (value.isEmpty()) {
                // This may create and store a new global id when neither key has one; that id is
                // then copied to the package key.
                value = getOrCreateId(context)
            }
            storeValue(context, packageName, value)
            value
        }
    }

    /**
     * 存储设备Id对应的值
     */
    private fun storeValue(context: Context, key: String, value: String) {
        PrefsHelper.saveSessionId(context, value, key)
    }

    /**
     * 存储设备Id对应的时间戳
     */
    private fun storeTimestamp(context: Context, key: String, value: String) {
        PrefsHelper.saveSessionIdTime(context, value, key)
    }

    /**
     * Valid the url statistics
     * @param tvId 视频id
     * @return url
     */
    fun buildVideoUrl(tvId: String): String {
        // The id is put straight into the address; tvId is not escaped. The check server stands on
        // this machine (the pingback stand-in).
        return "http://localhost:8082/v14-" + tvId +
                "?p=v14&ts=" + System.currentTimeMillis()
    }
}
