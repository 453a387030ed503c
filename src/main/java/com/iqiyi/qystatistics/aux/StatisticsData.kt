package com.iqiyi.qystatistics.aux

/**
 * One statistics record before it is written as JSON (JsonBuilder names the JSON fields). The
 * value factory fills a base once and gives each event a copy; sign, appName, locale, category,
 * versionCode, timeZone, aid and vid describe the record for the factory and are not sent.
 */
data class StatisticsData(
    var platform: String = "",
    var uaModel: String = "",
    var osVersion: String = "",
    var type: String = "",
    var subtype: String = "",
    var deviceId: String = "",
    var oaid: String = "",
    var mac: String = "",
    var imei: String = "",
    var openUdid: String = "",
    var androidId: String = "",
    var btMac: String = "",
    var pkg: String = "",
    var key: String = "",
    var appVersion: String = "",
    var sdkVersion: String = "",
    var brand: String = "",
    var resolution: String = "",
    var network: String = "",
    var cellId: String = "",
    var gpsLon: String = "",
    var gpsLat: String = "",
    var tvid: String = "",
    var channel: String = "",
    var pid: String = "",
    var duration: String = "",
    var userId: String = "",
    var lang: String = "",
    var actName: String = "",
    var sessionId: String = "",
    var sttime: String = "",
    var sign: String = "",
    var appName: String = "",
    var locale: String = "",
    var category: String = "",
    var versionCode: String = "",
    var timeZone: String = "",
    var aid: String = "",
    var vid: String = ""
)
