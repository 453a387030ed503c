/*
 * Receives results from AuthorWorksPresenter2: show replaces the list after a refresh, append adds
 * a later page, and each error callback gets the current network state.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import com.iqiyi.dataloader.beans.lightning.LRankListBean;

public interface AuthorWorksView2 {
    void appendRankList(LRankListBean data);
    void showRankList(LRankListBean data);
    void showRefreshError(boolean isNetworkOk);
    void showLoadMoreError(boolean isNetworkOk);
}
