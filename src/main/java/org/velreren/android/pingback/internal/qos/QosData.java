/*
 * Holds one window of QoS counters for a single pingback category, with compression statistics and
 * the window's start and end times. The handler in this package raises the counters directly, add
 * folds another window of the same category into this one, and calculate turns the compression
 * totals into an average and clears the ratio sentinel. fromJson and toJson convert to and from a
 * JSON string, and reset readies an instance for a new window.
 */
package org.velreren.android.pingback.internal.qos;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.internal.logger.PingbackLog;

public class QosData {
    /**
     * Starts at -1; only fromJson sets it, from the key _id, and reset leaves it untouched.
     */
    public long id = -1L;

    // category
    String category = "";
    /**
     * total, delay and instant are raised by QosHandler.doMath for OP_ADD_TOTAL, OP_ADD_DELAY and
     * OP_ADD_INSTANT, as are the counters below up to reqFail with their matching op codes.
     */
    int total = 0;
    int delay = 0;
    int instant = 0;

    int success = 0;
    int handled = 0;
    // 已发送消息只数计数器
    int send = 0;

    int request = 0;
    int fail = 0;
    int discard = 0;
    int retry = 0;
    int reqSuccess = 0;
    int reqFail = 0;
    // init_count
    int initCnt = 0;

    /**
     * Largest per-batch average compression time seen; add and the handler keep the maximum
     * instead of summing.
     */
    long cmTime = 0L;
    /**
     * Average compression time, derived only by calculate from compressTimeTotal and
     * compressCount; add does not merge it.
     */
    long cTime = 0L;
    long oSize = 0L;
    long cSize = 0L;
    /**
     * MAX_VALUE means no ratio recorded yet: add and the handler keep the minimum, so the first
     * real ratio always replaces it, and calculate turns a remaining MAX_VALUE into 0.
     */
    int cmRatio = Integer.MAX_VALUE;
    int compressCount = 0;
    int compressTimeTotal = 0;

    /**
     * The window opens when the object is built; endTime stays -1 until updateEndTime, a save, add
     * or fromJson sets it.
     */
    long startTime = System.currentTimeMillis();
    long endTime = -1L;

    QosData() {

    }

