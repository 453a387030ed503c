/*
 * Applies QoS counter updates on the thread of the Looper it is built with, so the current
 * QosDataHolder is only read and written there. Senders post messages: what 2 carries a pooled
 * Payload with category, op code and count, 4 carries pooled compression figures, 5 carries an
 * init count in arg1, 3 clears the current period, and 1 saves a non-empty holder, replaces it and
 * asks QosMonitor to schedule the next dump. Payloads are recycled by the handler after use, so a
 * sender must not touch one after posting it.
 */
package org.velreren.android.pingback.internal.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class QosHandler extends Handler {
    // add total by delta X
    static final int OP_ADD_TOTAL = 1;
    // all instant message
    static final int OP_ADD_INSTANT = 2;
    // all delay message
    static final int OP_ADD_DELAY = 3;
    // all success message
    static final int OP_SUCCESS = 4;
    // all retry message
    static final int OP_RETRY = 5;
    // all failed message
    static final int OP_FAILED = 6;
    /**
     * Raises both discard and fail by the count.
     */
    static final int OP_DISCARD_AND_FAILED = 7;
    static final int OP_SEND = 8;
    static final int OP_HANDLED = 9;

    // msg request & err & suc
    static final int OP_REQUEST = 10;
    static final int OP_REQ_SUCCESS = 13;
    static final int OP_REQ_FAIL = 14;

    /**
     * These two codes change no counter in doMath.
     */
    static final int OP_CLEAN_INIT_COUNT = 101;
    static final int OP_CLEAN_EXT = 102;

    /**
     * Replaced, not cleared, after each save, so the objects handed to the save task are not
     * written again.
     */
    private QosDataHolder mDataHolder = new QosDataHolder();

    QosHandler(Looper looper) {
        super(looper);
    }

    /**
     * Logs an op by name with its count and a nanosecond timestamp, at error level.
     */
    private static void logUpdateOp(String tag, int op, int count) {
        PingbackLog.e("HANDLER", tag, ", ", op2text(op), ", Count: ", count, ", " + System.nanoTime());
    }

    /**
     * Adds count to the field matching op; the clean codes, the -1 left by a recycled Payload and
     * any unknown op change nothing.
     */
    private static void doMath(QosData d, int op, int count) {
        switch (op) {
            case OP_ADD_TOTAL:
                d.total += count;
                break;
            case OP_DISCARD_AND_FAILED:
                d.discard += count;
                d.fail += count;
                break;
            case OP_FAILED:
                d.fail += count;
                break;
            case OP_REQ_FAIL:
                d.reqFail += count;
                break;
            case OP_REQUEST:
                d.request += count;
                break;
            case OP_REQ_SUCCESS:
                d.reqSuccess += count;
                break;
            case OP_ADD_INSTANT:
                d.instant += count;
                break;
            case OP_RETRY:
                d.retry += count;
                break;
            case OP_ADD_DELAY:
                d.delay += count;
                break;
            case OP_SUCCESS:
                d.success += count;
                break;
            case OP_HANDLED:
                d.handled += count;
                break;
            case OP_SEND:
                d.send += count;
                break;
            case OP_CLEAN_INIT_COUNT:
            case OP_CLEAN_EXT:
            default:
                break;
        }
    }

    private void handleUpdate(@NonNull Payload payload) {
        // Looks up the window for the payload's category, creating it if needed, then returns the
        // payload to the pool.
        doMath(mDataHolder.getByCategory(payload.category), payload.op, payload.count);
        payload.recycle();
    }

    private void handleUpdateCompressInfo(@NonNull PayloadCompress pl) {
        // A count of zero or less is ignored, which also keeps the average below from dividing by
        // zero.
        if (pl.count <= 0) {
            return;
        }

        // Compression statistics are kept under the normal category
        QosData data = mDataHolder.getByCategory(QosDataHolder.Category.NORMAL);

        data.oSize += pl.originSize;
        data.cSize += pl.compressSize;

        // Update compress.ratio
        if (data.cmRatio > pl.ratio1000) {
            // The smallest ratio seen wins, and the MAX_VALUE start lets the first batch always
            // set it.
            data.cmRatio = pl.ratio1000;
        }
        // Keep the largest average compression time
        int avg = pl.compressTime1000 / pl.count;
        // Integer average of this batch: a total of 900 over a count of 4 gives 225, which
        // replaces cmTime only if larger.
        if (data.cmTime < avg) {
            data.cmTime = avg;
        }

        // Qos counter
        data.compressCount += pl.count;
        // These totals feed QosData.calculate, which later divides them into cTime.
        data.compressTimeTotal += pl.compressTime1000;

        pl.recycle();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Dump tick: an empty holder is kept as it is, and the next dump is rescheduled either
            // way.
            case 1:
                // Persist collected counters and schedule the next dump
                if (!mDataHolder.isClean()) {
                    mDataHolder.save();
                    mDataHolder = new QosDataHolder();
                }
                QosMonitor.getInstance().reScheduleDump();
                break;
            case 2:
                // Add qos counter
                handleUpdate((Payload) msg.obj);
                break;
            case 3:
                // Clean data to ensure qos counters include only actual data
                if (!mDataHolder.isClean()) {
                    // Resets in place, keeping the holder but dropping its data objects, and
                    // restarts its time window.
                    mDataHolder.reset();
                }
                break;
            case 4:
                handleUpdateCompressInfo((PayloadCompress) msg.obj);
                break;
            // Only the first positive init count of a period is kept: with arg1 7 and later 9,
            // initCnt stays 7 until the holder is replaced or reset.
            case 5: {
                // Record the init count only once
                QosData data = mDataHolder.getByCategory(QosDataHolder.Category.NORMAL);
                if (data.initCnt <= 0) {
                    data.initCnt = msg.arg1;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pooled message body for counter updates; at most five idle instances are kept, and obtain
     * allocates a new one when the pool is empty.
     */
    static class Payload {
        private static final int POOL_SIZE = 5;
        private static final Pools.Pool<Payload> POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

        /**
         * category indexes QosDataHolder's windows, op is one of the OP_ codes, and count is the
         * amount added.
         */
        int category;
        int op;
        int count;

        private Payload(int category, int op, int count) {
            init(category, op, count);
        }

        private void init(int category, int op, int count) {
            this.category = category;
            this.op = op;
            this.count = count;
        }

        /**
         * Reuses an idle instance if one is pooled, filling it with the given values, otherwise
         * builds a new one.
         */
        public static Payload obtain(int category, int op, int count) {
            Payload payload = POOL.acquire();
            if (payload == null) {
                payload = new Payload(category, op, count);
            } else {
                payload.init(category, op, count);
            }
            return payload;
        }

        /**
         * op -1 matches no case in doMath, so a payload applied after recycling changes nothing.
         */
        private void reset() {
            category = 0;
            op = -1;
            count = -1;
        }

        void recycle() {
            try {
                reset();
                // A full pool drops the instance; releasing one already in the pool throws
                // IllegalStateException, which is swallowed so a second recycle of the same
                // instance is ignored.
                POOL.release(this);
            } catch (IllegalStateException ignored) {

            }
        }
    }

    /**
     * Pooled message body for one batch of compression figures: item count, original and
     * compressed sizes, total time and ratio, all consumed by handleUpdateCompressInfo.
     */
    static class PayloadCompress {
        private static final int POOL_SIZE = 5;
        private static final Pools.Pool<PayloadCompress> POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

        private int count;
        private int originSize;
        private int compressSize;
        private int compressTime1000;
        private int ratio1000;

        private PayloadCompress(int count, int originSize, int compressSize, int compressTime1000, int ratio1000) {
            init(count, originSize, compressSize, compressTime1000, ratio1000);
        }

        private void init(int count, int originSize, int compressSize, int compressTime1000, int ratio1000) {
            this.count = count;
            this.originSize = originSize;
            this.compressSize = compressSize;
            this.compressTime1000 = compressTime1000;
            this.ratio1000 = ratio1000;
        }

        /**
         * Same reuse rule as Payload.obtain.
         */
        public static PayloadCompress obtain(int count, int originSize, int compressSize, int compressTime1000, int ratio1000) {
            PayloadCompress payload = POOL.acquire();
            if (payload == null) {
                payload = new PayloadCompress(count, originSize, compressSize, compressTime1000, ratio1000);
            } else {
                payload.init(count, originSize, compressSize, compressTime1000, ratio1000);
            }
            return payload;
        }

        private void reset() {
            count = 0;
            originSize = 0;
            compressSize = 0;
            compressTime1000 = 0;
            ratio1000 = 0;
        }

        void recycle() {
            try {
                reset();
                // Same pool handling as Payload.recycle.
                POOL.release(this);
            } catch (IllegalStateException ignored) {

            }
        }
    }

    /**
     * Names an op for logging; the clean codes and unknown values give N/A.
     */
    private static String op2text(int op) {
        switch (op) {
            case OP_ADD_TOTAL:
                return "OP_ADD_TOTAL";
            case OP_DISCARD_AND_FAILED:
                return "OP_DISCARD_AND_FAILED";
            case OP_FAILED:
                return "OP_FAILED";
            case OP_REQ_FAIL:
                return "OP_REQ_FAIL";
            case OP_REQ_SUCCESS:
                return "OP_REQ_SUCCESS";
            case OP_REQUEST:
                return "OP_REQUEST";
            case OP_ADD_INSTANT:
                return "OP_ADD_INSTANT";
            case OP_RETRY:
                return "OP_RETRY";
            case OP_ADD_DELAY:
                return "OP_ADD_DELAY";
            case OP_SUCCESS:
                return "OP_SUCCESS";
            case OP_HANDLED:
                return "OP_HANDLED";
            case OP_SEND:
                return "OP_SEND";
            default:
                return "N/A";
        }
    }
}
