/*
 * Loads a cartoon rank list for one tag id, left to subclasses through getTagId. loadData builds
 * fixed query parameters plus the shared common ones, runs the request synchronously and reports
 * the result once on the SingleEmitter. Only a non-empty data list counts as success.
 */
package com.iqiyi.acg.rank.cartoon;

import android.content.Context;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.rank.api.CartoonRankApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.bean.CartoonRankBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseCartoonRankPresenter extends BaseTypeRankPresenter<CartoonRankBean> {

    public CartoonRankApi rankApi;

    public BaseCartoonRankPresenter(Context context) {
        super(context);
        // A separate CartoonRankApi service is created for each presenter instance, pointed at the
        // configured base URL.
        rankApi = ApiFactory.createService(CartoonRankApi.class, ApiConfig.getBaseUrl());
    }

    /**
     * Weekly dimension, tag type 1 and a length of 50 are fixed. The common parameters are added
     * last, so any key they share with these overwrites the fixed value.
     */
    private Map<String, String> buildRankParams() {
        Map<String, String> params = new HashMap<>();
        params.put("dim", "wee");
        params.put("tagid", getTagId());
        params.put("tagtpid", "1");
        params.put("len", "50");
        params.putAll(buildCommonParams(appContext));
        return params;
    }

    /**
     * The tag id is the only request parameter that differs between subclasses.
     */
    protected abstract String getTagId();


    @Override
    public void loadData(SingleEmitter<List<CartoonRankBean>> subscriber) throws Exception {
        // execute() blocks the calling thread until the response arrives, and any I/O exception it
        // throws leaves loadData through its throws clause rather than through onError.
        Response<ComicServerBean<List<CartoonRankBean>>> response =
                rankApi.getRankList(buildRankParams())
                        .execute();
        // An unsuccessful status, a missing body, null data and an empty list all go to onError
        // with a bare Throwable, so subscribers never receive an empty success list.
        if (response.isSuccessful() && response.body() != null && response.body().data != null && !CollectionUtils.isEmpty(response.body().data)) {
            subscriber.onSuccess(response.body().data);
        } else {
            subscriber.onError(new Throwable());
        }
    }
}
