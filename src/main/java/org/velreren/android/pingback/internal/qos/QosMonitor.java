/*
 * Counts pingback lifecycle events (add, handle, send, success, failure, retry, discard,
 * compression) and posts each one as a message to a single background handler thread, so counters
 * are updated off the caller's thread. Most event callbacks return early when mEnabled is false.
 * The activity-related ones call activate(), which records the time and, when the monitor is idle,
 * schedules a periodic MSG_QOS_DUMP. reScheduleDump re-posts that dump each interval until no
 * activity has been seen for longer than mInactiveDuration. sendPingback loads stored records,
 * merges them per category and deletes the originals, then sends one QoS pingback per category or
 * saves the merged records back.
 */
package org.velreren.android.pingback.internal.qos;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.db.QosDataRepository;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.utils.ProcessUtils;

public final class QosMonitor implements IPingbackMonitor {
    static final String TAG = "PingbackManager.QosMonitor";

    /**
     * Message codes for QosHandler: MSG_UPDATE carries a Payload of category, action and count,
     * MSG_UPDATE_COMPRESS carries a PayloadCompress, and MSG_UPDATE_INIT_COUNT carries its count
     * in arg1.
     */
    static final int MSG_QOS_DUMP = 1;
    static final int MSG_UPDATE = 2;
    static final int MSG_RESET = 3;
    static final int MSG_UPDATE_COMPRESS = 4;
    static final int MSG_UPDATE_INIT_COUNT = 5;

    private static volatile QosMonitor sInstance;
    /**
     * One handler shared by the process, created once in the static block on a background-priority
     * HandlerThread, so all immediate updates are handled one at a time in posting order on that
     * thread.
     */
    private static Handler sHandler;

    private static final long DEFAULT_AUTO_QOS_DUMP_INTERVAL = 5000;

