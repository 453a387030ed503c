/*
 * Stores and reads a session id and its time as strings through the SpStore overloads that take no
 * file name. Keys come from SpStore.suffixKey with the package name, so getSessionId and
 * getSessionIdTime only see values saved with the same package name. Both getters pass "" as the
 * default.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * 会话信息的薄适配器，统一收口到 [SpStore]。
 */
object PrefsHelper {
    fun saveSessionId(context: Context, sid: String, packageName: String) =
        SpStore.putString(
            context,
            SpStore.suffixKey(packageName, "session_id"),
            sid
        )

    fun saveSessionIdTime(context: Context, sidTime: String, packageName: String) =
        SpStore.putString(
            context,
            SpStore.suffixKey(packageName, "session_id_time"),
            sidTime
        )

    fun getSessionId(context: Context, packageName: String): String =
        SpStore.getString(context, SpStore.suffixKey(packageName, "session_id"), "")

    fun getSessionIdTime(context: Context, packageName: String): String =
        SpStore.getString(context, SpStore.suffixKey(packageName, "session_id_time"), "")
}
