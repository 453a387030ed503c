/*
 * Serves the reader's pay panel with blocking Retrofit calls to the comic server. getStrategy asks
 * for an episode's pricing with up to three attempts and wraps a usable answer in
 * ReaderPayStrategy. pay submits the purchase through one of two order endpoints, and both paths
 * end in doRealBuy2, which turns any exception, empty body or missing data into null, so
 * ReaderPayResult.isPaid is false for every failure. Because execute() blocks, getStrategy and pay
 * must be called off the main thread.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;
import com.iqiyi.dataloader.beans.EpisodeIds;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CReaderPayHandler extends AcgBaseMvpModulePresenter implements PayPanel.PayHandler<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult> {

    private static final String TAG = "Reader/" + CReaderPayHandler.class.getSimpleName();
    private ComicApi payApi;
    private ComicApi couponApi;

    public CReaderPayHandler() {
        // Runs as a presenter with no view attached; the base class supplies buildCommonParams,
        // which every request here starts from.
        super(AppState.context, "undefine_rpage", "");
        attachView(null);
        payApi = ApiFactory.createService(ComicApi.class, ApiConfig.getPrimaryHost());
        couponApi = ApiFactory.createService(ComicApi.class, ApiConfig.getPrimaryHost());
    }

    @Override
    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    @Override
    public ReaderPayStrategy getStrategy(ReaderPayChapter chapter) throws Exception {
        Map<String, String> map = buildCommonParams(AppState.context);
        map.put("comicId", chapter.bookId);
        map.put("episodeId", chapter.chapterId);
        Call<CartoonServerBean<ComicEpisodeStrategyBean>> call = couponApi.getEpisodeStrategy(map);
        int retry = 0;
        Response<CartoonServerBean<ComicEpisodeStrategyBean>> response = null;
        // Up to three attempts, leaving early on the first response with both a body and data. A
        // failed attempt leaves response at its previous value. Example: attempt one has a null
        // body, attempt two throws, attempt three returns data; retry goes 0, 1, 2 and the third
        // result is used.
        while (retry < 3) {
            try {
                // a Retrofit call can only be executed once, so every attempt uses a fresh copy
                response = call.clone().execute();
            } catch (Exception e) {
                e.printStackTrace();
                AcgLog.log(TAG, "getCouponInfo().exception= " + e.getMessage() +
                        " comicId=" + chapter.bookId +
                        " episodeId=" + chapter.chapterId +
                        " retry = " + retry);
            }
            if (response != null && response.body() != null && response.body().data != null) {
                break;
            }
            retry++;
        }

        // Checked again because the loop also ends after three unsuccessful attempts; a strategy
        // that fails isStrategyValid also yields null.
        if (response != null && response.body() != null && response.body().data != null) {
            AcgLog.log("ReaderPayView", "strategy = " + response.body().data);

            if (isStrategyValid(response.body().data)) {
                return new ReaderPayStrategy(chapter, response.body().data);
            }
        }
        return null;
    }

    public ReaderPayResult buyEpisodeWithCoupon(ReaderPayStrategy strategy, String comicId, String episodeId, int orderType, int couponCount, int couponType) {
        Map<String, String> map = buildCommonParams(AppState.context);
        map.put("comicId", comicId);
        map.put("episodeId", episodeId);
        // pay passes strategy.qiAmount as orderType, the value ReaderPayStrategy filled from the
        // server's order_type.
        map.put("orderStrategy", orderType + "");
        map.put("field", "catalog");
        map.put("testMode", "0");
        map.put("couponCount", String.valueOf(couponCount));
        map.put("couponType", String.valueOf(couponType));
        map.put("channel", AppConfig.getExportKey());
        ComicCatalogPayBean payBean = doRealBuy2(comicId, episodeId, couponApi.submitOrder(map));
        return new ReaderPayResult(strategy, payBean);
    }

    public ReaderPayResult buyEpisode(ReaderPayStrategy strategy, String comicId, String episodeId, int coupon, int type) {
        // Sends the single episode wrapped in EpisodeIds through payApi's designate-pay endpoint,
        // with coupon and type passed straight through.
        ComicCatalogPayBean payBean = doRealBuy2(comicId, episodeId, payApi.submitDesignatePay(buildCommonParams(AppState.context), comicId, "catalog", coupon, type, new EpisodeIds(episodeId), 1, AppConfig.getExportKey()));
        return new ReaderPayResult(strategy, payBean);
    }

    /**
     * Executes the given call once, with no retry. Each failure kind (exception, null response,
     * null body, null data) is logged with the comic and episode ids before null is returned.
     */
    private ComicCatalogPayBean doRealBuy2(String comicId, String episodeId, Call<CartoonServerBean<ComicCatalogPayBean>> call) {
        Response<CartoonServerBean<ComicCatalogPayBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgLog.log(TAG, "doRealBuy() call.exception=" + e.getMessage() +                    " comicId=" + comicId +
                    " episodeId=" + episodeId );
        }
        if (response == null) {
            AcgLog.log(TAG, "doRealBuy() call.response = null" +
                    " comicId=" + comicId + " episodeId=" + episodeId );
        } else if (response.body() == null) {
            AcgLog.log(TAG, "doRealBuy() call.response.body() = null" +
                    " comicId=" + comicId +" episodeId=" + episodeId );
        } else if (response.body().data == null) {
            AcgLog.log(TAG, "doRealBuy() call.response.body() = " + response.body() +
                    " comicId=" + comicId + " episodeId=" + episodeId );
        } else {
            AcgLog.log(TAG, "doRealBuy() call.response.success" + comicId +
                    " episodeId=" + episodeId + " payResult = " + response.body().data );
            return response.body().data;
        }

        return null;
    }

    @Override
    public ReaderPayPlaceholder getGuide(ReaderPayChapter chapter) throws Exception {
        return new ReaderPayPlaceholder(chapter, 0, 0);
    }

    /**
     * Guards ReaderPayStrategy's constructor, which reads index 0 of both pay_strategy and
     * account; null data or either list empty makes getStrategy return null instead of throwing.
     */
    private boolean isStrategyValid(ComicEpisodeStrategyBean response) {
        if (response == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(response.pay_strategy)) {
            return false;
        }
        //这里只解析了account的第一条的type
        if (CollectionUtils.isEmpty(response.account)) {
            return false;
        }
        return true;
    }

    @Override
    public ReaderPayResult pay(boolean useCoupon, ReaderPayChapter chapter, ReaderPayStrategy strategy, int couponType) throws Exception {
        // useCoupon true goes to buyEpisode with coupon 0; false goes to buyEpisodeWithCoupon with
        // couponCount 0 and orderType from strategy.qiAmount; both pass couponType unchanged.
        return useCoupon ? buyEpisode(strategy, chapter.bookId, chapter.chapterId, 0, couponType)
                : buyEpisodeWithCoupon(strategy, chapter.bookId, chapter.chapterId, strategy.qiAmount, 0, couponType);
    }

    @Override
    public boolean isReady() {
        return UserInfoHelper.isFun();
    }
}
