/*
 * Groups the QoS windows of one period by category, creating each QosData only when that category
 * is first requested and stamping it with the holder's start time. save hands each non-empty
 * window to the misc executor for storage, and reset starts a new period in place.
 */
package org.velreren.android.pingback.internal.qos;

import android.support.annotation.NonNull;

import java.util.Arrays;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.internal.db.QosDataRepository;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;

class QosDataHolder {
    /**
     * CATE_SIZE, CATEGORY_NAMES and the Category constants must stay aligned, since each constant
     * indexes both mData and the name array.
     */
    private static final int CATE_SIZE = 3;
    private static final String[] CATEGORY_NAMES = {"normal", "retry", "guarantee"};

    private final QosData[] mData = new QosData[CATE_SIZE];
    private long mStartTime = System.currentTimeMillis();

    static class Category {
        static final int NORMAL = 0;
        static final int RETRY = 1;
        static final int GUARANTEE = 2;

        private Category() {}
    }

    /**
     * Guarantee takes precedence over retry: a guarantee pingback with maxRetry 3 still counts as
     * GUARANTEE, and only non-guarantee ones with a positive maxRetry are RETRY.
     */
    static int categorize(@NonNull Pingback pingback) {
        int category;
        if (pingback.isGuarantee()) {
            category = Category.GUARANTEE;
        } else if (pingback.getMaxRetry() > 0) {
            category = Category.RETRY;
        } else {
            category = Category.NORMAL;
        }
        return category;
    }

    private String getName(int category) {
        return CATEGORY_NAMES[category];
    }

    @NonNull
    QosData getByCategory(int category) {
        // category must be 0 to 2, else the array access throws; the new window takes this
        // holder's start time rather than its own construction time.
        if (mData[category] == null) {
            QosData data = new QosData();
            data.startTime = mStartTime;
            data.category = getName(category);
            mData[category] = data;
        }
        return mData[category];
    }

    boolean isClean() {
        boolean clear = true;
        // Categories never requested stay null and are skipped, so a fresh holder is clean.
        for (QosData data : mData) {
            if (data == null) {
                continue;
            }
            if (!data.isClean()) {
                clear = false;
                break;
            }
        }
        return clear;
    }

    public void reset() {
        mStartTime = System.currentTimeMillis();
        // The data objects are dropped, so the next count gets a fresh one with its category.
        Arrays.fill(mData, null);
    }

    void save() {
        if (!PingbackManager.isInitialized()) {
            return;
        }
        for (final QosData data : mData) {
            if (data == null) {
                continue;
            }
            if (data.isClean()) {
                continue;
            }
            // The end time is stamped on the calling thread, so it marks when save ran rather than
            // when the executor reaches the task.
            data.endTime = System.currentTimeMillis();
            // Use misc task to save
            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    if (PingbackLog.isDebug()) {
                        PingbackLog.v("PingbackManager.QosMonitor", "Saving qos data for category: ", data.category,
                                "- total: ", data.total,
                                ", delay: ", data.delay,
                                ", instant: ", data.instant,
                                ", success: ", data.success,
                                ", handled: ", data.handled,
                                ", send: ", data.send,
                                ", request: ", data.request,
                                ", fail: ", data.fail,
                                ", retry: ", data.retry,
                                ", discard: ", data.discard,
                                ", req_success: ", data.reqSuccess,
                                ", req_fail: ", data.reqFail,
                                ", duration: ", data.endTime - data.startTime, " ms"
                        );
                    }
                    // The task stores the same QosData object the holder owns; QosHandler replaces
                    // its holder right after save, so the handler does not write these objects
                    // again.
                    QosDataRepository.getInstance().save(data);
                }
            });
        }
    }
}
