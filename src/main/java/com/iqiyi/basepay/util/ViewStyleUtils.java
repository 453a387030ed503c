package com.iqiyi.basepay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Styles of the pay views' parts: a picture at a text's right end, at a size given in dp; a solid
 * background with round corners.
 */
public class ViewStyleUtils {

    private ViewStyleUtils() {
    }

    /**
     * Puts the drawable at the text's right end, widthDp x heightDp; a null drawable takes the
     * text's compound drawables away.
     */
    public static void setRightDrawable(Context context, TextView textView, Drawable drawable, int widthDp, int heightDp) {
        if (textView == null) {
            return;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, StringUtils2.dp2px(context, widthDp), StringUtils2.dp2px(context, heightDp));
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** A solid background of color with all corners rounded by radiusDp. */
    public static void setRoundBackground(View view, int color, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(StringUtils2.dp2px(view.getContext(), radiusDp));
        view.setBackground(drawable);
    }
}
