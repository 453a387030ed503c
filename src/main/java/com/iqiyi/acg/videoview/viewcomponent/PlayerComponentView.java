/*
 * View contract for player components. The landscape bottom presenter calls setPresenter, then
 * initComponent with the long config, and later modifyConfig and release.
 */
package com.iqiyi.acg.videoview.viewcomponent;

import com.iqiyi.acg.mvp.BasePresenter;

public interface PlayerComponentView<T extends PlayerComponentPresenter> extends BasePresenter<T> {

    /**
     * 初始化config
     *
     * @param newConfig
     */
    void initComponent(long newConfig);

    /**
     * 修改控件的相关config
     *
     * @param newConfig
     */
    void modifyConfig(long newConfig);

    void release();
}
