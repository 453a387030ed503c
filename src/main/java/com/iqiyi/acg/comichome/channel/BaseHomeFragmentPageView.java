/*
 * View side of a home channel page, typed by its BasePagePresenter. Card data arrives through the
 * refresh and load-more callbacks, and failures and completion through their paired error and end
 * methods.
 */
package com.iqiyi.acg.comichome.channel;

import com.iqiyi.acg.comichome.channel.presenter.BasePagePresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.base.IAcgView;

/**
 *  基类V
 */
public interface BaseHomeFragmentPageView<T extends BasePagePresenter> extends IAcgView<T> {
    void onRefreshCards(CHCardBean cardBodyBean);

    void onLoadMoreCards(CHCardBean cardBodyBean);

    void onLoadMoreError();

    void onRefreshError();

    void onEndLoadMoreCards();

    void onEndRefresh();

    void onShowInterestPage(CHCardBean cardBodyBean);

    void onRefreshRankInfo(CHCardBean.PageBodyBean.CardBodyBean cardBodyBean);

    void statisticShowCard();

}
