/*
 * Base for SQLite tables that queue statistics records by upload url; a subclass only supplies
 * tableName. Records are inserted with their info field encrypted and read back decrypted. They
 * are fetched per url in ascending id batches and deleted by id range after use. On failure they
 * get a per-url times counter, which deleteFailed later purges. Every public method is
 * synchronized on the table instance, all SQL goes through SqlExecutor, and the three mappers turn
 * cursor rows into records, counts and urls.
 */
package com.iqiyi.qystatistics.storage.table

import android.database.Cursor
import com.iqiyi.qystatistics.database.SqlExecutor
import com.iqiyi.qystatistics.aux.QyStatisticsInfo
import com.iqiyi.qystatistics.util.DesCipher

abstract class BaseTable {
    
    // 缓存的SQL语句
    abstract val tableName: String
        get
    /**
     * Built lazily because tableName is abstract and would not yet be set by a subclass while this
     * class's constructor runs; NONE suffices since these are read only inside synchronized
     * methods.
     */
    private val insertSql by lazy(LazyThreadSafetyMode.NONE) {
        "insert into $tableName (remote, url, urlAppend, info) values (?, ?, ?, ?)"
    }
    private val searchSql by lazy(LazyThreadSafetyMode.NONE) {
        "select * from $tableName where id>=? and url=? order by id asc limit ?"
    }
    private val countSql by lazy(LazyThreadSafetyMode.NONE) {
        "select count(*) from $tableName"
    }
    private val searchUrlSql by lazy(LazyThreadSafetyMode.NONE) {
        "select distinct url from $tableName"
    }
    private val deleteIdsSql by lazy(LazyThreadSafetyMode.NONE) {
        "delete from $tableName where id>=? and id<=? and url=?"
    }
    private val deleteFailSql by lazy(LazyThreadSafetyMode.NONE) {
        "delete from $tableName where times>3"
    }
    private val updateFailTimesSql by lazy(LazyThreadSafetyMode.NONE) {
        "update $tableName set times = times + 1 where url=?"
    }
    /**
     * Zeroing this table's AUTOINCREMENT counter in sqlite_sequence makes the next inserted id
     * start again at 1.
     */
    private val clearTable by lazy(LazyThreadSafetyMode.NONE) {
        "UPDATE sqlite_sequence SET seq = 0 WHERE name='$tableName'"
    }

    // 缓存的Mapper实例
    private val recordMapper = RecordMapper()
    private val countMapper = CountMapper()
    private val urlMapper = UrlMapper()
    @Synchronized
    fun insertRecords(records: List<QyStatisticsInfo>?): Boolean {
        if (records == null) return false
        var success = true
        for (record in records) {
            val encrypted = DesCipher.encryptDefault(record.info)
            // The non-short-circuit and keeps inserting after a failure; the result is false if
            // any insert failed, true for an empty list, and false for null.
            success = success and SqlExecutor.execute(
                insertSql,
                arrayOf(record.remote, record.url, record.urlAppend, encrypted)
            )
        }
        return success
    }

    @Synchronized
    fun isEmpty(): Boolean {
        val result =
            SqlExecutor.query(
                countSql,
                emptyArray(),
                countMapper
            )
        // No count row, or a count of 0, both mean empty.
        return result.isEmpty() || result[0] == 0
    }

    @Synchronized
    fun getDistinctUrls(): List<String> {
        val result =
            SqlExecutor.query(
                searchUrlSql,
                emptyArray(),
                urlMapper
            )
        return result
    }

    @Synchronized
    fun resetSequence(): Boolean {
        val result =
            SqlExecutor.execute(clearTable)
        return result
    }

    /**
     * Removes rows whose times counter, raised by incrementFailTimes, is above 3, e.g. 4.
     */
    @Synchronized
    fun deleteFailed(): Boolean {
        val result =
            SqlExecutor.execute(deleteFailSql)
        return result
    }
    @Synchronized
    fun deleteByIdsAndUrl(minId: Int, maxId: Int, url: String): Boolean {
        // Both bounds are inclusive: minId 5 and maxId 9 delete ids 5 to 9, for that url only.
        val whereArgs = arrayOf(minId.toString(), maxId.toString(), url)
        val result =
            SqlExecutor.execute(
                deleteIdsSql,
                whereArgs
            )
        return result
    }
    @Synchronized
    fun search(
        minId: Int,
        limit: Int,
        url: String
    ): List<QyStatisticsInfo> {
        // A non-positive limit returns nothing without querying.
        if (limit <= 0) return emptyList()
        
        // Gives at most limit rows for url with id at least minId, oldest first; e.g. minId 10,
        // limit 3 yields the three lowest matching ids from 10 up.
        val selection = arrayOf(minId.toString(), url, limit.toString())
        val result = SqlExecutor.query(
            searchSql,
            selection,
            recordMapper
        )
        return result
    }
    @Synchronized
    fun incrementFailTimes(url: String): Boolean {
        // Bumps the counter on every row for the url, not on a single batch.
        val result =
            SqlExecutor.execute(updateFailTimesSql, arrayOf(url))
        return result
    }

    // 查询结果的行映射器
    private class RecordMapper : SqlExecutor.RowMapper<QyStatisticsInfo> {
        override fun map(cursor: Cursor): QyStatisticsInfo {
            val id = cursor.getInt(cursor.getColumnIndex("id"))
            val remote = cursor.getString(cursor.getColumnIndex("remote"))
            val url = cursor.getString(cursor.getColumnIndex("url"))
            val urlAppend = cursor.getString(cursor.getColumnIndex("urlAppend"))
            val encryptedInfo = cursor.getString(cursor.getColumnIndex("info"))
            // Reverses the encryption insertRecords applied to info.
            val decrypted = DesCipher.decryptDefault(encryptedInfo)
            return QyStatisticsInfo(id, remote, url, urlAppend, decrypted)
        }
    }

    private class CountMapper : SqlExecutor.RowMapper<Int> {
        override fun map(cursor: Cursor): Int {
            return cursor.getInt(0)
        }
    }

    private class UrlMapper : SqlExecutor.RowMapper<String> {
        override fun map(cursor: Cursor): String? {
            return cursor.getString(0)
        }
    }

    companion object
}
