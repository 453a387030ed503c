package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

/**
 * Colours and drawables of the pay pages by resource id, and the light style of the six-box
 * password and SMS code rows (the boxes' digits and their underlines).
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /** The password row: dark digits on the light page. */
    public static void applyPwdInputStyle(Context context, View inputRow) {
        tintDigits(inputRow, getColor(context, R.color.p_color_333333));
    }

    /** The SMS code row: the same dark digits as the password row. */
    public static void applySmsInputStyle(Context context, View inputRow) {
        tintDigits(inputRow, getColor(context, R.color.p_color_333333));
    }

    /** The boxes' blinking cursor is drawn in their text colour. */
    public static void setCursorColor(Context context, View inputRow) {
        tintDigits(inputRow, getColor(context, R.color.p_color_333333));
    }

    private static void tintDigits(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintDigits(group.getChildAt(i), color);
            }
        }
    }
}
