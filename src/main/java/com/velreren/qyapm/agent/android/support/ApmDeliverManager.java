/*
 * Queues webview monitoring data for upload. deliver rejects a null or empty map and a missing or
 * empty host version or biz id. Only if WebviewFilter.filter() returns false does it add those two
 * values under "ct" and "t", wrap the map and url in a CommonModel, and hand it to TaskQueue.
 */
package com.velreren.qyapm.agent.android.support;

import com.velreren.qyapm.agent.android.filter.WebviewFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.CommonModel;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.HashMap;

public class ApmDeliverManager {

    private static ApmDeliverManager apmDeliverManager;

    private ApmDeliverManager(){

    }

    public static ApmDeliverManager getInstance(){
        if(apmDeliverManager == null){
            synchronized (ApmDeliverManager.class){
                if(apmDeliverManager == null){
                    apmDeliverManager = new ApmDeliverManager();
                }
            }
        }
        return apmDeliverManager;
    }

    public void deliver(HashMap<String, Object> hashMap, String url, String hostVersion, String hostBizid){

        WebviewFilter webviewFilter = new WebviewFilter();
        if(hashMap == null || hashMap.size() == 0||
                hostVersion == null || hostVersion.equals("")||
                hostBizid == null || hostBizid.equals("")){
            Logger.d5e("webview hashmap must not null!!");
            return;
        }
        if(!webviewFilter.filter()){
            CommonModel cm = new CommonModel();
            // Writes into the caller's map and overwrites any existing "ct" and "t" entries; url
            // is not checked and may be null.
            hashMap.put("ct", hostVersion);
            hashMap.put("t",hostBizid);
            cm.setHashMap(hashMap);
            cm.setUrl(url);
            TaskQueue.queue(cm);
        }else{
            Logger.d5e("webview switch not open!!");
        }


    }


}
