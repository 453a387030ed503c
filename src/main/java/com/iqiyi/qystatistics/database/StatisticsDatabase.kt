package com.iqiyi.qystatistics.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * The statistics SDK's database: the record tables that BaseTable's statements read and write
 * (an id whose sequence is reset when a table empties, the report address, its parameters, the
 * record and the tries so far).
 */
internal class StatisticsDatabase(context: Context) : QyDatabaseOpenHelper(context, "qy_statistics.db", 1) {

    override fun onCreate(db: SQLiteDatabase) {
        for (table in arrayOf(AnalyticsData.tableName, ActivitiesData.tableName)) {
            db.execSQL("create table if not exists $table (id integer primary key autoincrement, "
                    + "remote text, url text, urlAppend text, info text, times integer default 0)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
