/*
 * Static entry point that turns event calls into stored statistics. init must succeed once before
 * anything is recorded: it flips the shared initialized flag and opens the database helper. Each
 * report call first offers the event to an optional interceptor, which can consume it. Otherwise,
 * once initialized, it records a launch and then the event through StatisticsReporter, with null
 * text fields turned into empty strings. Device identity lookups go straight to IdentityManager.
 */
package com.iqiyi.qystatistics

import android.content.Context
import com.iqiyi.qystatistics.database.QyDatabaseOpenHelper
import com.iqiyi.qystatistics.manager.EventReporter
import com.iqiyi.qystatistics.manager.IdentityManager
import com.iqiyi.qystatistics.manager.StatisticsReporter
import java.util.concurrent.atomic.AtomicBoolean

object QyStatistics {
    private var enabled = false

    private var reportEnabled = true
    private val initialized = AtomicBoolean(false)

    private var interceptor: EventReporter? = null

    /** Opens the record store, once; until then reports are dropped (the player's statistics set-up calls it). */
    @JvmStatic
    fun init(context: Context?) {
        // compareAndSet lets only the first call with a non-null context open the store; a null
        // context leaves the flag unset, so a later call can still initialise.
        if (context == null || !initialized.compareAndSet(false, true)) return
        QyDatabaseOpenHelper.init(context)
    }

    @JvmStatic
    fun report(
        context: Context?,
        category: String?,
        action: String?,
        label: String?,
        subdomain: String?,
        domain: String?,
        c2v: String?
    ) {
        if (context == null) return
        // Read into a local so the null check and the call use the same interceptor. It runs
        // before the initialised check, so it sees events even before init.
        val rule = interceptor
        if (rule != null && rule.report(
                context,
                category,
                action,
                label,
                subdomain,
                domain,
                c2v
            )
        ) {
            // A true result means the interceptor took the event, so nothing is recorded here.
            return
        }
        if (!isInitialized()) return
        StatisticsReporter.reportLaunch(context)
        StatisticsReporter.reportEvent(
            context,
            category ?: "",
            action ?: "",
            label ?: "",
            subdomain ?: "",
            domain ?: "",
            c2v ?: ""
        )
        // Only this path, not reportWithTime, also passes the action to reportTvId.
        if (isReportEnabled()) {
            StatisticsReporter.reportTvId(context, action ?: "")
        }
    }

    @JvmStatic
    private fun isInitialized(): Boolean {
        return initialized.get()
    }

    @JvmStatic
    fun isReportEnabled(): Boolean {
        return reportEnabled
    }
    @JvmStatic
    fun getDeviceKey(context: Context?): String {
        return context?.let { IdentityManager.getStoredValue(it) } ?: ""
    }
    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }
    @JvmStatic
    fun getDeviceId(context: Context?): String {
        return context?.let { IdentityManager.getOrCreateId(it) } ?: ""
    }
    @JvmStatic
    fun reportWithTime(
        context: Context?,
        category: String?,
        action: String?,
        label: String?,
        subdomain: String?,
        time: Long,
        domain: String?,
        c2v: String?
    ) {
        if (context == null) return
        val rule = interceptor
        if (rule != null && rule.reportWithDuration(
                context,
                category,
                action,
                label,
                subdomain,
                time,
                domain,
                c2v
            )
        ) {
            return
        }
        if (!isInitialized()) return
        StatisticsReporter.reportLaunch(context)
        StatisticsReporter.reportTimedEvent(
            context,
            category ?: "",
            action ?: "",
            label ?: "",
            subdomain ?: "",
            time,
            domain ?: "",
            c2v ?: ""
        )
    }
}
