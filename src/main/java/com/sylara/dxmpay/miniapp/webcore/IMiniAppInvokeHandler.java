package com.sylara.dxmpay.miniapp.webcore;

import android.app.Activity;

import com.sylara.dxmpay.miniapp.ui.IMiniAppView;

/**
 * Handles one call that a mini-app page makes to the native side: name is the page's address,
 * message the call's JSON arguments, f where the answer goes.
 */
public interface IMiniAppInvokeHandler {

    void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f);
}
