/*
 * View contract for SplashNewPresenter: switch to the main screen, or refresh with PageInfo5 data.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;

public interface ISplashView extends IAcgView<SplashNewPresenter> {
    void gotoMain();

    void refrshUI(PageTypeBean.PageInfo5 data);
}
