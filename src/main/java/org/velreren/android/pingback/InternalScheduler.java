/*
 * Moves pingbacks from a trigger to delivery and tracks what happens after sending. Every schedule
 * call is posted to the executor, where preparePingbacks picks a batch from the data source based
 * on the trigger and the pingback's timing policy. handlePendingResult then persists or deletes
 * each item, and the batch is sent with mCallback. When no batch is ready,
 * storePingbackForScheduling saves the added pingback and arms the schedule manager instead. Send
 * results come back through handleSuccess and handleError, which delete or re-save rows, move
 * alarm times, and start the one-time stale cleanup and the rate-limited DB sweep, all using the
 * data source, monitor and schedule manager shared through SharedEnv.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackRepository;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackRunnable;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.sender.SenderCallback;

/**
 * Class to handle pingbacks scheduling and sending.
 */
final class InternalScheduler {
    private static final String TAG = "PingbackManager.InternalScheduler";

    /**
     * Assigned once in the constructor, either the one already held by SharedEnv or a new
     * repository that is then registered there.
     */
    @NonNull
    private PingbackDataSource mPingbackDataSource;
    /**
     * Taken from SharedEnv and may be null; most alarm updates below are skipped in that case.
     */
    @Nullable
    private ScheduleManager mScheduleManager;
    /**
     * Wall-clock time of the last sweep; starting at 0 lets the first performDbSweepingDelivery
     * call pass the interval check.
     */
    private long mLastDbSweepTimestamp = 0L;
    private PingbackMonitor mPingbackMonitor;
    private boolean mCleanerExecuted = false;

    /**
     * Passed to every sendPingbacks call in this class, so each send outcome ends up in
     * handleError or handleSuccess.
     */
    private SenderCallback mCallback = new SenderCallback() {
        @Override
        public void onFailure(List<Pingback> errors, Exception e) {
            handleError(errors, e);
        }

        @Override
        public void onSuccess(List<Pingback> succeeded) {
            handleSuccess(succeeded);
        }
    };

    private SharedEnv mSharedEnv;
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile InternalScheduler sInstance;

