package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.BridgerBundle;

/**
 * 口编面板的基类，自定义webcontainer面板需要继承自该类
 */
public class WebContainerPanel extends BridgerBundle {

}
