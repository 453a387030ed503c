/*
 * Uploads stored statistics rows in the background. start checks the network and posts a PostTask
 * over AnalyticsData to TaskDispatcher's handler thread. For each distinct report URL, the task
 * reads rows in id order in batches of up to 200 and joins their info into a msg=[...] body. It
 * adds the first non-empty urlAppend as query parameters and posts through the network client.
 * Batches that post successfully are deleted by id range; afterwards failed rows are purged and
 * the sequence is reset if the table is empty.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.os.SystemClock
import com.iqiyi.qystatistics.storage.table.BaseTable
import com.iqiyi.qystatistics.aux.QyStatisticsInfo
import com.iqiyi.qystatistics.database.ActivitiesData
import com.iqiyi.qystatistics.database.AnalyticsData
import com.iqiyi.qystatistics.network.NetworkClient
import com.iqiyi.qystatistics.network.http.HttpNetworkClient
import com.iqiyi.qystatistics.util.NetworkState
import com.iqiyi.qystatistics.util.QyLogger

/**
 * 统计数据发送
 */
internal object StatisticsSender {

    private var networkClient: NetworkClient? = null

    /**
     * These are kept as single instances, so the removeCallbacks in postToHandler can drop an
     * already-queued copy before posting again.
     */
    private val postDbDataTaskRun: Runnable = PostTask(AnalyticsData)
    private val postReInitTaskRun: Runnable = PostTask(ActivitiesData)

    private var enabled: Boolean = true

    /**
     * Evaluated once on first access, so the client stays fixed after that. It falls back to
     * HttpNetworkClient when networkClient is null.
     */
    private val networkClientLazy = lazy<NetworkClient> {
        networkClient ?: HttpNetworkClient()
    }

    /**
     * 上报开启
     * @return true or false
     */
    fun isEnabled(): Boolean = this.enabled

    /**
     * 开始子线程发送数据
     */
    fun start(context: Context) {
        if (NetworkState.isAvailable(context, IdentityManager.isDebugMode(context))) {
            TaskDispatcher.postToHandler(postDbDataTaskRun)
        }
    }

    fun getNetworkClient2() = networkClientLazy.value


    private class PostTask(private val mBaseDao: BaseTable): Runnable {

        override fun run() {
            try {
                val startTime = SystemClock.elapsedRealtime()
                val requestUrls = mBaseDao.getDistinctUrls()
                //循环处理每个不同上报url
                for (requestUrl in requestUrls) {
                    // Each batch starts after the last id of the previous one, because startId
                    // moves to lastId + 1.
                    var startId = 0
                    //分批次读取上报
                    while (true) {
                        val list = mBaseDao.search(startId, 200, requestUrl)
                        if (list.isNotEmpty()) {
                            val lastId = list[list.size -1].id
                            var urlAppend = buildAppendParams(list)
                            val message = buildMessage(list)
                            urlAppend = sliceAppend(urlAppend)
                            val url = buildFinalUrl(requestUrl, urlAppend)
                            if (getNetworkClient2().post(url, message).isSuccess) {
                                // Rows are deleted only on success. A failed batch stays in the
                                // table, but the loop still moves past it.
                                mBaseDao.deleteByIdsAndUrl(startId, lastId, requestUrl)
                            }
                            startId = lastId + 1
                            // A full batch of 200 may mean more rows remain, so the loop runs
                            // again. A short or empty batch falls through.
                            if (list.size >= 200) {
                                continue
                            }
                        }
                        // Reached once per URL after its last short or empty batch, whatever the
                        // post results were.
                        mBaseDao.incrementFailTimes(requestUrl)
                        break
                    }
                }
                mBaseDao.deleteFailed()
                if (mBaseDao.isEmpty()) {
                    mBaseDao.resetSequence()
                }
                QyLogger.logMessage("POST_DB_DATA time: ", SystemClock.elapsedRealtime() - startTime)
            } catch (e: Exception) {
                // Any exception ends the whole pass. Rows not yet deleted stay for a later run.
                QyLogger.logError(e)
            }
        }

        private fun buildAppendParams(list: List<QyStatisticsInfo>): String {
            // Only the first non-empty urlAppend in the batch is used.
            list.forEach { item ->
                if (item.urlAppend.isNotEmpty()) {
                    return item.urlAppend
                }
            }
            return ""
        }

        private fun buildMessage(list: List<QyStatisticsInfo>): String {
            // Example: info values a and b give msg=[a,b].
            return list.joinToString(",", "msg=[", "]", transform = { it.info })
        }

        private fun sliceAppend(append: String): String {
            var result = append
            // One leading ? or & is stripped so buildFinalUrl can add its own separator; for
            // example ?x=1 becomes x=1.
            if (result.isEmpty()) {
                result = ""
            } else if (result[0] == '?') {
                result = result.substring(1)
            } else if (result[0] == '&') {
                result = result.substring(1)
            }
            return result
        }

        private fun buildFinalUrl(requestUrl: String, urlAppend: String): String {
            var result = requestUrl
            if (urlAppend.isNotEmpty()) {
                // Example: /p?a=1 with x=1 gives /p?a=1&x=1, and /p gives /p?x=1.
                result = if (requestUrl.contains('?')) {
                    result + "&" + urlAppend
                } else {
                    result + "?" + urlAppend
                }
            }
            return result
        }
    }
}