    /**
     * Get Singleton instance
     *
     * @param context Used to get PingbackRepository
     * @return Singleton instance of this Class
     */
    @NonNull
    public static InternalScheduler getInstance(Context context) {
        // The unlocked check is the fast path; the second check inside the lock makes sure racing
        // threads create only one instance. The context is used only on that first creation.
        if (sInstance == null) {
            synchronized (InternalScheduler.class) {
                if (sInstance == null) {
                    sInstance = new InternalScheduler(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Private Constructor
     *
     * @param context Used to get PingbackRepository
     */
    private InternalScheduler(Context context) {
        mSharedEnv = SharedEnv.getInstance();
        PingbackDataSource pingbackDataSource = mSharedEnv.getPingbackDataSource();
        // With no shared data source yet, a repository is built and handed to both the executor
        // util and SharedEnv, so later users share this one.
        if (pingbackDataSource == null) {
            pingbackDataSource = new PingbackRepository(context);
            PingbackExecutorUtil.setDataSource(pingbackDataSource);
            mSharedEnv.setPingbackDataSource(pingbackDataSource);
        }
        mPingbackDataSource = pingbackDataSource;
        mPingbackMonitor = mSharedEnv.getPingbackMonitor();
        mScheduleManager = mSharedEnv.getScheduleManager();
    }

    /**
     * Cancel all tasks for this scheduler.
     */
    void cancel() {
        if (mScheduleManager != null) {
            mScheduleManager.cancelAll();
        }
    }

    /**
     * Do a cleanup for stale data.
     * Runs only once per scheduler instance.
     */
    private void doCleaning() {
        if (mCleanerExecuted) {
            return;
        }

        // Set before the task is posted, so later calls return at once even if the cleanup task
        // has not run yet.
        mCleanerExecuted = true;
        // Rows created before this cutoff are stale; for example, with a lifetime of 3600000 ms
        // and a current time of 10000000, the cutoff is 6400000.
        long maxCreateAt = System.currentTimeMillis() - PingbackConfig.getPingbackMaximumLifetime();
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                mPingbackDataSource.cleanStaled(maxCreateAt);
            }
        });
    }

    @NonNull
    SharedEnv getEnv() {
        return mSharedEnv;
    }

    /**
     * Handle failure Pingbacks.
     *
     * @param failed  Pingbacks failed to send in the latest attempt
     * @param failure Details of the failure
     */
    private void handleError(List<Pingback> failed, Exception failure) {
        // The monitor is told about the failure before the null or empty check, so it also sees
        // empty batches.
        mPingbackMonitor.onFailure(failed);
        if (failed == null || failed.isEmpty()) {
            return;
        }

        List<Pingback> needToRetry = new ArrayList<>();
        // retryTimeMillis ends up as the latest new target among retried pingbacks, and
        // maximumTimestamp as the latest previous target among those not expired.
        long retryTimeMillis = 0L;
        long maximumTimestamp = 0L;
        long maxCreateAt = System.currentTimeMillis() - PingbackConfig.getPingbackMaximumLifetime();

        for (Pingback pingback : failed) {
            long createAt = pingback.getCreateAt();
            // A createAt of 0 or less is never treated as expired. Expired items are discarded
            // with code 5000, and only guaranteed ones have their stored row deleted.
            if (createAt > 0 && createAt < maxCreateAt) {
                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.v(TAG, "This Pingback is old enough, dropping.", pingback);
                }

                if (pingback.isGuarantee()) {
                    mPingbackDataSource.deleteOne(pingback);
                }
                mPingbackMonitor.onDiscard(pingback, 5000);
                continue;
            }

            // Read before updateSendTargetTime below, so this is the target time of the attempt
            // that just failed.
            long delayTime = pingback.getSendTargetTimeMillis();
            if (delayTime > maximumTimestamp) {
                maximumTimestamp = delayTime;
            }

            if (pingback.isRetryPingback()) {
                boolean shouldRetry = pingback.handleRetry();
                if (shouldRetry) {
                    mPingbackMonitor.onRetry(pingback, pingback.getRetryCount());
                    if (PingbackLog.isEnableDetailLog()) {
                        PingbackLog.v(TAG, "Scheduling retry No.", pingback.getRetryCount(), " ", pingback);
                    }

                    // The state is reset to 0, replacing the 1 set by handlePendingResult before
                    // sending, and the row is saved so it stays in the database.
                    if (pingback.isGuarantee()) {
                        pingback.setState(0);
                        mPingbackDataSource.saveOrUpdateOne(pingback);
                    }
                    needToRetry.add(pingback);
                    // The latest updated target is kept, so a single add call covers every retried
                    // pingback.
                    long targetTime = pingback.updateSendTargetTime();
                    if (targetTime > retryTimeMillis) {
                        retryTimeMillis = targetTime;
                    }
                } else {
                    // Code 1001 marks pingbacks for which handleRetry returned false; code 1000
                    // below marks pingbacks that are not retry pingbacks.
                    mPingbackMonitor.onDiscard(pingback, 1001);
                    if (PingbackLog.isEnableDetailLog()) {
                        PingbackLog.d(TAG, "Drop pingback after retry ", pingback, ", ",
                                (failure == null) ? "" : failure.getMessage());
                    }
                }
            } else {
                mPingbackMonitor.onDiscard(pingback, 1000);
                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.d(TAG, "Drop pingback due to request failure. ", pingback, ", ",
                            (failure == null) ? "" : failure.getMessage());
                }
            }
        }

        // stripAndReset runs with the previous targets before the new retry time is added.
        if (mScheduleManager != null) {
            if (maximumTimestamp > 0L) {
                mScheduleManager.stripAndReset(maximumTimestamp);
            }

            if (retryTimeMillis > 0L) {
                mScheduleManager.add(retryTimeMillis);
            }
        }

        // Every retried pingback, guaranteed or not, is passed to savePingbacks.
        if (!needToRetry.isEmpty()) {
            PingbackExecutorUtil.savePingbacks(needToRetry, mPingbackDataSource);
        }

        doCleaning();
    }

