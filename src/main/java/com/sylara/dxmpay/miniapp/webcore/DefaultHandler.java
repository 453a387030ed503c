package com.sylara.dxmpay.miniapp.webcore;

import android.app.Activity;

import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;

/**
 * Answers a page's call that no handler is registered for: the default code with "unsupported".
 */
public class DefaultHandler extends IMiniAppNotifyH5 {

    @Override
    public void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f) {
        reset();
        callback = f;
        this.message = "unsupported";
        sendResult();
    }
}
