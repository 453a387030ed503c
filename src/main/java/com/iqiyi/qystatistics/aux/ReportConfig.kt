/*
 * Immutable report settings: key, enable flag, URL and three string sets.
 */
package com.iqiyi.qystatistics.aux

data class ReportConfig(
    val mKey: String,
    val mEnable: Boolean,
    val mUrl: String,
    val mBlackActivities: Set<String>,
    val mUnTracked: Set<String>,
    val mType: Set<String>
)
