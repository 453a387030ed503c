/*
 * Runs SQL against the database shared by QyDatabaseOpenHelper, which must be initialised first.
 * execute applies one write statement inside its own transaction and reports success as a Boolean.
 * query maps each cursor row through a RowMapper into a list. Both look up the helper on every
 * call, log failures through QyLogger instead of throwing, and close the database handle before
 * returning.
 */
package com.iqiyi.qystatistics.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.iqiyi.qystatistics.util.IoUtils
import com.iqiyi.qystatistics.util.QyLogger

object SqlExecutor {

    private val writableDatabase: SQLiteDatabase
        get() = QyDatabaseOpenHelper.requireInstance().writableDatabase

    private val readableDatabase: SQLiteDatabase
        get() = QyDatabaseOpenHelper.requireInstance().readableDatabase

    /**
     * Also returns false when the helper is uninitialised, since requireInstance throws inside the
     * try.
     */
    fun execute(sql: String, selectionArgs: Array<String>? = null): Boolean {
        var database: SQLiteDatabase? = null
        return try {
            database = writableDatabase
            database.beginTransaction()
            if (selectionArgs == null) {
                database.execSQL(sql)
            } else {
                database.execSQL(sql, selectionArgs)
            }
            database.setTransactionSuccessful()
            true
        } catch (e: Exception) {
            QyLogger.logError(e)
            false
        } finally {
            if (database != null) {
                try {
                    // Ending the transaction commits only if setTransactionSuccessful ran, so a
                    // failed execSQL is rolled back.
                    if (database.inTransaction()) {
                        database.endTransaction()
                    }
                } catch (e: Exception) {
                    QyLogger.logError(e)
                }
                try {
                    database.close()
                } catch (e: Throwable) {
                    QyLogger.logError(e)
                }
            }
        }
    }

    /**
     * A failure partway through returns the rows mapped so far, or an empty list.
     */
    fun <V> query(sql: String, selectionArgs: Array<String>, creator: RowMapper<V>): List<V> {
        val result = ArrayList<V>()
        var cursor: Cursor? = null
        var database: SQLiteDatabase? = null
        try {
            database = readableDatabase
            cursor = database.rawQuery(sql, selectionArgs)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A row whose mapping throws or yields null is skipped, and later rows are
                    // still read.
                    try {
                        val item = creator.map(cursor)
                        if (item != null) {
                            result.add(item)
                        }
                    } catch (e: Exception) {
                        QyLogger.logError(e)
                    }
                }
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
        } catch (e: Error) {
            QyLogger.logError(e)
        } finally {
            IoUtils.closeQuietly(cursor)
            if (database != null) {
                try {
                    database.close()
                } catch (e: Throwable) {
                    QyLogger.logError(e)
                }
            }
        }
        return result
    }

    /**
     * Turns the cursor's current row into a value; returning null drops that row.
     */
    interface RowMapper<V> {
        fun map(cursor: Cursor): V?
    }
}
