/*
 * View contract for the find page's presenter: it receives page info, the search-area container
 * handler and a home popup to display.
 */
package com.iqiyi.acg.comichome;

import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;

public interface FindView extends PresenterHost<FindPresenter> {
    void showPageInfo(PageTypeBean.PageInfo info);
    void showSearchData(ContainerHandler handler);
    void showHomePopup(final ComicHomePopupBean data);
}
