/*
 * Mutable activity record: names, sid, sidTime and duration, defaulting to empty strings and zero.
 */
package com.iqiyi.qystatistics.aux

data class ActivityInfo2(
    var activityName: String = "",
    var packageName: String = "",
    var sid: String = "",
    var sidTime: String = "",
    var duration: Long = 0L
) {
    /**
     * Label reads ActivityInfo, not ActivityInfo2.
     */
    override fun toString(): String {
        return "ActivityInfo(activityName=$activityName, packageName=$packageName, sid=$sid, sidTime=$sidTime, duration=$duration)"
    }
}
