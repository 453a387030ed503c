/*
 * Abstract base for activities that host a CommonWebViewNew. onCreate makes sure a JS bridge
 * provider is registered, builds the web view, then hands off to the subclass's initContent. The
 * result, pause, resume, destroy and permission callbacks are forwarded to the web view, and back
 * presses are handed to it instead of closing the activity directly.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.bridge.jsbridge.JsBridgeHolder;

import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;

public abstract class CommonWebViewBaseActivity extends Activity {
    protected CommonWebViewNew webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A provider is installed only when none is set process-wide, so one registered elsewhere
        // is kept.
        if (JsBridgeHolder.getProvider() == null) {
            JsBridgeHolder.setProvider(new WebViewJsBridgeFactory());
        }
        try {
            webView = new CommonWebViewNew(this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }
        initContent(savedInstanceState);
    }

    protected abstract void initContent(Bundle savedInstanceState);

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (webView != null) {
            webView.onActivityResult(arg0, arg1, arg2);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        webView.onBackKeyClick(true);
    }
}
