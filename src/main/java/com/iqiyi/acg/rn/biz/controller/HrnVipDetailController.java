/*
 * Issues two asynchronous requests through a Retrofit ComicApi service built on the configured
 * base URL, each carrying the common request parameters for the given Context, and reports the
 * outcome to a RequestListener from the Retrofit callback. A reply is treated as success only when
 * HTTP succeeds, the body's data is non-null and its code equals "A00000". Transport errors are
 * passed to onFail unchanged after their stack trace is printed.
 */
package com.iqiyi.acg.rn.biz.controller;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.MemberRewardBean;
import com.iqiyi.dataloader.beans.VipProductBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HrnVipDetailController {
    /**
     * Result contract for both requests: onSuccess receives the body's data, and onFail receives
     * either the transport error or a Throwable built for a rejected reply.
     */
    public interface RequestListener<T> {
        void onSuccess(T result);

        void onFail(Throwable t);
    }

    public static void getVipProductList(Context context, final RequestListener<VipProductBean.Data> listener) {
        ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl())
                .getVipProducts(HrnComicUtils.getCommonRequestParam(context))
                .enqueue(new Callback<VipProductBean>() {
                    @Override
                    public void onResponse(Call<VipProductBean> call, Response<VipProductBean> response) {
                        // A non-2xx reply, missing data and any other code all end in a Throwable
                        // with no message, so a listener cannot tell these cases apart.
                        if (response.isSuccessful() && response.body().data != null && response.body().code.equals("A00000")) {
                            listener.onSuccess(response.body().data);
                        } else {
                            listener.onFail(new Throwable());
                        }
                    }

                    @Override
                    public void onFailure(Call<VipProductBean> call, Throwable t) {
                        t.printStackTrace();
                        listener.onFail(t);
                    }
                });
    }

    public static void openMemberReward(Context context, String rewardId, final RequestListener<MemberRewardBean> requestListener) {
        ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl())
                .openMemberReward(HrnComicUtils.getCommonRequestParam(context), rewardId)
                .enqueue(new Callback<CartoonServerBean<MemberRewardBean>>() {
                    @Override
                    public void onResponse(Call<CartoonServerBean<MemberRewardBean>> call, Response<CartoonServerBean<MemberRewardBean>> response) {
                        if (response.isSuccessful() && response.body().data != null && response.body().code.equals("A00000")) {
                            requestListener.onSuccess(response.body().data);
                        } else if(response.isSuccessful() && response.body().data != null) {
                            requestListener.onFail(new Throwable(response.body().code));
                        } else {
                            requestListener.onFail(new Throwable());
                        }
                    }

                    @Override
                    public void onFailure(Call<CartoonServerBean<MemberRewardBean>> call, Throwable t) {
                        t.printStackTrace();
                        requestListener.onFail(t);
                    }
                });
    }
}
