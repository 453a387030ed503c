package com.iqiyi.qystatistics.aux

/**
 *  lon: jingdu (longitude), lat: weidu (latitude)
 */
data class Gps(
    var lat: String,
    var lon: String
)
