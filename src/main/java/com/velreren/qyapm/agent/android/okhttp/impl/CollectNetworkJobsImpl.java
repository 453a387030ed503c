/*
 * Routes collection calls onto three named executors: one for common network jobs, one for
 * biz-trace jobs and one for summary jobs. Each call wraps its arguments in a Runnable job. The
 * executors are static, so every instance shares them and only the first constructor creates them.
 * Biz-trace calls need the agent started and its master switch on. The trace job then runs only
 * under the trace-monitor switch, while the summary is forwarded under its own switch, so either
 * can run without the other.
 */
package com.velreren.qyapm.agent.android.okhttp.impl;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceJob;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceSummaryJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkAdapterJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkExtraDataJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkFlowJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJobExecutor;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkPreExtraJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkSummaryJob;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class CollectNetworkJobsImpl implements CollectNetworkJobs {
    /**
     * Null until the first instance is constructed; every method assumes a constructor has already
     * run.
     */
    private static NetworkJobExecutor networkJobExecutor;
    private static NetworkJobExecutor bizTraceExecutor;
    private static NetworkJobExecutor summaryJobExecutor;

    public CollectNetworkJobsImpl() {
        // The check is synchronized on the class, so the executors are built only once.
        synchronized (CollectNetworkJobsImpl.class) {
            // All three are created under a single check, so a non-null networkJobExecutor means
            // the other two are set as well.
            if (networkJobExecutor == null) {
                networkJobExecutor = NetworkJobExecutor.newJobExecutor("common");
                bizTraceExecutor = NetworkJobExecutor.newJobExecutor("biztrace");
                summaryJobExecutor = NetworkJobExecutor.newJobExecutor("summary");
            }
        }
    }

    /**
     * Request records, group ids, flow bytes, extra data and adapter records all go to the common
     * executor; only biz traces and summaries use their own.
     */
    @Override
    public void collect(String tag, HttpModel model) {
        networkJobExecutor.execute(new NetworkJob(tag, model));
    }

    @Override
    public void setGroupId(String tag, String groupId) {
        networkJobExecutor.execute(new NetworkPreExtraJob(tag, groupId));
    }

    @Override
    public void flowCache(HttpUrl url, long inBytes) {
        networkJobExecutor.execute(new NetworkFlowJob(url, inBytes));
    }

    @Override
    public void collect(String module, String key, String extInfo, JSONObject jsonObject) {
        networkJobExecutor.execute(new NetworkExtraDataJob(module, key, extInfo, jsonObject));
    }

    @Override
    public void collect(String type, JSONObject extJSON) {
        networkJobExecutor.execute(new NetworkAdapterJob(type, extJSON));
    }

    @Override
    public void collect(String type, JSONObject extJson, boolean bAsync) {
        networkJobExecutor.execute(new NetworkAdapterJob(type, extJson, bAsync));
    }

    @Override
    public void collectBizTrace(HashMap<String, Object> data) {
        // Both conditions are checked on the caller's thread before any job is built; if either
        // fails, neither the trace nor its summary is recorded.
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch()) {
            Logger.d4("apm switch not open");
            return;
        }

        if (QyApm.isBizTraceMonitorSwitch()) {
            bizTraceExecutor.execute(new BizTraceJob(data));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        // Forwarded even when the monitor switch is off, so summaries can still be collected under
        // their own switch.
        sumBizTrace(data);

    }

    @Override
    public void collectBizTrace(List<HashMap<String, Object>> data) {
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch()) {
            Logger.d4("apm switch not open");
            return;
        }

        if (QyApm.isBizTraceMonitorSwitch()) {
            bizTraceExecutor.execute(new BizTraceJob(data));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        sumBizTrace(data);

    }

    @Override
    public void summary(HttpModel model) {
        // The job's constructor builds its own HttpModel here on the caller's thread, before the
        // executor runs it.
        summaryJobExecutor.execute(new NetworkSummaryJob(model));
    }

    @Override
    public void sumBizTrace(HashMap<String, Object> data) {
        // The switch is read on each call, so toggling it affects later calls without recreating
        // anything.
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(data));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }

    @Override
    public void sumBizTrace(List<HashMap<String, Object>> data) {
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(data));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }
}