    /**
     * Handle the preparation stage of pingbacks.
     *
     * @param pingbacks Pingbacks to execute
     * @return Pingbacks that are ready to be sent in this round
     */
    @NonNull
    private List<Pingback> handlePendingResult(@NonNull List<Pingback> pingbacks) {
        // needToDelete holds non-guaranteed items loaded from the DB; needToRemove holds
        // guaranteed items from the DB whose save failed.
        List<Pingback> needToDelete = new ArrayList<>();
        List<Pingback> needToRemove = new ArrayList<>();

        for (Pingback pingback : pingbacks) {
            if (pingback.isGuarantee()) {
                // A guaranteed pingback already in state 1 from an earlier preparation gets
                // updateRetryTimes called before it is marked 1 again and saved.
                if (pingback.getState() == 1) {
                    pingback.updateRetryTimes();
                }
                pingback.setState(1);
                long row = mPingbackDataSource.saveOrUpdateOne(pingback);
                // A failed save drops only items loaded from the DB; a new pingback is still sent
                // even though it was not stored.
                if (row <= 0) {
                    // if the save operation fails, leave a fetched Pingback out of this round
                    if (pingback.isFromDb()) {
                        needToRemove.add(pingback);
                    }
                } else if (!pingback.isFromDb()) {
                    // A successful save of a new pingback returns its row id, which is stored on
                    // the object.
                    pingback.setId(row);
                }
            } else {
                if (pingback.isFromDb()) {
                    // Pingbacks loaded from DB that are not guaranteed ones and need to be promptly deleted
                    needToDelete.add(pingback);
                }
            }
        }

        if (!needToDelete.isEmpty()) {
            int deletedCount = mPingbackDataSource.deleteAll(needToDelete);
            // On a partial delete, the whole needToDelete set is left out of this round; for
            // example, if 3 are requested and 2 are deleted, all 3 are removed.
            if (deletedCount != needToDelete.size()) {
                // not all deletions succeeded, remove them from this round sending
                pingbacks.removeAll(needToDelete);
            }
        }

        if (!needToRemove.isEmpty()) {
            pingbacks.removeAll(needToRemove);
        }

        // The input list is changed in place and returned, so callers must pass a mutable list.
        return pingbacks;
    }

    /**
     * Handle succeeded Pingbacks.
     *
     * @param succeeded Succeeded Pingbacks
     */
    private void handleSuccess(List<Pingback> succeeded) {
        // The monitor is told before the empty check, as in handleError.
        mPingbackMonitor.onSuccess(succeeded);
        if (succeeded == null || succeeded.isEmpty()) {
            return;
        }

        if (mScheduleManager != null) {
            mScheduleManager.findMaxToDelete(succeeded);
        }

        PingbackLog.v(TAG, "===== Success: ", succeeded.size(), " pingbacks sent.");

        for (Pingback sent : succeeded) {
            if (sent.isGuarantee()) {
                // Only guaranteed pingbacks have stored rows to delete. Each object is recycled
                // right after, so it must not be used once this loop has run.
                mPingbackDataSource.deleteOne(sent);
            }
            sent.recycle();
        }

        // Every success also gives the one-time cleanup and the rate-limited sweep a chance to
        // run.
        doCleaning();
        performDbSweepingDelivery();
    }

