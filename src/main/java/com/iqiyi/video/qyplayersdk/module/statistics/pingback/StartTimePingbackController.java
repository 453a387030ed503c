/*
 * Measures how long a playback takes to start. When that time exceeds the configured success or
 * failure threshold, it queues a background job that sends a start-time exception report with the
 * debug log. onPlayStart records the start time and source types. Whichever comes first of a cost
 * update or a player stop reports and clears the timer, so the later one finds it cleared.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.stats.event.UpdateVVStatisticsEvent;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class StartTimePingbackController {
    private long pingStartTime = 0;
    private String sessionKey = "";
    private String fromType = "";
    private String fromSubType = "";

    public void onPlayerStop(PlayerInfo playerInfo, boolean isSuccess) {
        reportIfOverThreshold(isSuccess);
    }

    private void reportIfOverThreshold(boolean isSuccess) {
        // A zero start time means no start was recorded or a report already ran for this playback.
        if (pingStartTime <= 0) {
            reset();
            return;
        }
        int thresholdTime = -1;
        if (isSuccess) {
            thresholdTime = SharedPreferencesFactory.get(PlayerSettings.appContext, "PLY_START_THRESHOLD", -1);
        } else {
            thresholdTime = SharedPreferencesFactory.get(PlayerSettings.appContext, "PLY_START_FAIL_TIME_THRESHOLD", -1);
        }

        if (thresholdTime <= 0) {
            reset();
            return;
        }

        // A cost carried by the update event takes priority. When it does not yield a positive
        // number, the wall time since onPlayStart is used.
        long cost = StringUtils.toLong(sessionKey, 0);
        if (cost <= 0) {
            cost = System.currentTimeMillis() - pingStartTime;
        }
        // Thresholds are in seconds, so 3 posts a job only for costs above 3000 ms.
        if (cost > thresholdTime * 1000) {
            JobManagerUtils.addJobInBackground(new StartTimePerformanceJob(201, cost, fromType, fromSubType, isSuccess));
        }
        reset();
    }

    private void reset() {
        sessionKey = "";
        pingStartTime = 0;
    }

    public void onPlayStart(String fromType, String fromSubType) {
        pingStartTime = System.currentTimeMillis();
        this.fromType = fromType;
        this.fromSubType = fromSubType;
    }

    public void onPlayerEvent(UpdateVVStatisticsEvent updateVVStatisticsEvent) {
        // key 23 carries the measured start cost
        if (updateVVStatisticsEvent.getKey() == 23) {
            sessionKey = updateVVStatisticsEvent.getValue();
            reportIfOverThreshold(true);
        }
    }

    /**
     * Background job that carries one measured start cost and its source context to
     * PlayerExceptionPingback.reportStart.
     */
    public static class StartTimePerformanceJob extends PlayerJob {

        private long startTime;
        private String fromType;
        private String fromSubType;
        private boolean movieStarted;

        protected StartTimePerformanceJob(int jobId, long startTime, String fromType, String fromSubType, boolean movieStarted) {
            super(jobId);
            this.startTime = startTime;
            this.fromType = fromType;
            this.fromSubType = fromSubType;
            this.movieStarted = movieStarted;
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            // The cost passed in as startTime is written as the cost line ahead of the shared
            // debug log.
            StringBuffer stringBuffer = new StringBuffer()
                    .append("FromType:").append(fromType).append("\n")
                    .append("FromSubType:").append(fromSubType).append("\n")
                    .append("cost:").append(startTime).append("\n")
                    .append(PingbackDispatcher.buildDebugLog());
            PlayerExceptionPingback.reportStart(PlayerSettings.appContext, stringBuffer.toString(), fromType, fromSubType, movieStarted);
            return null;
        }
    }
}