    static {
        HandlerThread handlerThread = new HandlerThread("pb-qos-handler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        sHandler = new QosHandler(handlerThread.getLooper());
    }

    /**
     * Dump period in milliseconds; setAutoDumpInterval keeps mInactiveDuration at twice this, so
     * the default 5000 ms allows 10000 ms of idleness.
     */
    private long mAutoDumpInterval = DEFAULT_AUTO_QOS_DUMP_INTERVAL;
    private long mInactiveDuration = DEFAULT_AUTO_QOS_DUMP_INTERVAL * 2;

    private boolean mEnabled = true;

    /**
     * -1 means activate() has never run, and reScheduleDump then never stops the chain;
     * mDeactivated starts true so the first activate() schedules a dump.
     */
    private long mLastActive = -1;
    private boolean mDeactivated = true;

    private QosMonitor() {
    }

    /**
     * Stamps the time on every call but schedules only on the change from deactivated, so repeated
     * calls don't pile up messages; synchronized with cancelAutoDump and reScheduleDump because
     * all three share these fields.
     */
    private synchronized void activate() {
        mLastActive = System.currentTimeMillis();
        if (mDeactivated) {
            scheduleAutoDump();
            mDeactivated = false;
        }
    }

    /**
     * Release builds log only the size, e.g. "total count - 3"; debug builds list each uuid, and
     * deleteCharAt drops the comma after the last one (every caller checks that the list is
     * non-empty first).
     */
    private String briefPingbackList(@NonNull List<Pingback> pingbacks) {
        // Directly return in release version
        if (!PingbackLog.isDebug()) {
            return "total count - " + pingbacks.size();
        }
        // Debug version -- list every uuid
        StringBuilder content = new StringBuilder(pingbacks.size());
        content.append(", uuids: [");
        for (Pingback p : pingbacks) {
            content.append(p.getUuidValue()).append(",");
        }
        content.deleteCharAt(content.length() - 1).append("]");

        return content.toString();
    }

    /**
     * Double-checked locking on the class; sInstance is volatile, so a thread that sees it
     * non-null sees a fully built object.
     */
    public static QosMonitor getInstance() {
        if (sInstance == null) {
            synchronized (QosMonitor.class) {
                if (sInstance == null) {
                    sInstance = new QosMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * An already queued dump is left in place so only one periodic chain runs; otherwise the first
     * dump is posted mAutoDumpInterval ms from now.
     */
    private void scheduleAutoDump() {
        if (sHandler.hasMessages(MSG_QOS_DUMP)) {
            PingbackLog.v(TAG, "Auto dump is started");
            return;
        }
        sHandler.removeMessages(MSG_QOS_DUMP);
        sHandler.sendEmptyMessageDelayed(MSG_QOS_DUMP, mAutoDumpInterval);
        PingbackLog.v(TAG, "Scheduling auto dump ");
    }

    /**
     * Posts one MSG_UPDATE; several counts for the same pingback are sent as separate messages.
     */
    private void sendUpdateMsg(int category, int action, int count) {
        sHandler.sendMessage(sHandler.obtainMessage(MSG_UPDATE,
                QosHandler.Payload.obtain(category, action, count)));
    }

    /**
     * Sends one update per pingback under its own category, so a batch of three yields three
     * messages.
     */
    @Override
    public void beforeSend(List<Pingback> pingbacks) {
        if (!mEnabled) {
            return;
        }
        // "0" is what gets logged when the list is null or empty.
        String briefList = "0";
        if (pingbacks != null && !pingbacks.isEmpty()) {
            briefList = briefPingbackList(pingbacks);
            for (Pingback p : pingbacks) {
                int category = QosDataHolder.categorize(p);
                sendUpdateMsg(category, 8, 1);
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Pingback beforeSend ", briefList);
        }
    }

    /**
     * Marks the monitor idle and drops any queued dump, so the next activate() starts a fresh
     * chain.
     */
    public synchronized void cancelAutoDump() {
        mDeactivated = true;
        sHandler.removeMessages(MSG_QOS_DUMP);
        PingbackLog.v(TAG, "Auto dump is canceled");
    }

    /**
     * Posts an immediate dump without changing the periodic schedule; it is skipped until
     * PingbackManager reports initialized.
     */
    void dumpData() {
        if (!mEnabled || !PingbackManager.isInitialized()) {
            return;
        }
        sHandler.sendMessage(sHandler.obtainMessage(MSG_QOS_DUMP));
    }

    /**
     * Activates even for a null pingback, but counts an add only for a non-null one, and always
     * under category 0.
     */
    @Override
    public void onAdd(@Nullable Pingback p) {
        if (!mEnabled) {
            return;
        }
        activate();
        if (p != null) {
            sendUpdateMsg(0, 1, 1);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Adding pingback ", p);
        }
    }

    /**
     * Like onDiscard and onRetry, this does not call activate().
     */
    public void onCompressed(int inputSize, int outputSize, int ratio, int worker, int totalNum) {
        if (!mEnabled) {
            return;
        }
        sHandler.sendMessage(sHandler.obtainMessage(MSG_UPDATE_COMPRESS,
                QosHandler.PayloadCompress.obtain(inputSize, outputSize, ratio, worker, totalNum))
        );
    }

    /**
     * Reports the accumulated retries as one update whose count is the retry number (a retry count
     * of 3 sends count 3), then sends one discard update of count 1.
     */
    @Override
    public void onDiscard(Pingback pingback, int errorCode) {
        if (!mEnabled) {
            return;
        }
        int category = QosDataHolder.categorize(pingback);
        int retryCount = pingback.getRetryCount();
        if (retryCount > 0) {
            sendUpdateMsg(category, 5, retryCount);
            if (PingbackLog.isDebug()) {
                PingbackLog.v(TAG, "Update Retry when DISCARD ",
                        pingback.getUuidValue(), " @ ", retryCount);
            }
        }
        sendUpdateMsg(category, 7, 1);
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Discard pingback ", pingback.getUuidValue());
        }
    }

    /**
     * Counts one failure per batch, not per pingback, under category 0.
     */
    @Override
    public void onFailure(@Nullable List<Pingback> pingbacks) {
        if (!mEnabled) {
            return;
        }
        activate();
        String briefList = "0";
        if (pingbacks != null && !pingbacks.isEmpty()) {
            briefList = briefPingbackList(pingbacks);
            sendUpdateMsg(0, 14, 1);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Pingback fail ", briefList);
        }
    }

    /**
     * Activates before the null check, then sends a handled update plus one chosen by isDelay():
     * action 3 for delayed pingbacks and 2 otherwise.
     */
    @Override
    public void onHandlePingback(@Nullable Pingback p, int origin) {
        if (!mEnabled) {
            return;
        }
        activate();
        if (p == null) {
            return;
        }
        int category = QosDataHolder.categorize(p);
        sendUpdateMsg(category, 9, 1);
        if (p.isDelay()) {
            sendUpdateMsg(category, 3, 1);
        } else {
            sendUpdateMsg(category, 2, 1);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Handling pingback [", origin, "]@thread-",
                    Thread.currentThread().getId(), " ", p.getUuidValue());
        }
    }

    /**
     * Both request callbacks post the same update, once per request regardless of how many
     * pingbacks it holds.
     */
    public void onRequestGet(Pingback p) {
        if (!mEnabled) {
            return;
        }
        sendUpdateMsg(0, 10, 1);
    }

    public void onRequestPost(List<Pingback> pingbacks) {
        if (!mEnabled) {
            return;
        }
        sendUpdateMsg(0, 10, 1);
    }

    @Override
    public void onRetry(Pingback pingback, int snapshot) {
        if (!mEnabled) {
            return;
        }
        int category = QosDataHolder.categorize(pingback);
        sendUpdateMsg(category, 6, 1);
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Retrying ", pingback.getUuidValue(), " @ ", snapshot);
        }
    }

    /**
     * Counts the batch once under category 0, then each pingback under its own category, plus its
     * retry count when it retried before succeeding.
     */
    @Override
    public void onSuccess(@Nullable List<Pingback> pingbacks) {
        if (!mEnabled) {
            return;
        }
        activate();
        String briefList = "0";
        if (pingbacks != null && !pingbacks.isEmpty()) {
            sendUpdateMsg(0, 13, 1);
            briefList = briefPingbackList(pingbacks);
            for (Pingback p : pingbacks) {
                int category = QosDataHolder.categorize(p);
                sendUpdateMsg(category, 4, 1);
                int retry = p.getRetryCount();
                if (retry > 0) {
                    if (PingbackLog.isDebug()) {
                        PingbackLog.v(TAG, "Update Retry when succeeded ",
                                p.getUuidValue(), " @ ", retry);
                    }
                    sendUpdateMsg(category, 5, retry);
                }
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Pingback succeeded ", briefList);
        }
    }

    /**
     * If activity was seen and the latest is older than mInactiveDuration, the chain stops;
     * otherwise the next dump is posted. With defaults, activity 10001 ms ago stops it, while 9000
     * ms ago keeps it going.
     */
    synchronized void reScheduleDump() {
        // if last active time is beyond, stop auto dump job
        if (mLastActive != -1 && System.currentTimeMillis() - mLastActive > mInactiveDuration) {
            cancelAutoDump();
            mDeactivated = true;
        } else {
            sHandler.sendEmptyMessageDelayed(MSG_QOS_DUMP, mAutoDumpInterval);
        }
    }

    /**
     * A reset only triggers an immediate dump.
     */
    @Override
    public void reset() {
        if (!mEnabled) {
            return;
        }
        dumpData();
    }

    /**
     * Passes the count in arg1 with no payload object, and unlike the callbacks it runs even when
     * disabled.
     */
    public void saveInitCount(int initCount) {
        activate();
        sHandler.sendMessage(sHandler.obtainMessage(MSG_UPDATE_INIT_COUNT, initCount, -1));
    }

    /**
     * Runs only in the main process, and does its storage work on the misc executor rather than on
     * the caller's thread.
     */
    public void sendPingback() {
        if (!mEnabled) {
            return;
        }
        if (!ProcessUtils.isMainProcess(PingbackContextHolder.getContext())) {
            return;
        }
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                QosDataRepository repo = QosDataRepository.getInstance();
                List<QosData> all = repo.load();
                if (all == null || all.isEmpty()) {
                    return;
                }
                // Merges stored rows by category string: the first row of a category creates an
                // accumulator and later rows are added to it, so rows A, B, A give two entries,
                // with A holding both of its rows.
                Map<String, QosData> m = new HashMap<>(3);
                // fetch and delete
                for (QosData d : all) {
                    String key = d.category;
                    QosData r;
                    if (!m.containsKey(key)) {
                        r = new QosData();
                        r.category = key;
                        m.put(key, r);
                    } else {
                        r = m.get(key);
                    }
                    if (r != null) {
                        r.add(d);
                    }
                    // Each source row is deleted once merged, so the merged records below stand in
                    // for all of them.
                    repo.delete(d);
                }
                if (m.isEmpty()) {
                    return;
                }
                // With no parameter delegate, the merged records are saved back one per category
                // for a later call; otherwise each is sent as a QoS pingback.
                if (PingbackManager.getParameterDelegate() == null) {
                    PingbackLog.w(TAG, "Qos Data not delivering");
                    // no param, save it
                    for (Map.Entry<String, QosData> entry : m.entrySet()) {
                        QosData d = entry.getValue();
                        d.calculate();
                        repo.save(d);
                    }
                } else {
                    for (Map.Entry<String, QosData> entry : m.entrySet()) {
                        QosData d = entry.getValue();
                        d.calculate();
                        QosPingback.sendQosPingback(d);
                    }
                }
            }
        });
    }

    /**
     * Converts seconds to milliseconds, and zero or negative input falls back to the default: 3
     * gives 3000 ms with a 6000 ms idle window, and 0 gives 5000 and 10000. It takes effect on the
     * next scheduled dump.
     */
    public void setAutoDumpInterval(long intervalInSecond) {
        long newInterval = intervalInSecond * 1000;
        mAutoDumpInterval = newInterval > 0 ? newInterval : DEFAULT_AUTO_QOS_DUMP_INTERVAL;
        mInactiveDuration = mAutoDumpInterval * 2;
    }

    /**
     * Disabling only makes later callbacks return early; it does not cancel a dump already queued.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Activates and posts MSG_RESET to the handler thread ahead of any updates sent afterwards.
     */
    @Override
    public void start() {
        if (!mEnabled) {
            return;
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Starting");
        }
        activate();
        sHandler.sendMessage(sHandler.obtainMessage(MSG_RESET));
    }

    @Override
    public String getName() {
        return "QosMonitor";
    }
}
