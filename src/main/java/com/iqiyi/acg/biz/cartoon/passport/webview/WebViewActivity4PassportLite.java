/*
 * Passport-styled variant of the configurable web page. After the parent parses the Intent and
 * loads, it recolors the title bar to black on white and hides the separator and more-operations
 * views. With KEY_STYLE 1, the default, the web view sits in a shortened frame inside a dedicated
 * layout; other styles use the parent's plain content view. Finishing suppresses the transition
 * animation.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.iqiyi.acg.R;
import com.velreren.baselib.utils.app.IntentUtils2;

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        webView.setTitleBarBackgroundColor(Color.WHITE);
        webView.setTitleTextColor(Color.BLACK);
        webView.setBackTVTextColor(Color.BLACK);
        webView.setBackTVDrawableLeft(ContextCompat.getDrawable(this, R.drawable.phone_account_back_small_black));
        webView.setCloseTVTextColor(Color.BLACK);
        webView.setSeparatorViewColor(Color.BLACK);
        webView.setSeparatorViewVisible(false);
        webView.setMoreOperationViewVisible(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit animation, and the call has to follow super.finish to
        // take effect.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        IntentUtils2.getIntExtra(getIntent(), "KEY_STYLE", 1);
        super.onDestroy();
    }

    @Override
    protected void setupContentView() {
        int style = IntentUtils2.getIntExtra(getIntent(), "KEY_STYLE", 1);
        if (style == 1) {
            // shrunk l(): the builder's init(), which applies the status bar settings
            ImmersionBar.with(this).init();
            setContentView(R.layout.activity_lite_webview);
            FrameLayout fl_webview = (FrameLayout) findViewById(R.id.fl_webview);
            ViewGroup.LayoutParams lp = fl_webview.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            // The frame gets the screen height minus a 16:9 band of the screen width. For example,
            // on a 1080x2340 screen, 1080*9/16 = 607 by integer division, so the frame is 1733 px
            // tall.
            int height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            lp.height = height;
            fl_webview.setLayoutParams(lp);
            fl_webview.addView(webView.getExploreView());
        } else {
            super.setupContentView();
        }
    }
}
