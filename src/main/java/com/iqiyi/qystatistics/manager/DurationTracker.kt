/*
 * Measures how long an activity stays in view: a start timestamp is kept per package name, or in
 * one shared field when the name is empty, and ActivityDurationTask subtracts it from an end time
 * and passes the result to ActivityInfoHelper.recordActivityDuration. The fields and maps have no
 * locking.
 */
package com.iqiyi.qystatistics.manager

import android.app.Activity
import android.content.Context
import com.iqiyi.qystatistics.util.ActivityInfoHelper
import com.iqiyi.qystatistics.util.DeviceInfo
import com.iqiyi.qystatistics.util.NameFormatter
import com.iqiyi.qystatistics.util.SystemServiceHelper
import com.iqiyi.qystatistics.util.TimeReporter
import java.util.HashMap
import java.util.HashSet

object DurationTracker  {

    private val separator = Regex(";")

    private val ignoredActivities = HashSet<String>()

    private var globalDuration = 0L

    private val durations = HashMap<String, Long>()

    private val pendingDurations = HashMap<String, Long>()

    /**
     * Despite its name, run() treats this value as a start timestamp. A missing package returns 0,
     * which run() reads as nothing started.
     */
    private fun getDuration(packageName: String): Long {
        return if (packageName.isEmpty()) {
            globalDuration
        } else {
            durations[packageName] ?: 0
        }
    }

    private fun setDuration(packageName: String, duration: Long) {
        if (packageName.isEmpty()) {
            globalDuration = duration
        } else {
            durations[packageName] = duration
        }
    }

    /**
     * 统计Activity页面时长的task
     */
    internal class ActivityDurationTask @JvmOverloads constructor(private val endTime: Long, context: Context, activityName: String = "", private val packageName: String = "") : Runnable {

        private val context: Context = SystemServiceHelper.getAppContext(context)

        private val activityName: String = if (activityName.isEmpty()) {
            // Here context and activityName are the constructor parameters, so the Activity check
            // sees the caller's context before it becomes the app context. A non-Activity context
            // with no name leaves the name empty.
            if (context is Activity) NameFormatter.getLastSegment(DeviceInfo.getActivityClassName(context)) else activityName
        } else {
            activityName
        }

        /**
         * This reads the constructor parameter too, so dirty is true only when the caller passed a
         * name, not when the name came from the Activity.
         */
        private val dirty:Boolean = activityName.isNotEmpty()

        override fun run() {
            // This runs before the start check, so the pause time is saved even when no start was
            // recorded.
            TimeReporter.saveLastPauseTime(context, endTime, packageName)
            val startTime = getDuration(packageName)
            if (startTime == 0L) {
                return
            }
            // For example, a start of 1000 and an end of 4000 give 3000.
            val duration = endTime - startTime
            if (dirty) {
                setDuration(packageName, 0)
            }
            ActivityInfoHelper.recordActivityDuration(context, activityName, packageName, duration)
        }
    }
}
