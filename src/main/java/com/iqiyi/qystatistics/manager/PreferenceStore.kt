package com.iqiyi.qystatistics.manager

import android.content.Context

/**
 * 提供对SharedPreferences操作支持的抽象接口
 */
interface PreferenceStore {

    /**
     * Read data from SharedPreferencess
     * @param context [Context]
     * @param key key
     * @param defaultValue default Value
     * @return String
     */
    fun getString(context: Context, filename: String, key: String, defaultValue: String) : String

    /**
     * Read data from SharedPreferencess
     * @param context [Context]
     * @param key key
     * @param defaultValue default Boolean Value
     * @return Boolean
     */
    fun getBoolean(context: Context, filename: String, key: String, defaultValue: Boolean) : Boolean
    /**
     * Save data to SharedPreferencess
     * @param context [Context]
     * @param key key
     * @param value value
     */
    fun putString(context: Context, filename: String, key: String, value: String)

    /**
     * Save data to SharedPreferencess
     * @param context [Context]
     * @param key key
     * @param value value
     */
    fun putLong(context: Context, filename: String, key: String, value: Long)

}
