package com.iqiyi.qystatistics.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper

abstract class QyDatabaseOpenHelper protected constructor(context: Context, name: String, version: Int) :
    SQLiteOpenHelper(context, name, null, version) {

    companion object {

        @Volatile
        private var instance: QyDatabaseOpenHelper? = null

        // Opens the statistics database once (QyStatistics.init); the tables' statements use it
        @JvmStatic
        fun init(context: Context) {
            synchronized(QyDatabaseOpenHelper::class.java) {
                if (instance == null) {
                    instance = StatisticsDatabase(context.applicationContext ?: context)
                }
            }
        }

        // Shared helper; fails until it has been initialised
        fun requireInstance(): QyDatabaseOpenHelper {
            // Throws until the shared instance has been set; callers in SqlExecutor catch it and
            // log it.
            return instance ?: throw IllegalStateException("Must call init(Context) first!")
        }
    }
}
