/*
 * Makes the navigation bar's loading spinner visible and always replies ok; the message content is
 * not read.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;

/**
 * 在当前页面显示导航条加载图标
 */
public class ShowNavigationBarLoadingHandler extends IMiniAppNotifyH5 {
    @Override
    public void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f) {
        ProgressBar loadingBar = (ProgressBar) context.findViewById(R.id.pb_navigation_bar);
        loadingBar.setVisibility(View.VISIBLE);

        // The reply fields are set directly here rather than through reset(), and each is assigned
        // before sendResult.
        callback = f;
        result = null;
        code = 0;
        this.message = "ok";
        sendResult();
    }
}
