package com.velreren.qyapm.agent.android.okhttp.api;

import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * Entry points for handing request and business-trace data to the collection pipeline; the jobs in
 * the executor package do the actual filtering and storing.
 */
public interface CollectNetworkJobs {
    /**
     * collect preExtraInfo when before real network happens
     */
    void collect(String callUniqueId, JSONObject extraJson);

    /**
     * collect preExtraInfo when before real network happens, and to check if need sample
     */
    void collect(String callUniqueId, JSONObject extraJson, boolean isNeedSample);

    /**
     * collect network summary info for a request
     *
     * @param model network summary model {@link HttpModel}
     */
    void summary(HttpModel model);

    /**
     * collect network summary info for a request
     *
     * @param callUniqueId set network object unique Id for current request
     * @param model        network summary model {@link HttpModel}
     */
    void collect(String callUniqueId, HttpModel model);

    /**
     * add request flow bytes
     *
     * @param httpUrl       http url {@link HttpUrl}
     * @param requestLength flow request bytes
     */
    void flowCache(HttpUrl httpUrl, long requestLength);

    /**
     * collect extra info with host and path for a request
     */
    void collect(String callUniqueId, String host, String path, JSONObject extraJson);

    /**
     * set groupId to flag request
     */
    void setGroupId(String groupId, String callUniqueId);




    //业务流程单条打点统计 ==============================================
    public void collectBizTrace(HashMap<String, Object> bizTrace);

    //业务流程单条打点统计, lists
    public void collectBizTrace(List<HashMap<String, Object>> bizTraceList);

    //业务流程多条打点统计, lists
    public void sumBizTrace(List<HashMap<String, Object>> btList);

    //业务流程多条打点统计, simple value
    public void sumBizTrace(HashMap<String, Object> btList);
}
