/*
 * Fetches one page of a comic popularity ranking with a blocking Retrofit call and passes the list
 * to an RxJava SingleEmitter. Subclasses pick the ranking through getRankType. The inherited page
 * counter and appContext feed the query map built for each request.
 */
package com.iqiyi.acg.rank.comic;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.rank.api.ComicRankApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.bean.ComicRankData;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseComicRankPresenter extends BaseTypeRankPresenter<ComicRankData.Popularity>{

    public ComicRankApi rankService = ApiFactory.createService(ComicRankApi.class, ApiConfig.getBaseUrl());

    public BaseComicRankPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadData(SingleEmitter<List<ComicRankData.Popularity>> emitter) throws Exception {
        Response<ComicServerBean<ComicRankData>> response = rankService.getPopularityList(buildQueryParams()).execute();
        // A failed HTTP status, a missing body or data, or an empty popularityList all end in
        // onError with a bare Throwable. An empty page is therefore reported as an error, not as
        // an empty success.
        if (response.isSuccessful() && response.body() != null && response.body().data != null&&
                !CollectionUtils.isEmpty(response.body().data.popularityList)) {
            emitter.onSuccess(response.body().data.popularityList);
        } else { emitter.onError(new Throwable());}
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", getRankType());
        // Page size is fixed at 20, and pageNo is taken from the inherited page field at the
        // moment of the call.
        params.put("pageSize", "20");
        params.put("pageNo", String.valueOf(page));
        // The common parameters are merged last, so any key they share with type, pageSize or
        // pageNo replaces that value.
        params.putAll(buildCommonParams(appContext));
        return params;
    }

    protected abstract String getRankType();
}
