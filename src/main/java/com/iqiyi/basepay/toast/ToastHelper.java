/*
 * Shows a toast with a custom layout, inflated from p_base_toast_layout with the message in its
 * text view, placed at the bottom center 75 dp up. The resource and debug variants first resolve
 * or filter the text, then go through showToast, which builds the Toast through createToast.
 */
package com.iqiyi.basepay.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;

/**
 * 封装Toast，N设备使用NougatToast，提供显示Debug Toast接口。
 *
 */
public class ToastHelper {

    /**
     * show toast
     *
     * @param stringRes string res
     * @param act       activity
     */

    public static void showToastRes(Activity act, int stringRes) {
        if (act != null) {
            String msg = act.getString(stringRes);
            // A string resource that resolves to empty text is skipped here, as showToast would
            // also skip it.
            if (!StringUtils2.isEmpty(msg)) {
                showToast(act, msg);
            }

        }
    }

    /**
     * 显示debug toast。
     *
     * @param context context
     * @param msg     debug message
     */
    public static void showDebugToast(Context context, String msg) {
        try {
            // Shows and logs nothing unless LogUtil reports debug mode, and any exception raised
            // while showing is only logged.
            if (LogUtil.isDebug() && !StringUtils2.isEmpty(msg)) {
                LogUtil.logDebug("PayToastLogUtils", " ", msg);
                if (context != null) {
                    showToast(context, msg);
                }

            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null && !StringUtils2.isEmpty(msg)) {
            View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.p_base_toast_layout, null);
            TextView textV = (TextView) toastView.findViewById(R.id.p_common_toast_tv);
            textV.setText(msg);
            Toast toast = createToast(context);
            // The y offset is 75 dp converted to pixels for this device's density.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils2.dpToPx(context, 75.0F));
            toast.setView(toastView);
            toast.show();
        }
    }

    public static Toast createToast(Context context) {
        // Only API level 25 (N_MR1) gets NougatToast; every other level uses a plain Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NougatToast(context);
        } else {
            return new Toast(context);
        }
    }
}
