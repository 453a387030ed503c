/*
 * Callbacks a FindPresenter drives on its view: showing a floating ad or the home popup dialog,
 * switching tabs, and opening a page from page info.
 */
package com.iqiyi.acg.comichome;

import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.componentmodel.ad.AdInfo;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;

public interface IFindView extends IAcgView<FindPresenter> {

    void onShowFloatAd(AdInfo adRequest);

    void showAdDialog(ComicHomePopupBean adPageInfo);

    void changeTab(int index);

    void showLogoActivity(PageTypeBean.PageInfo find);
}
