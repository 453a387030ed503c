/*
 * Process-wide holder of the request executor and client config, created lazily with
 * double-checked locking; HttpRequest checks its initialized flag before every call.
 */
package com.velreren.net.adapter;

import android.content.Context;

public class RequestManager {
    private static RequestManager instance;
    private boolean initialized = false;
    private HttpClientConfig config = null;

    RequestExecutor executor = null;

    public static RequestManager getInstance(){
        if(instance == null){
            synchronized (RequestManager.class){
                if(instance == null){
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public RequestManager setExecutor(RequestExecutor executor) {
        this.executor = executor;
        return this;
    }

    public RequestManager setConfig(HttpClientConfig config) {
        this.config = config;
        return this;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Set the executor before calling this, because once initialized is true HttpRequest calls the
     * executor without a null check. The config's init runs only here, so a config set afterwards
     * is never initialized.
     */
    public void initialize(Context context){
        initialized = true;
        if (config != null) {
            config.init(context);
        }
    }
}
