/*
 * Asks another component, synchronously through March, whether the female style is on, and turns
 * the answer into a "1" or "2" flag. It also converts between category business types and list
 * item types. The two mappings are not exact inverses: toBizType also accepts block item types.
 * For example, RESULT_ALBUM_BLOCK maps to SEARCH_CARTOON, which maps back to RESULT_ALBUM. Values
 * without a mapping fall back to DEFAULT or SEARCH_DEFAULT.
 */
package com.iqiyi.acg.searchcomponent.util;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;

public class SearchTypeMapper {
    public static String getFemaleStyleFlag(){
        // The fallback flag, returned whenever the request fails or answers anything other than
        // true.
        String sFemaleFlag = "1";
        try {
            MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ComicHomeComponent", AppState.context, "ACTION_IS_FEMALE_STYLE");
            requestBuilder.setContext(AppState.context);
            MarchResult result = requestBuilder.build().execute().getResult();
            // A null result or null Boolean throws during unboxing, and a non-Boolean throws on
            // the cast; the catch below turns either into the default "1".
            if (((Boolean) result.getResult())) {
                sFemaleFlag = "2";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sFemaleFlag;
    }

    @SearchItemModelType
    public static int toItemModelType(@SearchCategoryBizType int bizType){
        switch (bizType){
            // SEARCH_CARTOON shares value 1 with SEARCH_ALBUM, so both map to RESULT_ALBUM.
            case SearchCategoryBizType.SEARCH_CARTOON:
                return SearchItemModelType.RESULT_ALBUM;
            case SearchCategoryBizType.SEARCH_COMIC:
                return SearchItemModelType.RESULT_COMIC;
            case SearchCategoryBizType.SEARCH_POST:
                return SearchItemModelType.RESULT_POST;
            case SearchCategoryBizType.SEARCH_USER:
                return SearchItemModelType.RESULT_USER;
            default:
                return SearchItemModelType.DEFAULT;
        }
    }

    @SearchCategoryBizType
    public static int toBizType(@SearchItemModelType int itemModelType){
        switch (itemModelType){
            // Album and album block both map back to one category, so the block distinction is
            // lost; the same holds for user rows.
            case SearchItemModelType.RESULT_ALBUM:
            case SearchItemModelType.RESULT_ALBUM_BLOCK:
                return SearchCategoryBizType.SEARCH_CARTOON;
            case SearchItemModelType.RESULT_COMIC:
                return SearchCategoryBizType.SEARCH_COMIC;
            case SearchItemModelType.RESULT_USER:
            case SearchItemModelType.RESULT_USER_BLOCK:
                return SearchCategoryBizType.SEARCH_USER;
            case SearchItemModelType.RESULT_POST:
                return SearchCategoryBizType.SEARCH_POST;
            default:
                return SearchCategoryBizType.SEARCH_DEFAULT;
        }
    }
}
