/*
 * Stores the extra JSON gathered before a request as a fresh HttpModel in NetCommonStorage under
 * the call's id. run returns early when NetworkCommonFilter.filter() is true, when the adapter
 * switch is off, or, for jobs that need sampling, when the rate switch is off. It then logs host
 * and path, and writes the model only for a non-null id and JSON whose id is not yet stored.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAdapterJob implements Runnable {
    private JSONObject extraJson;
    private String callUniqueId = null;
    private NetworkCommonFilter commonFilter;

    /**
     * True by default; the three-argument constructor can pass false so the job ignores the
     * monitor rate switch.
     */
    private boolean isNeedSample = true;

    public NetworkAdapterJob(String callUniqueId, JSONObject extraJson) {
        this.extraJson = extraJson;
        this.callUniqueId = callUniqueId;

        commonFilter = new NetworkCommonFilter();
    }

    public NetworkAdapterJob(String callUniqueId, JSONObject extraJson, boolean isNeedSample) {
        this.extraJson = extraJson;
        this.callUniqueId = callUniqueId;

        commonFilter = new NetworkCommonFilter();
        this.isNeedSample = isNeedSample;
    }

    @Override
    public void run() {
        if (commonFilter.filter()) {
            return;
        }

        //adapter switch
        if (!QyApm.isNetworkAdapterSwitch()) {
            return;
        }

        if(isNeedSample && !QyApm.isNetworkMonitorRateSwitch()) {
            return;
        }

        // extraJson may be null here, so it is checked before being dereferenced.
        if (extraJson != null && extraJson.has("host") && extraJson.has("path")) {
            try {
                Logger.d3("NetworkAdapterJob job : host: " + extraJson.get("host") + ", path:" + extraJson.get("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d3("NetworkAdapterJob job : do not have host or path");
        }

        // The first job for an id wins; a later job with the same id is logged and dropped, so it
        // never overwrites what is stored.
        if (callUniqueId != null && extraJson != null){
            if (!NetCommonStorage.getInstance().containsKey(callUniqueId)) {
                HttpModel model = new HttpModel();
                model.setApptt("1");
                // The JSON is serialized to text at this point, so changes made to extraJson
                // afterwards do not reach the stored model.
                model.setExtraJson(extraJson.toString());
                NetCommonStorage.getInstance().put(callUniqueId, model);

            } else {
                Logger.d3e("NetworkAdapterJob, callUniqueId exit, data invalid !!!!");
            }
        }
    }
}