    @NonNull
    private List<Pingback> preparePingbacks(int trigger, Pingback pingback, long timeMillis) {
        List<Pingback> result = null;

        switch (trigger) {
            case PbTrigger.CLIENT_START:
                int count = mPingbackDataSource.getAllCount();
                if (count > 0) {
                    QosMonitor.getInstance().saveInitCount(count);
                }

                result = mPingbackDataSource.getAllForStart(System.currentTimeMillis(),
                        PingbackConfig.getMaxDbLoadLimitation());
                break;
            case PbTrigger.DELAY_TIME_UP:
                if (timeMillis <= 0) {
                    timeMillis = System.currentTimeMillis();
                }

                // A 60-second look-ahead sends items that are due soon together with those already
                // due; for example, a target of 1000000 queries up to 1060000.
                result = mPingbackDataSource.getDelayPending(timeMillis + 60 * 1000L);
                break;
            case PbTrigger.ADD:
                // A non-null pingback with an empty url leaves result null here, but the ADD path
                // in storePingbackForScheduling still saves it.
                if (pingback != null && !TextUtils.isEmpty(pingback.getUrl())) {
                    boolean fetched = false;
                    int limit;

                    switch (pingback.getTimingPolicy()) {
                        case 0:
                            // Policy 0 fetches a batch only once stored policy-0 rows reach one
                            // less than the DB load limit, leaving room for the new one. The query
                            // includes items due by now plus the new pingback's delay.
                            limit = PingbackConfig.getMaxDbLoadLimitation() - 1;
                            if (mPingbackDataSource.getPingbackCount(0) >=  limit) {
                                result = mPingbackDataSource.getPending(0, limit,
                                        pingback.getDelayTimeMillis() + System.currentTimeMillis());
                                fetched = true;
                            }
                            break;
                        case 1:
                            // Policy 1 always fetches up to one less than the accumulate count and
                            // sends them along with the new pingback.
                            limit = PingbackConfig.getMaxAccumulateCount() - 1;
                            result = mPingbackDataSource.getPending(1, limit,
                                    System.currentTimeMillis());
                            fetched = true;
                            break;
                        case 2:
                            limit = PingbackConfig.getMaxAccumulateCount() - 1;
                            // Policy 2 waits to accumulate; for example, with an accumulate count
                            // of 10 the limit is 9, and once 9 are stored, those 9 plus the new
                            // one (10 in total) are sent.
                            if (mPingbackDataSource.getPingbackCount(2) >= limit) {
                                result = mPingbackDataSource.getPending(2, limit);
                                fetched = true;
                            }
                            break;
                        default:
                            break;

                    }

                    // The new pingback is appended after the fetched ones; a LinkedList is created
                    // when the query returned null.
                    if (fetched) {
                        if (result == null) {
                            result = new LinkedList<Pingback>();
                        }
                        result.add(pingback);
                    }
                } else {
                    PingbackLog.d(TAG, "Pingback with empty url: ", pingback);
                }
                break;
            case PbTrigger.DB_SWEEPING:
                // The -1 policy argument is used for the sweep query, which is bounded by the
                // given time and the DB load limit.
                result = mPingbackDataSource.getPending(-1, PingbackConfig.getMaxDbLoadLimitation(),
                        timeMillis
                );
                break;
            default:
                break;
        }

        return (result != null) ? handlePendingResult(result) : Collections.<Pingback>emptyList();
    }

