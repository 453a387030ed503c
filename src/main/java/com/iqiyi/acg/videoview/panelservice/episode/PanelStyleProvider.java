package com.iqiyi.acg.videoview.panelservice.episode;

/**
 * 用于向面板提供建议的面板内容展示方式
 */

public interface PanelStyleProvider {

    /**
     *
     * 建议的面板内容展示方式
     * 1：列表样式，单页竖向滑动样式
     * 其他：网格样式
     * */
    int getPanelStyle();

}
