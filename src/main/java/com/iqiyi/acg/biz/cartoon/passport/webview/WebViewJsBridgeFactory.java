/*
 * Bridge provider that builds a new CartoonJsBridge on every getBridge call; the web view base
 * activity registers it when no provider is set.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import app.bridge.jsbridge.JsBridgeProvider;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

public class WebViewJsBridgeFactory implements JsBridgeProvider {

    @Override
    public AbsCommonJsBridge getBridge() {
        return new CartoonJsBridge();
    }
}
