/*
 * Measures how long a half-screen player takes to show, as one record that moves through stamped
 * steps and is then reported. collectHalfPlyOpenPlayer starts a fresh record in the shared
 * sCurParams with a start time. Request success, surface creation and set-data each stamp their
 * time at most once per record and derive a duration from start and an interval from an earlier
 * step. The bind-data step stamps last and schedules send on an async task. send applies the log
 * switch and a send cap, buckets the bind duration into a strategy, posts a guaranteed qos
 * pingback, keeps a copy for averaging and prints debug summaries. Calls for steps 2 to 4 do
 * nothing while no record is current.
 */
package org.velreren.android.analytics.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.device.grading.GradingResultService;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.switcher.SwitchResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.velreren.android.analytics.model.PlayerQosParams;
import org.velreren.android.analytics.model.PlayerQosStrategy;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.taskmanager.TM;

public class PlayerQosHelper {
    private static final String TAG = "MMM_PlayerQosHelper";
    /**
     * Copies of each sent record whose clone succeeded; it only grows, and printAverageQosInfo
     * averages over all of it.
     */
    private static List<PlayerQosParams> sSaveQosParams = new ArrayList<>();

    /**
     * The record being measured; replaced by each open-player call and cleared by the delayed send
     * task only while it still points at the record that task sent.
     */
    private static PlayerQosParams sCurParams;
    /**
     * Counts calls to checkLimit outside debug builds; it is never reset, so the cap covers the
     * life of the loaded class.
     */
    private static int sPostTimes;

    private static final String KEY_PLAYER_QOS_XLOG = "player_qos_xlog";
    private static final String KEY_PLAYER_QOS_PER_LAUNCH_LIMIT = "player_qos_per_launch_limit";

    /**
     * Returns true when this send would go over the cap. Debug builds are never capped and do not
     * count. With limit 3, the first three calls return false and the fourth and later ones return
     * true; the counter keeps rising past the cap.
     */
    private static boolean checkLimit() {
        if (DebugLog.isDebug()) {
            return false;
        }
        int limit = SwitchResponseHandler.getInstance().getIntValue(KEY_PLAYER_QOS_PER_LAUNCH_LIMIT);
        // Fall back to 3 sends per launch when the switch gives no positive limit
        if (limit <= 0) limit = 3;
        sPostTimes++;
        return sPostTimes > limit;
    }

    /**
     * Step 4, the last step. It stamps the bind time once, then sends after a 500 ms delay. The
     * posted task sends the instance that was current when it was posted, and clears sCurParams
     * only if an open-player call has not replaced it in the meantime.
     */
    public static void collectHalfPlyBindData() {
        if (sCurParams == null) return;
        if (sCurParams.bindDataTime > -1) return;

        sCurParams.setBindDataTime(System.currentTimeMillis());
        sCurParams.setBindDataThreadTime(SystemClock.currentThreadTimeMillis());
        // Example: start 1000, set-data 1400, bind 1600 gives bindDataDuration 600 and
        // bindDataInterval 200. Both thread times come from the calling thread's CPU clock, so the
        // thread interval only means something when steps 3 and 4 ran on the same thread.
        if (sCurParams.startTime > 0 && sCurParams.bindDataTime > 0) {
            sCurParams.bindDataDuration = sCurParams.bindDataTime - sCurParams.startTime;
            // An interval is measured from the previous step, not from start. If set-data never
            // ran, setDataTime is still -1 and the intervals are left unset.
            if (sCurParams.setDataTime > 0) {
                sCurParams.bindDataInterval = sCurParams.bindDataTime - sCurParams.setDataTime;
                sCurParams.bindDataThreadInterval = sCurParams.bindDataThreadTime - sCurParams.setDataThreadTime;
            }
        }
        DebugLog.e(TAG, String.format(Locale.getDefault(),
                "step 4 : collectHalfPlyBindData [interval:%d][threadInterval:%d][bindDataDuration:%d] \n       %s",
                sCurParams.bindDataInterval, sCurParams.bindDataThreadInterval, sCurParams.bindDataDuration, sCurParams));
        final PlayerQosParams params = sCurParams;
        TM.postAsyncDelay(new Runnable() {
            @Override
            public void run() {
                send(params);
                // Locking on the class matches collectHalfPlyOpenPlayer, so a new record set on
                // another thread just before this check is not cleared.
                synchronized (PlayerQosHelper.class) {
                    if (sCurParams == params) {
                        sCurParams = null;
                    }
                }
            }
        }, 500);
    }

