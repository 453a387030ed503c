package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Search calls of the home and follow screens: the hot search words (the default keywords of the
 * search box), for the reader's gender, the first size of them; on the main thread.
 */
public class SearchApis {

    private SearchApis() {
    }

    public static Observable<List<SearchHotData.InnerDataBean>> getSearchHotList(String size, String gender) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("size", size);
        params.put("gender", gender);
        return PureComicApiHolder.getInstance().getApi().getDefaultSearchKeywords(params)
                .compose(RxHelper.<PureComicServerBean<List<SearchHotData.InnerDataBean>>>ioToMainTransformer())
                .compose(RxHelper.<List<SearchHotData.InnerDataBean>>unwrapServerData());
    }
}