    void handlePingbackScheduled(long targetTime) {
        // A target of 0 or less is replaced with the current time.
        final long finalTarget = targetTime > 0 ? targetTime : System.currentTimeMillis();

        PingbackExecutorUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mPingbackDataSource != null) {
                    // Stored policy-0 rows start a DELAY_TIME_UP round; with none, only the alarm
                    // is reset to the target.
                    if (mPingbackDataSource.getPingbackCount(0) > 0) {
                        InternalScheduler.this.schedule(
                                PbTrigger.DELAY_TIME_UP, null, finalTarget);
                        PingbackLog.v(TAG, "handlePingbackScheduled, has task, " +
                                "from ", finalTarget);
                        return;
                    }
                }
                if (mScheduleManager != null) {
                    mScheduleManager.stripAndReset(finalTarget);
                }
                PingbackLog.v(
                        TAG, "reset alarm handlePingbackScheduled, not fit " +
                                "duration from ", finalTarget);
            }
        });
    }

    /**
     * Entry method of sending pingbacks.
     *
     * @param trigger One of the options defined in PbTrigger
     * @param param   A Pingback instance with options or null
     * @param ignore  Target time in milliseconds used for the query
     */
    void schedule(final @PbTrigger.Trigger int trigger,
                  @Nullable final Pingback param,
                  final long ignore) {
        // All preparation and sending runs on the executor; the boolean asks for high priority
        // only when the pingback is high priority.
        PingbackExecutorUtil.post(new PingbackRunnable(param) {
            @Override
            public void run() {
                mPingbackMonitor.onHandlePingback(param, trigger);

                List<Pingback> pendingPingbacks = preparePingbacks(trigger, param, ignore);

                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.v(TAG, "Pingbacks ready to send: ",
                            pendingPingbacks.size(), " ", pendingPingbacks);
                }

                if (!pendingPingbacks.isEmpty()) {
                    PingbackExecutorUtil.sendPingbacks(pendingPingbacks, mCallback);
                } else {
                    // Nothing was ready, so the added pingback is stored and an alarm is set
                    // instead.
                    storePingbackForScheduling(trigger, param, ignore);
                }
            }
        }, (param != null && param.isHighPriority()));
    }

    void scheduleForClientStart() {
        schedule(PbTrigger.CLIENT_START, null, System.currentTimeMillis());
    }

    private void storePingbackForScheduling(final @PbTrigger.Trigger int trigger,
                                            @Nullable final Pingback param,
                                            final long ignore) {
        switch (trigger) {
            case PbTrigger.CLIENT_START:
            case PbTrigger.DB_SWEEPING:
                PingbackLog.v(TAG, "CLIENT_START or CLEARANCE query nothing by time:", ignore);
                break;
            case PbTrigger.DELAY_TIME_UP:
                PingbackLog.v(TAG, "DELAY_TIME_UP query nothing by time: ", ignore, " and resetAlarm");
                if (mScheduleManager != null) {
                    // A time-up round that found nothing resets the alarm using the time it
                    // queried with.
                    mScheduleManager.stripAndReset(ignore);
                }
                break;
            case PbTrigger.ADD:
                if (param != null) {
                    int timingPolicy = param.getTimingPolicy();
                    // Policy 0 gets a fresh send target before saving, and the alarm below is set
                    // to that target.
                    if (timingPolicy == 0) {
                        param.updateSendTargetTime();
                    }

                    long insertId = mPingbackDataSource.saveOrUpdateOne(param);
                    // When storing fails, the pingback is sent at once with zero delay rather than
                    // being kept for later.
                    if (insertId <= 0) {
                        // could not be stored, send it right away instead
                        param.setDelayTimeMillis(0);
                        PingbackExecutorUtil.sendPingbacks(Collections.singletonList(param), mCallback);
                        return;
                    }

                    // Policy 0 and policy 2 pingbacks are recycled once saved, and policy 0 also
                    // registers its target time as an alarm; other policies are not recycled here.
                    switch (timingPolicy) {
                        case 0:
                            if (mScheduleManager != null) {
                                mScheduleManager.add(param.getSendTargetTimeMillis());
                            }
                            param.recycle();
                            break;
                        case 2:
                            param.recycle();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    void scheduleNextDbSweepingDelivery() {
        mScheduleManager.scheduleNextDbSweeping();
    }

    void performDbSweepingDelivery() {
        // Returns early if less than the interval has passed since the last sweep; for example,
        // with an interval of 60000, a last sweep at 100000 and a call at 150000 returns here.
        if (System.currentTimeMillis() - mLastDbSweepTimestamp < PingbackConfig.getDbSweepDeliverInterval()) {
            return;
        } else {
            // The timestamp is updated before the count check, so a call that finds an empty DB
            // also uses up the interval.
            mLastDbSweepTimestamp = System.currentTimeMillis();
        }

        if (mPingbackDataSource != null && mPingbackDataSource.getPingbackCount() > 0) {
            PingbackLog.d(TAG, "Perform a DB sweeping delivery.");

            PingbackExecutorUtil.post(new Runnable() {
                @Override
                public void run() {
                    // The count is checked again when the task runs on the executor, not just when
                    // it was posted.
                    if (mPingbackDataSource != null && mPingbackDataSource.getPingbackCount() > 0) {
                        schedule(PbTrigger.DB_SWEEPING, null, System.currentTimeMillis());
                    }
                    // Both branches schedule the next sweep, so the sweep cycle continues even
                    // when nothing was sent.
                    mScheduleManager.scheduleNextDbSweeping();
                }
            });
        } else {
            PingbackLog.d(TAG, "scheduleDbSweepingDelivery - Next");
            mScheduleManager.scheduleNextDbSweeping();
        }
    }
}
