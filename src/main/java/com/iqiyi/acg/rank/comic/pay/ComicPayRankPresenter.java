/*
 * Fetches the sales ranking for the pay tab. It runs the Retrofit call synchronously inside
 * loadData and passes the result to the Single emitter supplied by the base presenter.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.content.Context;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.rank.api.ComicRankApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.bean.ComicSalesListBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.SingleEmitter;

import java.util.List;

import retrofit2.Response;

public class ComicPayRankPresenter extends BaseTypeRankPresenter<ComicSalesListBean.ComicSaleRankBean> {
    public ComicRankApi rankApi;
    public ComicPayRankPresenter(Context context) {
        super(context);
        // The service is created once for each presenter, against the configured base URL.
        rankApi = ApiFactory.createService(ComicRankApi.class, ApiConfig.getBaseUrl());
    }

    @Override
    public void loadData(SingleEmitter<List<ComicSalesListBean.ComicSaleRankBean>> e) throws Exception {
        Response<ComicServerBean<ComicSalesListBean>> response = rankApi.getSalesList(buildCommonParams(appContext)).execute();
        // A failed HTTP status, an empty body, missing data and an empty list all end in the same
        // bare Throwable, so an empty ranking is reported as an error rather than as an empty
        // list.
        if (response.isSuccessful() && response.body() != null && response.body().data != null && !CollectionUtils.isEmpty(response.body().data.salesRankList)) {
            e.onSuccess(response.body().data.salesRankList);
        } else {
            e.onError(new Throwable());
        }
    }

}
