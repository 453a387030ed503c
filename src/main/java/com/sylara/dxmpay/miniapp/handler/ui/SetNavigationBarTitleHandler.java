/*
 * Sets the navigation bar title text from the title field of an H5 request, replying ok, or 10002
 * when the JSON is malformed or the title is missing or empty.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置当前页面的标题栏文字
 */
public class SetNavigationBarTitleHandler extends IMiniAppNotifyH5 {
    @Override
    public void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f) {
        reset();
        callback = f;
        result = null;

        try {
            JSONObject js = new JSONObject(message);
            // The null default sends a missing key into the same empty check as an empty string.
            String title = js.optString("title", null);
            if (TextUtils.isEmpty(title)) {
                code = 10002;
                this.message = "参数不合法";
                sendResult();
                return;
            }

            // The title view is looked up on each call in whichever activity is passed in.
            TextView titleView = (TextView) context.findViewById(R.id.tv_bar_title);
            titleView.setText(title);
            code = 0;
            this.message = "ok";
            sendResult();

        } catch (JSONException e) {
            e.printStackTrace();
            code = 10002;
            this.message = "参数不合法";
            sendResult();
        }
    }
}
