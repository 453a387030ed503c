/*
 * Refreshes the app skin whenever page types finish loading, passing the loaded page data and the
 * current female/male operation setting to the skin controller.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

class SkinRefreshCallback implements PageTypeManager.Callback {
    SkinRefreshCallback(SplashNewPresenter presenter) {

    }
    @Override
    public void onPageTypeLoaded(PageTypeBean pageTypeBean) {
        boolean isFemale = OperationManager.getInstance().isFemale();
        SkinController.getInstance().updateFromPage(pageTypeBean, isFemale);
    }
}
