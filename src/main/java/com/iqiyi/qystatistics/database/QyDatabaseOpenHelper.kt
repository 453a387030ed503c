package com.iqiyi.qystatistics.database

import android.database.sqlite.SQLiteOpenHelper

abstract class QyDatabaseOpenHelper protected constructor() : SQLiteOpenHelper(null, null, null, 0) {

    companion object {

        @Volatile
        private var instance: QyDatabaseOpenHelper? = null

        // Shared helper; fails until it has been initialised
        fun requireInstance(): QyDatabaseOpenHelper {
            // Throws until the shared instance has been set; callers in SqlExecutor catch it and
            // log it.
            return instance ?: throw IllegalStateException("Must call init(Context) first!")
        }
    }
}
