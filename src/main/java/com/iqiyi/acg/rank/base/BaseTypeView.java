/*
 * Generic rank-page view contract: refresh and load-more results of type T, their failures, and a
 * page pingback.
 */
package com.iqiyi.acg.rank.base;

import com.iqiyi.acg.runtime.base.IAcgView;

public interface BaseTypeView<T> extends IAcgView<BaseTypeRankPresenter> {
    void onRefreshUpdateData(T result);

    void onLoadMoreUpdateData(T result);

    void onLoadMoreFial();


    void onRefreshFail();

    void sendPagePingBack();
}