    public static void collectHalfPlyOpenPlayer() {
        PlayerQosParams params = PlayerQosParams.PlayerQosParamsBuilder.aPlayerQosParams()
                .withBizId("player")
                .withSubBizId("half_ply_show_cost")
                .withStartTime(System.currentTimeMillis())
                .build();
        // Done under the class lock so the delayed task's compare-and-clear cannot race with it;
        // an earlier record still waiting to be sent is dropped from sCurParams, but its own task
        // still sends it.
        synchronized (PlayerQosHelper.class) {
            sCurParams = params;
        }
        DebugLog.e(TAG, "step 1 : collectHalfPlyOpenPlayer");
    }

    public static void collectHalfPlyRequestSuc(int loadType, String tvId) {
        if (sCurParams == null) return;
        // A second success report for the same record is ignored, so only the first response is
        // measured.
        if (sCurParams.responseTime > -1) return;

        sCurParams.setTvId(tvId);
        sCurParams.setLoadType(String.valueOf(loadType));
        sCurParams.setResponseTime(System.currentTimeMillis());
        if (sCurParams.startTime > 0 && sCurParams.responseTime > 0) {
            // Step 1 is the step before, so interval and duration are the same value: start 1000
            // and response 1250 give 250 for both.
            sCurParams.requestInterval = sCurParams.requestDuration = sCurParams.responseTime - sCurParams.startTime;
        }
        DebugLog.e(TAG, String.format(Locale.getDefault(),
                "step 2-1 : collectHalfPlyRequestSuc [interval:%d][requestDuration:%d] \n       %s",
                sCurParams.requestInterval, sCurParams.requestDuration, sCurParams));
    }

    public static void collectHalfPlySetData() {
        if (sCurParams == null) return;
        if (sCurParams.setDataTime > -1) return;

        sCurParams.setSetDataTime(System.currentTimeMillis());
        sCurParams.setSetDataThreadTime(SystemClock.currentThreadTimeMillis());
        if (sCurParams.startTime > 0 && sCurParams.setDataTime > 0) {
            sCurParams.setDataDuration = sCurParams.setDataTime - sCurParams.startTime;
            // The interval runs from whichever of steps 2-1 and 2-2 finished later: response 1250,
            // surface 1300 and set-data 1400 give an interval of 100, and with start 1000 a
            // duration of 400.
            sCurParams.setDataInterval = sCurParams.setDataTime - Math.max(sCurParams.responseTime,
                    sCurParams.surfaceCreateTime);
        }
        DebugLog.e(TAG, String.format(Locale.getDefault(),
                "step 3 : collectHalfPlySetData [interval:%d][setDataDuration:%d] \n       %s",
                sCurParams.setDataInterval, sCurParams.setDataDuration, sCurParams));
    }

    public static void collectHalfPlySurfaceViewCreated() {
        if (sCurParams == null) return;
        if (sCurParams.surfaceCreateTime > -1) return;

        sCurParams.setSurfaceCreateTime(System.currentTimeMillis());
        if (sCurParams.startTime > 0 && sCurParams.surfaceCreateTime > 0) {
            // As with step 2-1, the interval is measured from start, so it equals the duration.
            sCurParams.surfaceCreateInterval = sCurParams.surfaceCreateDuration =
                    sCurParams.surfaceCreateTime - sCurParams.startTime;
        }
        DebugLog.e(TAG, String.format(Locale.getDefault(),
                "step 2-2 : collectHalfPlySurfaceViewCreated [interval:%d][surfaceCreateDuration:%d] \n       %s",
                sCurParams.surfaceCreateInterval, sCurParams.surfaceCreateDuration, sCurParams));
    }

    private static boolean isOpenXLog() {
        // Only the exact value "0" turns logging off; any other value, including none, leaves it
        // on, since TextUtils.equals treats null as unequal to "0".
        return !TextUtils.equals("0", SwitchResponseHandler.getInstance().getValue(KEY_PLAYER_QOS_XLOG));
    }

