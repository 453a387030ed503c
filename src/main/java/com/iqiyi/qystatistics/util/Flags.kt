/*
 * Reads the "only_wifi" switch from the "qy_statistics_configs" preference file, using the
 * caller's userWifi as the default.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * 轻量的运行时开关读取器，只负责读取当前有效的标记。
 */
object Flags {
    fun onlyWifi(context: Context, userWifi: Boolean): Boolean =
        SpStore.getBoolean(context, "qy_statistics_configs", "only_wifi", userWifi)
}
