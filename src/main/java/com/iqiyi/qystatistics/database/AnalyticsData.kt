/*
 * Singleton BaseTable whose table name is analyticsData.
 */
package com.iqiyi.qystatistics.database

import com.iqiyi.qystatistics.storage.table.BaseTable

object AnalyticsData : BaseTable() {

    override val tableName: String
        get() = "analyticsData"

}
