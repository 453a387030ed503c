/*
 * Callbacks the page presenter uses to drive a home page view through refresh, load, first-page,
 * append and single-card updates.
 */
package com.iqiyi.acg.comichome.channel;

import com.iqiyi.acg.comichome.channel.presenter.BasePagePresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.base.PresenterHost;

public interface HomePageView<T extends BasePagePresenter> extends PresenterHost<T> {

    void onRefreshFailed();

    void onLoadFailed();

    void onRefreshStarted();

    void onRefreshComplete();

    void updateCardBody(CHCardBean.PageBodyBean.CardBodyBean cardBodyBean);

    void showFirstPage(CHCardBean chCardBean);

    void appendPage(CHCardBean chCardBean);
}
