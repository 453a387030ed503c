/*
 * Presenter contract paired with PlayerComponentView. It takes long config updates and a release
 * call.
 */
package com.iqiyi.acg.videoview.viewcomponent;

import com.iqiyi.acg.mvp.BaseView;

public interface PlayerComponentPresenter<T extends PlayerComponentView> extends BaseView<T> {

    /**
     * 修改控件的相关config
     *
     * @param newConfig
     */
    void modifyComponentConfig(long newConfig);

    void release();
}
