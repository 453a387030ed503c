package com.iqiyi.qystatistics.util

/**
 * Text helpers of the statistics records.
 */
internal object StringUtils {

    /**
     * A record's field as it is stored: null becomes "", surrounding blanks are dropped.
     */
    fun format(value: String?): String = value?.trim() ?: ""
}
