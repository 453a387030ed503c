package com.velreren.qyapm.agent.android.model;

import java.util.HashMap;

/** A record the APM delivers as it is: its fields and the address they go to. */
public class CommonModel {
    private HashMap<String, Object> hashMap;
    private String url;

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, Object> hashMap) {
        this.hashMap = hashMap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
