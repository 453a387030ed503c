/*
 * Adds a request's byte count to FlowCache, keyed by the re value that NetworkFlowFilter derives
 * from the URL, unless the filter flags the URL.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkFlowFilter;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.networkflow.FlowCache;

import okhttp3.HttpUrl;

public class NetworkFlowJob implements Runnable {

    private HttpUrl httpUrl;
    private long requestLength;
    private NetworkFlowFilter networkFlowFilter = new NetworkFlowFilter();

    public NetworkFlowJob(HttpUrl httpUrl, long requestLength) {
        this.httpUrl = httpUrl;
        this.requestLength = requestLength;
    }

    @Override
    public void run() {

        NetworkFlowFilter.FilterResult fr = networkFlowFilter.filter(httpUrl.toString());
        if (fr.flag) {
            return;
        }

        // Zero or negative lengths are not recorded; a length of -1, for example, is skipped.
        if (requestLength > 0) {
            AgentLog.debug("[okhttp3]: flow cache add: " + fr.re + ", len: " + Long.toString(requestLength));

            FlowCache.getInstance().add(System.currentTimeMillis(), fr.re, requestLength);
        }
    }
}
