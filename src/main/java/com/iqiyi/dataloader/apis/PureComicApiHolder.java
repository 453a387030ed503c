/*
 * Builds one shared PureComicApi client against ApiConfig's pure-comic base URL. The nested Holder
 * class is initialized on the first getInstance call, so JVM class initialization creates the
 * client exactly once, even across threads.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;

public class PureComicApiHolder {
    /**
     * Evaluated once, during the single constructor run, so the base URL is read only at that
     * moment.
     */
    PureComicApi api = ApiFactory.createService(PureComicApi.class, ApiConfig.getPureComicBaseUrl());

    private static class Holder {
        private static final PureComicApiHolder INSTANCE = new PureComicApiHolder();
    }
    private PureComicApiHolder(){}
    public static PureComicApiHolder getInstance() {
        return Holder.INSTANCE;
    }
    public PureComicApi getApi() {
        return api;
    }
}
