/*
 * Base class for container plugins in which each hook does nothing by default, so a subclass
 * overrides only what it needs. createView returns null, meaning no view is embedded. The other
 * hooks receive attach, init, page, progress, title, navigation bar, activity result and
 * permission events.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.BridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * 口编插件的基类，自定义webcontainer插件需要继承自该类
 */
public class WebContainerPlugin {


    /**
     * Never assigned in this class; both stay null unless they are set from outside.
     */
    public Context context;
    public QYWebContainer container;

    // 创建插件嵌入的view，返回null表明不需要嵌入新的view
    public View createView(LinearLayout layoutRoot){
        return null;
    }

    // 添加交互元素,比如hybrid注入,content的bridge注入等
    public void attachLayouts(FrameLayout layoutParent, LinearLayout layoutBottom){

    }

    public void onAttach(QYWebContainer qyWebContainer){

    }

    // 口编插件可以获得webview的事件回调
    public void onInit(QYWebContainer qyWebContainer, QYWebContainerConf conf, BridgerBundle addJSBridge) {

    }
    public void onPageStarted(QYWebviewCorePanel webviewCorePanel, WebView webView, String url, Bitmap icon) {

    }
    public void onPageFinished(QYWebviewCorePanel webviewCorePanel, WebView webView, String url) {

    }
    public void onProgressChanged(QYWebContainer container,int progress) {

    }
    /**
     * Package-private, so only subclasses in this package can override it.
     */
    void onTitleChanged(QYWebContainer container, String title){

    }

    // 绑定自定义导航栏
    public void bindNav(QYWebCustomNav customNav){

    }

    // 口编插件可以在activity获得状态
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    public void setCustomBackground(Drawable background) {
    }

}