    @Nullable
    public static QosData fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // Missing keys read as 0 or an empty category, so a partial record loads with cmRatio 0
        // and endTime 0 instead of the constructor's sentinels; malformed JSON prints a stack
        // trace and yields null.
        try {
            JSONObject object = new JSONObject(json);
            QosData data = new QosData();
            data.id = object.optLong("_id");
            data.startTime = object.optLong("startTime");
            data.endTime = object.optLong("endTime");
            data.total = object.optInt("total");
            data.delay = object.optInt("delay");
            data.instant = object.optInt("instant");
            data.success = object.optInt("success");
            data.handled = object.optInt("handled");
            data.send = object.optInt("send");
            data.request = object.optInt("request");
            data.fail = object.optInt("fail");
            data.discard = object.optInt("discard");
            data.retry = object.optInt("retry");
            data.reqSuccess = object.optInt("reqSuccess");
            data.reqFail = object.optInt("reqFail");
            data.initCnt = object.optInt("initCnt");
            data.category = object.optString("category");
            data.cmTime = object.optInt("cmTime");
            data.cTime = object.optInt("cTime");
            data.oSize = object.optInt("oSize");
            data.cSize = object.optInt("cSize");
            data.cmRatio = object.optInt("cmRatio");
            data.compressCount = object.optInt("compressCount");
            data.compressTimeTotal = object.optInt("compressTimeTotal");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public QosData add(QosData other) {
        // A null other leaves this unchanged; returning this lets calls chain.
        if (other == null) {
            return this;
        }
        // Only windows of the same category merge; on a mismatch the error is logged and neither
        // side changes.
        if (!TextUtils.equals(category, other.category)) {
            PingbackLog.e("PingbackQosData", "category not match! ", category, " vs ", other.category);
            return this;
        }

        // startTime
        if (startTime <= 0) {
            // A non-positive start counts as unset and takes the other's value whatever it is;
            // otherwise the earlier positive start wins, so 1000 and 800 give 800.
            startTime = other.startTime;
        } else if (other.startTime > 0) {
            startTime = startTime > other.startTime ? other.startTime : startTime;
        }

        // endTime
        if (endTime <= 0) {
            // Same rule for the end, keeping the later positive time: ends 1000 and 1200 give
            // 1200.
            endTime = other.endTime;
        } else if (other.endTime > 0) {
            endTime = endTime < other.endTime ? other.endTime : endTime;
        }

        total += other.total;
        delay += other.delay;
        instant += other.instant;
        success += other.success;
        handled += other.handled;
        send += other.send;
        request += other.request;
        fail += other.fail;
        discard += other.discard;
        retry += other.retry;
        reqSuccess += other.reqSuccess;
        reqFail += other.reqFail;
        oSize += other.oSize;
        cSize += other.cSize;
        // initCnt and cmTime keep the larger value and cmRatio the smaller, matching how the
        // handler updates them within a window.
        if (initCnt < other.initCnt) {
            initCnt = other.initCnt;
        }
        if (cmTime < other.cmTime) {
            cmTime = other.cmTime;
        }
        if (cmRatio > other.cmRatio) {
            cmRatio = other.cmRatio;
        }
        // Totals are summed so calculate can average over the merged windows: 300 ms over 3 items
        // and 100 ms over 1 give 400 / 4 = 100.
        compressTimeTotal += other.compressTimeTotal;
        compressCount += other.compressCount;
        return this;
    }

    void calculate() {
        // Integer average, guarded against a zero count: 250 over 4 gives cTime 62.
        if (compressCount != 0) {
            cTime = compressTimeTotal / compressCount;
        }
        // Clears the no-ratio sentinel so 0 is reported instead.
        if (cmRatio == Integer.MAX_VALUE) {
            cmRatio = 0;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    boolean isClean() {
        // True when every counter and compression field is zero; category, id and the times are
        // not checked.
        return total == 0 &&
                delay == 0 &&
                instant == 0 &&
                success == 0 &&
                handled == 0 &&
                send == 0 &&
                request == 0 &&
                fail == 0 &&
                discard == 0 &&
                retry == 0 &&
                reqSuccess == 0 &&
                reqFail == 0 &&
                initCnt == 0 &&
                cmTime == 0 &&
                cTime == 0 &&
                oSize == 0 &&
                cSize == 0 &&
                cmRatio == 0 &&
                compressCount == 0 &&
                compressTimeTotal == 0;
    }

    void reset() {
        // Restores the constructor's values except id, with startTime set to the current time so a
        // new window opens.
        category = "";
        total = 0;
        delay = 0;
        instant = 0;
        success = 0;
        handled = 0;
        send = 0;
        request = 0;
        fail = 0;
        discard = 0;
        retry = 0;
        reqSuccess = 0;
        reqFail = 0;
        initCnt = 0;
        startTime = System.currentTimeMillis();
        endTime = -1;
        cmTime = 0;
        cTime = 0;
        oSize = 0;
        cSize = 0;
        cmRatio = Integer.MAX_VALUE;
        compressCount = 0;
        compressTimeTotal = 0;
    }

    public String toJson() {
        StringBuilder builder = new StringBuilder();
        // Writes the keys fromJson reads except _id; category is placed between quotes as is.
        builder.append("{\"total\": ").append(total).append(", \"delay\": ").append(delay)
                .append(", \"instant\": ").append(instant).append(", \"success\": ").append(success)
                .append(", \"handled\": ").append(handled).append(", \"send\": ").append(send)
                .append(", \"request\": ").append(request).append(", \"fail\": ").append(fail)
                .append(", \"discard\": ").append(discard).append(", \"retry\": ").append(retry)
                .append(", \"reqFail\": ").append(reqFail).append(", \"initCnt\": ").append(initCnt)
                .append(", \"reqSuccess\": ").append(reqSuccess).append(", \"startTime\": ").append(startTime)
                .append(", \"endTime\": ").append(endTime).append(", \"category\": \"").append(category)
                .append("\", \"cmTime\": ").append(cmTime).append(", \"cTime\": ").append(cTime)
                .append(", \"oSize\": ").append(oSize).append(", \"cSize\": ").append(cSize)
                .append(", \"cmRatio\": ").append(cmRatio).append(", \"compressCount\": ").append(compressCount)
                .append(", \"compressTimeTotal\": ").append(compressTimeTotal).append('}')
        ;
        return builder.toString();
    }

    @Override
    public String toString() {
        // Debug form that leaves out id and the times.
        return "QosData{" +
                "category=" + category +
                ", total=" + total +
                ", delay=" + delay +
                ", instant=" + instant +
                ", success=" + success +
                ", handled=" + handled +
                ", send=" + send +
                ", request=" + request +
                ", fail=" + fail +
                ", discard=" + discard +
                ", retry=" + retry +
                ", reqSuccess=" + reqSuccess +
                ", reqFail=" + reqFail +
                ", initCnt=" + initCnt +
                ", cmTime: " + cmTime +
                ", cTime: " + cTime +
                ", oSize: " + oSize +
                ", cSize: " + cSize +
                ", cmRatio: " + cmRatio +
                ", compressCount: " + compressCount +
                ", compressTimeTotal: " + compressTimeTotal +
                '}';
    }

    public void updateEndTime() {
        // Closes the window at the current wall-clock time.
        endTime = System.currentTimeMillis();
    }
}
