/*
 * Fetches the community search default keyword with one blocking request. It returns the key/value
 * bean of the first returned resource, or null.
 */
package com.iqiyi.acg.searchcomponent.search;

import android.content.Context;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.search.SearchDefaultWordData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchDefaultWordPresenter extends AcgBaseMvpModulePresenter {

    private SearchApiService searchService;

    public SearchDefaultWordPresenter(Context context) {
        super(context);
        // The service is built once per presenter on the default API config.
        searchService = ApiFactory.createService(SearchApiService.class, ApiConfig.getDefault());
    }

    /**
     * Blocks the calling thread. On Android's main thread, execute throws
     * NetworkOnMainThreadException, which the catch absorbs, so the method returns null there.
     */
    public SearchDefaultWordData.DefaultCommunityKeyWordBean fetchDefaultKeyword() {
        Map<String, String> params = buildCommonParams(appContext);
        params.put("resType", "COMMUNITY_SEARCH_DEFAULT_WORD");
        Call<ComicServerBean<SearchDefaultWordData>> call = searchService.fetchDefaultWords(params);
        Response<ComicServerBean<SearchDefaultWordData>> behaviorResponse = null;
        try {
            // Network and parsing failures are caught, leaving the response null.
            behaviorResponse = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-2xx reply has a null body, so it also falls through to null. Only the first
        // resource is used, even when more are returned.
        if (behaviorResponse != null && behaviorResponse.body() != null && behaviorResponse.body().data != null
                && behaviorResponse.body().data.resList != null && behaviorResponse.body().data.resList.size() > 0) {
            return behaviorResponse.body().data.resList.get(0).kvPair;
        }
        return null;
    }

}
