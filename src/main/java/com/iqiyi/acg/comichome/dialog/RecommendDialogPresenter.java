/*
 * Sends dislike feedback for a recommended item to the server. The constructor builds a dedicated
 * HomeApi client whose interceptors sign each URL with HttpTransformer.signUrl, and reportEvent
 * posts the common parameters plus those from buildParams on an IO thread, ignoring the response.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.comichome.network.HomeApi;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RecommendDialogPresenter extends AcgBaseMvpModulePresenter<PresenterHost> {
    private HomeApi apiService;

    public RecommendDialogPresenter(Context mContext) {
        super(mContext);
        String baseUrl = ApiConfig.getBaseUrl();
        ClientConfig clientConfig = new ClientConfig(
                RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                    @Override
                    public String sign(String url) {
                        return HttpTransformer.signUrl(AppState.appContext, url);
                    }
                }, true),
                5L, 5L, 5L);
        apiService = ApiFactory.createServiceWithConfig(HomeApi.class, baseUrl, clientConfig);
    }

    @Override
    public void attachView(PresenterHost activity) {
        super.attachView(activity);
    }

    public void reportEvent(final String resourceId, final String preReason, final String type, final String tag) {
        // call.execute blocks, so it runs on RxJava's IO scheduler; an IOException is only
        // printed, and nothing is retried or returned to the caller.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Call<ComicServerBean> call = apiService.postFeedback(buildCommonParams(appContext),
                        buildParams(resourceId, preReason, type, tag));

                try {
                    call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only non-empty arguments become parameters, and timeStamp is always added. For example,
     * resourceId "123", reason "2", type "1" and a null tag give resourceId, eventType=2, type=1
     * and timeStamp, plus deviceId when eventTracker is set.
     */
    public Map<String, String> buildParams(String resourceId, String preReason, String type, String tag) {
        Map<String, String> params = new HashMap<>();
        // deviceId is sent only while the inherited eventTracker is non-null.
        if(eventTracker != null) {
            params.put("deviceId", DeviceIdProvider.getDeviceId(appContext));
        }

        if(!TextUtils.isEmpty(resourceId)) {
            params.put("resourceId", resourceId);
        }
        if(!TextUtils.isEmpty(preReason) ) {
            params.put("eventType", preReason);
        }
        if(!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if(!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }

        params.put("timeStamp", System.currentTimeMillis() + "");

        return params;
    }
}
