/*
 * Persists page-tracking values (activity name, sid, sid time, duration) in the
 * "qy_statistics_act" preference file through SpStore. Each key is built by SpStore.suffixKey from
 * the package name and a fixed name, so a later read only sees a value saved with the same package
 * name.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * 统计页面信息的持久化封装。
 */
object ActivityStore {
    fun saveActivityName(context: Context, activityName: String, packageName: String) =
        SpStore.putString(
            context,
            "qy_statistics_act",
            SpStore.suffixKey(packageName, "activity_name"),
            activityName
        )

    fun saveSid(context: Context, sid: String, packageName: String) =
        SpStore.putString(
            context,
            "qy_statistics_act",
            SpStore.suffixKey(packageName, "sid"),
            sid
        )

    fun saveSidTime(context: Context, sidTime: String, packageName: String) =
        SpStore.putString(
            context,
            "qy_statistics_act",
            SpStore.suffixKey(packageName, "sid_time"),
            sidTime
        )

    /**
     * Reads back what saveActivityName wrote under the same suffixed key, passing "" as the
     * default to SpStore.getString.
     */
    fun getActivityName(context: Context, packageName: String): String =
        SpStore.getString(
            context,
            "qy_statistics_act",
            SpStore.suffixKey(packageName, "activity_name"),
            ""
        )

    /**
     * Duration is stored as a Long through putLong, while the sid values above are kept as
     * strings.
     */
    fun saveDuration(context: Context, duration: Long, packageName: String) =
        SpStore.putLong(
            context,
            "qy_statistics_act",
            SpStore.suffixKey(packageName, "duration"),
            duration
        )
}
