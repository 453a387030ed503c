/*
 * Contract the presenter drives: display a splash ad for a page entry, or go to the main screen.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;

public interface SplashView extends PresenterHost<SplashNewPresenter> {
    void showSplashAd(PageTypeBean.PageInfo5 pageInfo5);

    void navigateToMain();
}
