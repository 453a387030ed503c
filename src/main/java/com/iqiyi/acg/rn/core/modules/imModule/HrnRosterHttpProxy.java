/*
 * Gives the IM SDK an HTTP proxy that looks up a user's profile through the app's server. Each
 * account request becomes a staticUserInfo call, and HrnUserInfoCallback handles its result.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import im.http.AccountHttpProxyProvider;
import im.http.HttpProxy;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;

import java.util.HashMap;
import java.util.Map;

public class HrnRosterHttpProxy implements AccountHttpProxyProvider {
    private Context mContext;

    public HrnRosterHttpProxy(Context context) {
        this.mContext = context;
        mCartoonServer = ApiFactory.createService(ApiCartoonServer.class, ApiConfig.getBaseUrl());
    }

    private HttpProxy accountInfoHttpProxy;
    private ApiCartoonServer mCartoonServer;

    @Override
    public HttpProxy getAccountInfoHttpProxy() {
        // Created once and cached, so every call returns the same proxy.
        if (accountInfoHttpProxy == null) {
            accountInfoHttpProxy = request -> {
                // A request without params is dropped and no call is made.
                if (null != request.getParams()) {
                    String uid = (String) request.getParams().get("uid");
                    Map<String, String> param = new HashMap<>();
                    param.put("uid", uid);
                    // Common params are added after uid, so a common entry with the key uid would
                    // replace it.
                    param.putAll(HrnComicUtils.getCommonRequestParam(mContext));
                    // Inside the lambda, this is the HrnRosterHttpProxy instance; enqueue runs the
                    // call asynchronously.
                    mCartoonServer.getStaticUserInfo(param).enqueue(new HrnUserInfoCallback(this, request, uid));
                }
            };
        }
        return accountInfoHttpProxy;
    }
}
