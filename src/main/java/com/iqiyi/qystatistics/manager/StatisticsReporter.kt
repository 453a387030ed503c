/*
 * Turns caller reports into Runnable tasks on TaskDispatcher. Plain and timed events build a
 * StatisticsData in a background task and expand it into records through StatisticsValueFactory.
 * They then post a RecordSendTask, which stores the records and starts StatisticsSender. Launches
 * go to the activity handler as a duration task, stamped at call time. A tvId report issues a
 * single GET when the network is available. Failures while building, storing or sending records
 * are logged rather than thrown.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.os.SystemClock
import com.iqiyi.qystatistics.aux.QyStatisticsInfo
import com.iqiyi.qystatistics.aux.StatisticsData
import com.iqiyi.qystatistics.database.AnalyticsData
import com.iqiyi.qystatistics.util.NetworkState
import com.iqiyi.qystatistics.util.QyLogger
import com.iqiyi.qystatistics.util.StringUtils
import com.iqiyi.qystatistics.util.SystemServiceHelper

internal object StatisticsReporter {

    fun reportLaunch(context: Context) {
        // The timestamp is taken on the calling thread before posting, so a delay in the handler
        // queue does not shift it; elapsedRealtime is monotonic and is not affected by wall-clock
        // changes.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        TaskDispatcher.postToActivityHandler(DurationTracker.ActivityDurationTask(elapsedRealtime, context))
    }

    fun reportEvent(context: Context, aid: String, tvId: String, cid: String, pid: String, sid: String, sidTime: String) {
        // The task keeps the context returned by SystemServiceHelper.getAppContext, not the
        // caller's own context, because the task outlives this call.
        val appContext = SystemServiceHelper.getAppContext(context)
        TaskDispatcher.execute2(EventTask(appContext, aid, tvId, cid, pid, sid, sidTime))
    }

    fun reportTvId(context: Context, tvId: String) {
        val appContext = SystemServiceHelper.getAppContext(context)
        TaskDispatcher.execute2(TvIdTask(appContext, tvId))
    }

    fun reportTimedEvent(context: Context, aid: String, tvId: String, cid: String, pid: String, duration: Long, sid: String, sidTime: String) {
        val appContext = SystemServiceHelper.getAppContext(context)
        TaskDispatcher.execute2(TimedEventTask(appContext, aid, tvId, cid, pid, duration, sid, sidTime))
    }

    private fun enqueueRecords(context: Context, data: StatisticsData) {
        try {
            val records = StatisticsValueFactory.buildRecords(context, data)
            // An empty list means that no enabled config accepted the data, or that building
            // failed and was logged. Nothing is posted then, so the sender is not started.
            if (records.isEmpty()) return
            TaskDispatcher.postToHandler(RecordSendTask(records, context))
        } catch (e: Exception) {
            QyLogger.logError(e)
        }
    }

    private class EventTask(
        private val context: Context,
        private val aid: String,
        private val tvId: String,
        private val cid: String,
        private val pid: String,
        private val sid: String,
        private val sidTime: String
    ) : Runnable {
        override fun run() {
            // The type field is "3" here and "4" in TimedEventTask. When createValue returns null,
            // the event is dropped without any further action.
            val data = StatisticsValueFactory.createValue("3", context, "") ?: return
            StatisticsValueFactory.fillIds(data, aid, tvId, cid, pid)
            // These overwrite the sessionId that createValue filled from
            // DeviceInfoProvider.getSid, so the caller's sid is what gets stored; sttime replaces
            // the blank base value.
            data.sessionId = StringUtils.format(sid)
            data.sttime = StringUtils.format(sidTime)
            enqueueRecords(context, data)
        }
    }

    private class TimedEventTask(
        private val context: Context,
        private val aid: String,
        private val tvId: String,
        private val cid: String,
        private val pid: String,
        private val duration: Long,
        private val sid: String,
        private val sidTime: String
    ) : Runnable {
        override fun run() {
            // Same flow as EventTask, except that fillIdsWithTime also fills the duration field.
            val data = StatisticsValueFactory.createValue("4", context, "") ?: return
            StatisticsValueFactory.fillIdsWithTime(data, aid, tvId, cid, pid, duration)
            data.sessionId = StringUtils.format(sid)
            data.sttime = StringUtils.format(sidTime)
            enqueueRecords(context, data)
        }
    }

    private class TvIdTask(
        private val context: Context,
        private val tvId: String
    ) : Runnable {
        override fun run() {
            try {
                // When offline, the report is dropped rather than kept for later.
                if (!NetworkState.isAvailable(context, false)) return
                val url = IdentityManager.buildVideoUrl(tvId)
                StatisticsSender.getNetworkClient2().get(url)
            } catch (e: Exception) {
                QyLogger.logError(e)
            }
        }
    }

    private class RecordSendTask(
        private val records: List<QyStatisticsInfo>,
        private val context: Context
    ) : Runnable {
        /**
         * The two steps have separate try blocks, so a failed insert, even one that throws an
         * Error, still goes on to call StatisticsSender.start.
         */
        override fun run() {
            try {
                AnalyticsData.insertRecords(records)
            } catch (e: Throwable) {
                QyLogger.logError(e)
            }
            try {
                StatisticsSender.start(context)
            } catch (e: Exception) {
                QyLogger.logError(e)
            }
        }
    }
}
