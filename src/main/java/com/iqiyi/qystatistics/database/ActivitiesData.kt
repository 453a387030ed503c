/*
 * Singleton BaseTable whose table name is activitiesData.
 */
package com.iqiyi.qystatistics.database

import com.iqiyi.qystatistics.storage.table.BaseTable

object ActivitiesData : BaseTable() {

    override val tableName: String
        get() = "activitiesData"

}
