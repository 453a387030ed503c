/*
 * Fetches and caches an Open API access token for the current user through a single enum instance.
 * makeOpenApiObservable builds the Retrofit service the first time it is needed. Each subscription
 * then runs one blocking authorize call with the client credentials and user id. A usable token is
 * kept in a volatile field that getAccessToken and isValidateOpenAPIToken read, and any failed
 * fetch clears it.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.presenter;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.feedpublishcomponent.publish.compress.UrlConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.OpenApiAuthApi;
import com.iqiyi.dataloader.beans.OpenAPIServerBean;
import com.iqiyi.dataloader.beans.publish.OpenAPITokenResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public enum  OpenAPITokenPresenter {
    INSTANCE;
    private OpenApiAuthApi mOpenAPIServer;
    /**
     * Last token result that passed the checks in makeOpenApiObservable. It is volatile so a value
     * written on the subscribing thread is seen by callers on other threads. Null means no token,
     * either after clear() or after a failed fetch.
     */
    private volatile OpenAPITokenResult sTokenResult;

    private Map<String, String> buildAuthParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("uid", UserInfoHelper.getUserId());
        return params;
    }

    private void initOpenApiServer() {
        mOpenAPIServer = ApiFactory.createService(OpenApiAuthApi.class, UrlConfig.getOpenApiUrl());

    }

    public void clear() {
        sTokenResult = null;
    }

    public String getAccessToken() {
        return sTokenResult == null ? null : sTokenResult.access_token;
    }

    public boolean isValidateOpenAPIToken() {
        return sTokenResult != null && !TextUtils.isEmpty(sTokenResult.access_token);
    }

    /*
     * 获取open api token的流程
     */
    public Observable<String> makeOpenApiObservable() {
        // The service is built only on first use and then reused by every later observable.
        if (null == mOpenAPIServer) {
            initOpenApiServer();
        }
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Response<OpenAPIServerBean<OpenAPITokenResult>> response = null;
                try {
                    // execute() is synchronous, so it runs on whatever scheduler subscribes.
                    // Network or parse exceptions are logged and leave response null, which falls
                    // into the error branch below.
                    response = mOpenAPIServer.authorizePerson(buildAuthParams())
                            .execute();
                } catch (Exception exception) {
                    AcgLog.logThrowable("FeedPublishActivity: getToken: ", exception);
                }
                // A disposed subscriber gets no signal, and the cached token is left as it was.
                if (e.isDisposed()) {
                    return;
                }
                // Success needs an HTTP success status, a body code of exactly A00000, a non-null
                // data object and a non-empty access token. Anything else clears the cache and
                // emits an error.
                if (response != null
                        && response.isSuccessful()
                        && "A00000".equals(response.body().code)
                        && response.body().data != null
                        && !TextUtils.isEmpty(response.body().data.access_token)) {
                    sTokenResult = response.body().data;
                    e.onNext("success");
                    e.onComplete();
                } else {
                    clear();
                    e.onError(new Exception("fetch access token error"));
                }

            }
        });
    }
}
