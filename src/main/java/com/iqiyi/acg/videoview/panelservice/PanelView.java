package com.iqiyi.acg.videoview.panelservice;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : PanelView
 */

public interface PanelView<T> {

    /**
     * 请求显示，子类在这里实现界面的更改
     */
    void onShowRequested();

    /**
     * 请求关闭，子类在这里实现界面的移除
     */
    void onHideRequested();

    /**
     * panel进入时：
     * @param presenter PanelPresenter
     */
    void setPresenter(T presenter);


}
