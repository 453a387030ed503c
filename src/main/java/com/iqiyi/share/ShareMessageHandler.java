/*
 * Routes share SDK toasts through ToastUtils2. Text messages are shown as given, while resource-id
 * toasts ignore the id and always show one fixed failure message.
 */
package com.iqiyi.share;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.share.config.ShareToaster;

public class ShareMessageHandler implements ShareToaster {

    public ShareMessageHandler(Context context) {
    }

    @Override
    public void showToastText(Context context, String message) {
        ToastUtils2.showToast(context, message);
    }

    @Override
    public void showToast(Context context, int resId) {
        ToastUtils2.showToast(context, "分享失败");
    }
}
