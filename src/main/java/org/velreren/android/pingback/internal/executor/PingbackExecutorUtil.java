package org.velreren.android.pingback.internal.executor;

import android.support.annotation.RestrictTo;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.executor.PingbackExecutorFactory;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.sender.SenderCallback;
import org.velreren.android.pingback.internal.sender.SenderFactory;

/**
 * This util is used to execute runnables or commands with different executor in different purposes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackExecutorUtil {

    private static final String TAG = "PingbackManager.PingbackExecutorUtil";

    private PingbackExecutorUtil() {

    }

    /**
     * Execute a runnable in miscellaneous executor.
     *
     * @param command The runnable to execute.
     */
    public static void executeMiscTasks(Runnable command) {
        PingbackExecutors.miscExecutor().execute(command);
    }

    /**
     * Execute a runnable in scheduler executor.
     *
     * @param command The runnable to execute.
     */
    public static void post(Runnable command) {
        // Same as post(command, false), which uses the normal-priority scheduler.
        post(command, false);
    }

    /**
     * Execute a runnable in preprocess executor.
     *
     * @param command The runnable to execute.
     */
    public static void preprocess(Runnable command) {
        PingbackExecutors.preprocessExecutor().execute(command);
    }

    /**
     * Save the pingbacks in database executor.
     *
     * @param pingbacks The pingback list to save.
     * @param dataSource The data source operating with database.
     */
    public static void savePingbacks(final List<Pingback> pingbacks, final PingbackDataSource dataSource) {
        // With no data source there is nowhere to persist the pingbacks, so the request is
        // silently dropped.
        if (dataSource == null) {
            return;
        }

        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }

        // Runs on the database pool. If that pool rejects the task, its handler reports the
        // pingbacks as lost instead of retrying.
        PingbackExecutors.databaseExecutor().execute(new PingbackRunnable(pingbacks) {
            @Override
            public void run() {
                int saved = dataSource.saveOrUpdateAll(mPingbackList);
                for (Pingback pingback : mPingbackList) {
                    // Pingbacks are recycled only after saveOrUpdateAll has returned, so the
                    // caller must not reuse the list's items afterwards.
                    pingback.recycle();
                }
                PingbackLog.v(TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(saved));
            }
        });
    }

    /**
     * Send pingbacks using pingback sender executor.
     *
     * @param pingbacks The pingback list to send.
     * @param callback The sender callback.
     */
    public static void sendPingbacks(final List<Pingback> pingbacks, final SenderCallback callback) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }

        // A rejection here goes to REQUEST_REJECTED_HANDLER, which saves the pingbacks to the
        // database instead.
        PingbackExecutors.senderExecutor().execute(new PingbackRunnable(pingbacks) {
            @Override
            public void run() {
                // The monitor sees the batch before sending. sendTime only tags the debug log
                // lines and does not change behavior.
                PingbackMonitor.getInstance().beforeSend(mPingbackList);

                int sendCount = mPingbackList.size();
                long sendTime = System.currentTimeMillis();
                if (PingbackLog.isDebug()) {
                    PingbackLog.v(TAG, "[senderExecutor][", sendTime,
                            "] Start sending pingbacks count: ", sendCount);
                }
                SenderFactory.send(mPingbackList, callback);
                if (PingbackLog.isDebug()) {
                    PingbackLog.v(TAG, "[senderExecutor][", sendTime,
                            "] Done sending pingbacks count: ", sendCount);
                }
            }
        });
    }

    public static void setDataSource(PingbackDataSource dataSource) {
        PingbackExecutors.setDataSource(dataSource);
    }

    public static void setExecutorFactory(PingbackExecutorFactory factory) {
        PingbackExecutors.setExecutorFactory(factory);
    }

    public static void post(Runnable command, boolean highPriority) {
        if (highPriority) {
            PingbackExecutors.highPrioritySchedulerExecutor().execute(command);
        } else {
            PingbackExecutors.schedulerExecutor().execute(command);
        }
    }
}