    private static void printAverageQosInfo() {
        if (CollectionUtils.isEmpty(sSaveQosParams)) return;
        // Averages are printed only once at least four samples exist; each is integer division
        // over all stored samples, so bind durations 100, 200, 300 and 401 average to 250.
        if (sSaveQosParams.size() < 4) return;

        long requestDuration = 0;
        long requestInterval = 0;
        long surfaceCreateDuration = 0;
        long surfaceCreateInterval = 0;
        long setDataDuration = 0;
        long setDataInterval = 0;
        long bindDataDuration = 0;
        long bindDataInterval = 0;
        long bindDataThreadInterval = 0;

        for (PlayerQosParams q : sSaveQosParams) {
            requestDuration += q.requestDuration;
            requestInterval += q.requestInterval;
            surfaceCreateDuration += q.surfaceCreateDuration;
            surfaceCreateInterval += q.surfaceCreateInterval;
            setDataDuration += q.setDataDuration;
            setDataInterval += q.setDataInterval;
            bindDataDuration += q.bindDataDuration;
            bindDataInterval += q.bindDataInterval;
            bindDataThreadInterval += q.bindDataThreadInterval;
        }

        long size = sSaveQosParams.size();
        DebugLog.d(TAG, String.format(Locale.getDefault(),
                "average qos info :\n" +
                        "Step 2-1 : [平均耗时:%d] [平均间隔：%d] \n" +
                        "Step 2-2 : [平均耗时:%d] [平均间隔：%d]\n" +
                        "Step 3   : [平均耗时:%d] [平均间隔：%d] \n" +
                        "Step 4   : [平均耗时:%d] [平均间隔：%d] [平均线程间隔：%d]",
                requestDuration / size, requestInterval / size,
                surfaceCreateDuration / size, surfaceCreateInterval / size,
                setDataDuration / size, setDataInterval / size,
                bindDataDuration / size, bindDataInterval / size, bindDataThreadInterval / size));
    }

    private static void printDetailQosInfo(PlayerQosParams params, Map<String, String> paramsMap) {
        DebugLog.d(TAG, String.format(Locale.getDefault(),
                "send qos info :\n" +
                        "Step 2-1 : [耗时:%d] [间隔：%d] \n" +
                        "Step 2-2 : [耗时:%d] [间隔：%d]\n" +
                        "Step 3   : [耗时:%d] [间隔：%d] \n" +
                        "Step 4   : [耗时:%d] [间隔：%d] [线程间隔：%d] \n" +
                        "data     : %s",
                params.requestDuration, params.requestInterval,
                params.surfaceCreateDuration, params.surfaceCreateInterval,
                params.setDataDuration, params.setDataInterval,
                params.bindDataDuration, params.bindDataInterval, params.bindDataThreadInterval,
                paramsMap));
    }

    private static void send(PlayerQosParams params) {
        // The switch and null checks come before checkLimit, so only attempts that pass them count
        // toward the cap.
        if (!isOpenXLog()) {
            DebugLog.d(TAG, "xlog close !!!");
            return;
        }
        if (params == null) {
            DebugLog.d(TAG, "params == null !!!");
            return;
        }
        if (checkLimit()) {
            DebugLog.d(TAG, "reach limit !!!");
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bizid", params.bizId);
        paramsMap.put("subbizid", params.subBizId);
        paramsMap.put("pageid", params.tvId);
        paramsMap.put("loadtype", params.loadType);
        // This value is read from params, the measurement being sent.
        paramsMap.put("reqtime", String.valueOf(params.requestDuration));
        paramsMap.put("extra", String.valueOf(params.setDataDuration));
        paramsMap.put("citime", String.valueOf(params.bindDataDuration));

        // Below 50 ms is treated as an exception; each upper bound is inclusive, so 50 and 1000
        // land in the under-1000 bucket, 1001 in the under-2000 one and 3001 in the over-3000 one.
        long duration = params.bindDataDuration;
        if (duration < 50) {
            params.strategy = PlayerQosStrategy.BIND_DURATION_EXCEPTION;
        } else if (duration <= 1000) {
            params.strategy = PlayerQosStrategy.BIND_DURATION_LESS_THAN_1000_MS;
        } else if (duration <= 2000) {
            params.strategy = PlayerQosStrategy.BIND_DURATION_LESS_THAN_2000_MS;
        } else if (duration <= 3000) {
            params.strategy = PlayerQosStrategy.BIND_DURATION_LESS_THAN_3000_MS;
        } else {
            params.strategy = PlayerQosStrategy.BIND_DURATION_MORE_THAN_3000_MS;
        }
        paramsMap.put("strategy", params.strategy.getId());

        // The strategy and low-device flag are written onto params before it is cloned, so the
        // stored copy carries them too.
        params.lowDevice = GradingResultService.getInstance("startup").valueBool("low-device", false);
        paramsMap.put("hwt", params.lowDevice ? "1" : "0");

        try {
            sSaveQosParams.add((PlayerQosParams) params.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        PingbackMaker.qos("qos_pgerr", paramsMap, 0).setGuaranteed(true).send();

        printDetailQosInfo(params, paramsMap);

        printAverageQosInfo();
    }
}
