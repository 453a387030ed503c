package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Holds the one shelf service of the process (the user's stars, i.e. bookmarks, paged), bound to
 * the PureComic base URL when the holder is first used.
 */
public class RateAction {

    /** The shelf endpoints. */
    public interface StarApi {
        /** One page (page, size) of the user's stars of the given businesses. */
        @GET("v1/user/bookmark/list")
        Observable<PureComicServerBean<List<StarComicBean>>> getStarComicList(@QueryMap Map<String, String> params);
    }

    private final StarApi api = ApiFactory.createService(StarApi.class, ApiConfig.getPureComicBaseUrl());

    private static class Holder {
        private static final RateAction INSTANCE = new RateAction();
    }

    private RateAction() {
    }

    public static RateAction getInstance() {
        return Holder.INSTANCE;
    }

    public StarApi getApi() {
        return api;
    }
}
