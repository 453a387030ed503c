/*
 * Flattens a StatisticsData record into one JSON object string with one key per field. Each field
 * goes through putOptValue, so a put that fails is logged and skipped, and the rest of the record
 * is still built. putOpt skips null values, so a null field is left out of the output instead of
 * appearing as JSON null. Empty strings are not null and are still written.
 */
package com.iqiyi.qystatistics.util

import com.iqiyi.qystatistics.aux.StatisticsData
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON 构建工具
 * 负责将 StatisticsData 对象转换为 JSON 格式字符串
 */
internal object JsonBuilder {

    /**
     * 将 StatisticsData 转换为 JSON 字符串
     *
     * @param value 统计信息数据对象
     * @return JSON 格式的字符串
     */
    fun toJsonString(value: StatisticsData): String {
        // apply runs each put against one new JSONObject and hands that object on to be serialized
        // below.
        val jsonObject = JSONObject().apply {
            putOptValue(this, "", value.platform)
            putOptValue(this, "ua_model", value.uaModel)
            putOptValue(this, "", value.osVersion)
            putOptValue(this, "type", value.type)
            putOptValue(this, "subtype", value.subtype)
            putOptValue(this, "device_id", value.deviceId)
            putOptValue(this, "oaid", value.oaid)
            putOptValue(this, "mac", value.mac)
            putOptValue(this, "imei", value.imei)
            putOptValue(this, "openudid", value.openUdid)
            putOptValue(this, "androidid", value.androidId)
            putOptValue(this, "bt_mac", value.btMac)
            putOptValue(this, "pkg", value.pkg)
            putOptValue(this, "key", value.key)
            putOptValue(this, "", value.appVersion)
            putOptValue(this, "", value.sdkVersion)
            putOptValue(this, "brand", value.brand)
            putOptValue(this, "resolution", value.resolution)
            putOptValue(this, "network", value.network)
            putOptValue(this, "cell_id", value.cellId)
            putOptValue(this, "gps_lon", value.gpsLon)
            putOptValue(this, "gps_lat", value.gpsLat)
            putOptValue(this, "tvid", value.tvid)
            putOptValue(this, "", value.channel)
            putOptValue(this, "pid", value.pid)
            // Every field is passed as String?, so values such as duration and the GPS coordinates
            // end up as JSON strings, not numbers.
            putOptValue(this, "duration", value.duration)
            putOptValue(this, "", value.userId)
            putOptValue(this, "lang", value.lang)
            putOptValue(this, "act_name", value.actName)
            putOptValue(this, "", value.sessionId)
            putOptValue(this, "sttime", value.sttime)
        }
        // toString gives compact JSON with no indentation.
        return jsonObject.toString()
    }

    /**
     * 安全地向 JSONObject 添加值
     *
     * @param jsonObject 目标 JSONObject
     * @param key 键
     * @param value 值
     */
    private fun putOptValue(jsonObject: JSONObject, key: String, value: String?): Any {
        // The return type is Any so that both branches fit: putOpt returns the JSONObject and the
        // catch returns Unit. toJsonString ignores the result.
        return try {
            jsonObject.putOpt(key, value)
        } catch (e: JSONException) {
            // A failure is only logged, so one bad key never stops the fields after it from being
            // added.
            QyLogger.logError(e)
            Unit
        }
    }
}
