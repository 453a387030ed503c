/*
 * Reuses the HistoryServiceImple request pipeline but adds privacy=private to every GET and POST
 * before delegating to the parent. A single instance is created lazily through a nested holder
 * class.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PrivacyHistoryService extends HistoryServiceImple {

    public static HistoryServiceApi getInstance(){
        return PrivacyHistoryHolder.instance;
    }

    private static class PrivacyHistoryHolder{
        private static final PrivacyHistoryService instance = new PrivacyHistoryService();
    }

    @Override
    protected JSONObject performGetRequest(String apiName, Bundle bundle) {
        // This writes into the caller's bundle, so the privacy key stays in that bundle after the
        // call returns.
        bundle.putString("privacy", "private");
        return super.performGetRequest(apiName, bundle);
    }

    @Override
    protected JSONObject performPostRequest(String apiName, FormBody.Builder bodyBuilder) {
        bodyBuilder.add("privacy", "private");
        return super.performPostRequest(apiName, bodyBuilder);
    }
}
