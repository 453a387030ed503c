/*
 * Fetches one light-novel ranking list over the network and hands it to an RxJava SingleEmitter.
 * The base class supplies the common query parameters and each subclass adds only its rank type.
 * The resulting list of books is sent to the emitter's success path, and every other outcome goes
 * to its error path.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.rank.api.BookRankApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.SingleEmitter;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseLightNovelRankPresenter extends BaseTypeRankPresenter {

    private BookRankApi rankApi;
    public BaseLightNovelRankPresenter(Context context) {
        super(context);
        rankApi = ApiFactory.createService(BookRankApi.class, ApiConfig.getBaseUrl());
    }

    private Map<String, String> buildParams() {
        Map<String, String> queryMap = buildCommonParams(appContext);
        queryMap.put("type", getRankType());
        return queryMap;
    }

    @Override
    public void loadData(SingleEmitter subscriber) throws Exception {
        // Retrofit's execute() runs the request synchronously on the calling thread and returns
        // only when the response has arrived.
        Response<ComicServerBean<List<LBook>>> response = rankApi.getBookRank(buildParams()).execute();
        // A null response, a non-2xx status, a null body, or a null or empty data list all end in
        // onError, so an empty ranking reaches the caller as an error rather than as an empty
        // success.
        if(response != null && response.isSuccessful() && response.body() != null && !CollectionUtils.isEmpty(response.body().data)){
            subscriber.onSuccess(response.body().data);
        }else{
            subscriber.onError(new Throwable());
        }
    }

    /**
     * Sent as the "type" query value, so it must be a value the ranking endpoint accepts.
     */
    protected abstract String getRankType();
}
