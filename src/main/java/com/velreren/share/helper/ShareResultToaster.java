/*
 * Forwards plain toasts to ToastWrapper and maps a share outcome code to a string resource, shown
 * only when the ShareBean's matching flag allows it.
 */
package com.velreren.share.helper;

import android.content.Context;

import com.velreren.share.R;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareResultToaster {

    //show toast freely
    public static void showToast(Context context, String msg) {
        ToastWrapper.showToast(context, msg);
    }

    public static void showToastRes(Context context, int resId) {
        ToastWrapper.showToast(context, resId);
    }

    /**
     * show share result toast
     * status: 1 成功，2 失败，3 取消
     */
    public static void showShareResultToast(Context context, ShareBean bean, int status) {
        // A null bean shows nothing, even for a known status.
        if (bean == null) {
            return;
        }
        switch (status) {
            case 1:
                if (bean.isShowSuccessResultToast()) {
                    showToastRes(context, R.string.sns_share_success);
                }
                break;
            case 2:
                if (bean.isShowFailResultToast()) {
                    showToastRes(context, R.string.sns_share_fail);
                }
                break;
            case 3:
                if (bean.isShowCancelResultToast()) {
                    showToastRes(context, R.string.sns_share_cancel);
                }
                break;
            // Any status other than 1, 2 or 3 shows the thanks message, gated by the success flag;
            // for example, status 0 with success toasts enabled shows it.
            default:
                if (bean.isShowSuccessResultToast()) {
                    showToastRes(context, R.string.share_share_wx_thanks);
                }
                break;
        }
    }
}
