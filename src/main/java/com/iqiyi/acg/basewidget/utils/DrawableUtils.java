package com.iqiyi.acg.basewidget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Drawables by resource id for the base widgets' users.
 */
public class DrawableUtils {

    /** The drawable of the context's theme; null without a context. */
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return context == null ? null : ContextCompat.getDrawable(context, id);
    }
}
