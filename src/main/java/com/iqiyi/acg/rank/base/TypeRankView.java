/*
 * Callbacks through which a rank presenter delivers first pages, further pages, stop-refresh and
 * failures.
 */
package com.iqiyi.acg.rank.base;

import com.iqiyi.acg.runtime.base.PresenterHost;

public interface TypeRankView<T> extends PresenterHost<BaseTypeRankPresenter> {
    void showData(T data);

    void showMoreData(T data);

    void onLoadFailed();

    void stopRefresh();
}
