/*
 * Shows custom-styled toasts. The text is placed in the SDK's toast layout and shown at the bottom
 * centre, lifted by 75 dp. API 25 gets the NougatToast subclass and every other version a plain
 * Toast.
 */
package com.velreren.financesdk.forpay.base.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.PayCommonUtils;

public class ToastUtils2 {

    public static void showToastResource(Activity activity, int id) {
        if (activity != null) {
            // getString throws Resources.NotFoundException for an unknown id, and an empty string
            // resource shows nothing.
            String content = activity.getString(id);
            if (!TextUtils.isEmpty(content)) {
                showToast(activity, content);
            }
        }
    }

    public static void showToast(Context context, String content) {
        if (context == null || PayCommonUtils.isEmptyOrNull(content)) {
            return;
        }
        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.p_base_toast_layout, null);

        // 获取TextView对象
        TextView textView = (TextView) layout.findViewById(R.id.p_common_toast_tv);

        // 设置TextView显示的文字
        textView.setText(content);
        // 使用Toast类显示自定义样式的信息
        Toast toast = createToast(context);
        // With BOTTOM gravity the y offset moves the toast up from the bottom edge, by
        // PayCommonUtils.dipToPx of 75 for this context.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, PayCommonUtils.dipToPx(context, 75.0F));
        toast.setView(layout);
        toast.show();
    }

    /**
     * Public so callers can build their own toast with the same version switch; only API 25 gets
     * NougatToast.
     */
    public static Toast createToast(Context context) {
        if (Build.VERSION.SDK_INT == 25) { // Android 7.1 Nougat
            return new NougatToast(context);
        }
        return new Toast(context);
    }
}
