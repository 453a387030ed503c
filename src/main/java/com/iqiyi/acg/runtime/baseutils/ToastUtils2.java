/*
 * Shows toasts. Text toasts use the toast_tips_default layout near the bottom; image toasts show a
 * bare ImageView in the center. Every text overload goes through showToastView, which returns
 * silently on a null context. The string-resource overloads check the context before resolving the
 * id, and every toast comes from createToast.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.runtime.R;
import com.velreren.baselib.utils.display.ViewDensityUtils;

public class ToastUtils2 {

    public static void showToast(Context context, String tips) {
        showToastView(context, tips, Toast.LENGTH_SHORT);
    }

    /**
     * 展示图片toast
     */
    public static void showImageToast(Context context, int imageRes) {
        // No layout is inflated: the ImageView is the entire toast view, centered with no offset.
        Toast toast = createToast(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, @StringRes int id) {
        if (context == null) {
            return;
        }
        showToastView(context, context.getString(id), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String tips, int len) {
        showToastView(context, tips, len);
    }

    public static void showToast(Context context, int id, int len) {
        if (context == null) {
            return;
        }
        showToastView(context, context.getString(id), len);
    }

    /**
     * Computed once when the class loads: 75 dp converted to pixels.
     */
    private static final int TOAST_Y_OFFSET = ViewDensityUtils.dpToPx(75.0F);

    private static void showToastView(Context context, CharSequence tips, int len) {
        if (context == null) {
            return;
        }

        CharSequence centerTips = tips;
        Toast toast = createToast(context);

        // An Activity context inflates with its own inflater; any other context gets a clone bound
        // to that context.
        LayoutInflater toastInflater = context instanceof Activity ? LayoutInflater.from(context) :
                LayoutInflater.from(context).cloneInContext(context);
        View view = toastInflater.inflate(R.layout.toast_tips_default, null);
        TextView message = view.findViewById(R.id.message);
        message.setText(centerTips);
        toast.setView(view);
        toast.setDuration(len);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, TOAST_Y_OFFSET);
        toast.show();
    }

    private static Toast createToast(Context context) {
        // API level 25 gets ToastCompat instead of a plain Toast; callers use either one through
        // the Toast type.
        Toast toast =  Build.VERSION.SDK_INT == 25 ? new ToastCompat(context) : new Toast(context);

        return toast;
    }
}
