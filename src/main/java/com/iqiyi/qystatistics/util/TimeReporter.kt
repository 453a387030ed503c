/*
 * Saves the last pause time as a Long in the "qy_statistics_time" preference file, under a key
 * suffixed with the package name.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * 暂停时间的持久化封装。
 */
object TimeReporter {
    fun saveLastPauseTime(context: Context, time: Long, packageName: String) =
        SpStore.putLong(
            context,
            "qy_statistics_time",
            SpStore.suffixKey(packageName, "last_pause_time"),
            time
        )

}
