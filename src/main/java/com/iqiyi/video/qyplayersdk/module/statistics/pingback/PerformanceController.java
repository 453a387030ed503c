/*
 * Measures player startup time and, when it exceeds a configured threshold, queues a background
 * job that uploads a diagnostic text report. Code 200 stamps the start time, code 2200 may record
 * a value, and code 2300 computes the cost, decides whether to report and always clears both
 * shared fields, so 200 must precede 2300.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.bus.observer.event.PlayerInfoEvent;
import com.iqiyi.video.qyplayersdk.bus.observer.event.PlayerEvent;
import com.iqiyi.video.qyplayersdk.bus.observer.event.TypedValueEvent;
import com.iqiyi.video.qyplayersdk.bus.observer.PlayerEventObserver;
import com.iqiyi.video.qyplayersdk.core.PlayerCoreInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.NumberParseUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayerGlobalContext;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PerformanceController implements PlayerEventObserver {

    private String tvId = "";
    private long startTimeMillis = 0l;

    // 清空时间相关的值
    private void reset() {
        tvId = "";
        startTimeMillis = 0;
    }

    @Override
    public void onEvent(PlayerEvent event) {
        int eventCode = event.getEventCode();
        switch (eventCode) {
            case 200:
                markStartTime();
                break;
            case 2200:
                recordTvId((TypedValueEvent) event);
                break;
            case 2300:
                reportStartupCost(((PlayerInfoEvent) event).getPlayerInfo());
                break;
            default:
                break;
        }
    }

    private void recordTvId(TypedValueEvent event) {
        // Only type 23 values are kept; other types leave the previous value in place.
        if (event.getType() == 23) {
            tvId = event.getValue();
        }
    }

    private void reportStartupCost(PlayerInfo info) {
        // Without a prior start mark there is nothing to measure, so the state is cleared and
        // nothing is sent.
        if (startTimeMillis <= 0) {
            reset();
            return;
        }
        // A missing setting reads as -1, which takes the no-report branch below.
        int threshold = SharedPreferencesFactory.get(PlayerGlobalContext.appContext, "PLY_START_THRESHOLD", -1);
        // 配置值无效，不上报
        if (threshold <= 0) {
            reset();
            return;
        }

        // A recorded value that parses to a positive number is used as the cost; otherwise the
        // elapsed time since the start mark is used.
        long cost = NumberParseUtils.toLong(tvId, 0l);
        // 没取到分析值，取代码内计算值
        if (cost <= 0) {
            cost = System.currentTimeMillis() - startTimeMillis;
        }

        // The threshold is scaled by 1000 against a millisecond cost: with a threshold of 3, a
        // cost of 4500 exceeds 3000 and is reported, while 2500 is not.
        if (cost > threshold * 1000) {
            JobManagerUtils.addJobInBackground(new PerformanceJob(201, PlayerInfoUtils.getTvId(info), cost));
        }
        reset();
    }

    private void markStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static class PerformanceJob extends PlayerJob {

        private String tvid;
        private long startTime;

        protected PerformanceJob(int jobId, String tvid, long startTime) {
            super(jobId);
            this.startTime = startTime;
            this.tvid = tvid;
        }

        @Override
        public Object onRun(Object[] params) throws Throwable {
            // The startTime field holds the cost passed in, so it is written under the cost label,
            // followed by the core version, the core log and the buffered SDK debug log.
            StringBuffer buffer = new StringBuffer();
            buffer.append("tvid:").append(tvid).append("\n");
            buffer.append("cost:").append(startTime).append("\n");
            buffer.append("version:").append(PlayerCoreInfo.getVersion()).append("\n\n");
            buffer.append("-------------puma log------------").append("\n");
            buffer.append(PlayerCoreInfo.getPumaLog()).append("\n\n");
            buffer.append("-------------sdk log-------------").append("\n");
            buffer.append(DebugLog.playerBuffer.toString());
            PerformanceReporter.report(PlayerGlobalContext.appContext, buffer.toString());
            return null;
        }
    }
}
