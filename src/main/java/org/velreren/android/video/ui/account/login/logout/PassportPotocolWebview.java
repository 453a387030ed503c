/*
 * WebView subclass that gives the inherited progress bar its own background and sends inner links
 * to the passport config as a webview action instead of loading them in place.
 */
package org.velreren.android.video.ui.account.login.logout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.psdk.base.PassportManager;

import org.velreren.android.video.ui.account.R;

public class PassportPotocolWebview extends EzWebView {

    public PassportPotocolWebview(Context context) {
        super(context);
        initProgressbar();
    }

    public PassportPotocolWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressbar();
    }


    /**
     * progressBar is inherited from EzWebView and is touched only after super returns in both
     * constructors.
     */
    private void initProgressbar() {
        progressBar.setBackgroundResource(R.drawable.psdk_logout_progress_bg);
    }

    @Override
    protected void handleInnerUrl(WebView webview, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportManager.getConfig().handleAction(bundle);
    }

}
