/*
 * Reads and writes key-value pairs in Android SharedPreferences. Every call goes through
 * cachedStore when one is set, and otherwise goes straight to the named preferences file in
 * private mode. The overloads without a file name use the "qy_statistics_sp" file. Reads catch
 * exceptions, log them and return the default. A type mismatch also deletes the key and may
 * rethrow (see handleWrongClass). Writes use apply, so they are queued for the disk rather than
 * committed on the calling thread.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.content.SharedPreferences
import com.iqiyi.qystatistics.QyStatistics
import com.iqiyi.qystatistics.util.QyLogger

internal object SpStore {
    private var cachedStore: PreferenceStore? = null

    private fun getPrefs(context: Context, spName: String): SharedPreferences {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    private fun getEditor(context: Context, spName: String): SharedPreferences.Editor {
        return getPrefs(context, spName).edit()
    }

    /**
     * Returns key unchanged for an empty package name and otherwise appends the package name after
     * an underscore, e.g. "sid" with "com.a" gives "sid_com.a".
     */
    fun suffixKey(packageName: String, key: String): String {
        return if (packageName.isEmpty()) key else key + "_" + packageName
    }

    fun getString(context: Context, spKey: String, defaultValue: String): String {
        return getString(context, "qy_statistics_sp", spKey, defaultValue)
    }

    fun getString(context: Context, spName: String, spKey: String, defaultValue: String): String {
        // Starts at the default so that a caught exception, or a null from either source, still
        // returns defaultValue.
        var result = defaultValue
        try {
            // The let block ends in a Unit-valued statement, so the run fallback executes only
            // when cachedStore is null, not when the stored value is null.
            cachedStore?.let { store ->
                val value = store.getString(context, spName, spKey, defaultValue)
                if (value != null) {
                    result = value
                }
            } ?: run {
                val value = getPrefs(context, spName).getString(spKey, defaultValue)
                if (value != null) {
                    result = value
                }
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
            // Runs after logging, so a wrong-typed key is already logged before it is removed.
            handleWrongClass(e, context, spName, spKey)
        }
        return result
    }

    fun putLong(context: Context, spName: String, spKey: String, value: Long): Unit? {
        return cachedStore?.let { store ->
            store.putLong(context, spName, spKey, value)
        } ?: run {
            getEditor(context, spName).putLong(spKey, value).apply()
        }
    }

    fun putString(context: Context, spKey: String, spValue: String): Unit? {
        return putString(context, "qy_statistics_sp", spKey, spValue)
    }

    fun putString(context: Context, spName: String, spKey: String, spValue: String): Unit? {
        return cachedStore?.let { store ->
            store.putString(context, spName, spKey, spValue)
        } ?: run {
            getEditor(context, spName).putString(spKey, spValue).apply()
        }
    }

    fun getBoolean(context: Context, spName: String, spKey: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        try {
            // Reads through the same two paths as getString; any exception leaves result at
            // defaultValue.
            cachedStore?.let { store ->
                result = store.getBoolean(context, spName, spKey, defaultValue)
            } ?: run {
                result = getPrefs(context, spName).getBoolean(spKey, defaultValue)
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
            handleWrongClass(e, context, spName, spKey)
        }
        return result
    }

    /**
     * Only ClassCastException is acted on, which happens when the stored value has a different
     * type from the one the getter asks for; other exceptions leave the key in place. Removing the
     * key lets the next read return the default instead of failing again.
     */
    private fun handleWrongClass(e: Exception, context: Context, spName: String, spKey: String) {
        if (e is ClassCastException) {
            try {
                getEditor(context, spName).remove(spKey).apply()
            } catch (ex: Exception) {
                QyLogger.logError(ex)
            }
            // When QyStatistics.isEnabled() is true, the error escapes to the caller of getString
            // or getBoolean, wrapping the original exception, after the key has already been
            // removed.
            if (QyStatistics.isEnabled()) {
                throw RuntimeException("SpName $spName SpKey $spKey HasWrongClass", e)
            }
        }
    }
}
