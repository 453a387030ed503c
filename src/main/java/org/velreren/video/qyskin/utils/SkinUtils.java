package org.velreren.video.qyskin.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

/**
 * Colour and icon helpers of the skin views: a skin's colour string (e.g. "#ff6600") or icon is
 * put on a view; a missing colour leaves the view as it is, or gives the caller's default.
 */
public final class SkinUtils {

    private SkinUtils() {
    }

    /**
     * A light-style skin is one that asks for dark status bar text ("blackStatusBar" = "1", as the
     * skin status bar reads it): its icons' pressed state is drawn darker, not lighter.
     */
    public static boolean isLightStyleSkin(PrioritySkin skin) {
        return skin != null && "1".equals(skin.getSkinConfigValue("blackStatusBar"));
    }

    /** The skin's icon under the key, if the skin has one; else the view keeps its icon. */
    public static void setIconDrawable(ImageView view, PrioritySkin skin, String key) {
        if (view == null || skin == null || TextUtils.isEmpty(key)) {
            return;
        }
        Drawable drawable = skin.getSkinDrawable(key);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setBackgroundColor(View view, String color) {
        if (view != null && !TextUtils.isEmpty(color)) {
            view.setBackgroundColor(ColorUtils2.parseColor(color));
        }
    }

    public static void setBackgroundColor(View view, String color, @ColorInt int defaultColor) {
        if (view != null) {
            view.setBackgroundColor(ColorUtils2.parseColorOrDefault(color, defaultColor));
        }
    }

    public static void setTextColor(TextView view, String color) {
        if (view != null && !TextUtils.isEmpty(color)) {
            view.setTextColor(ColorUtils2.parseColor(color));
        }
    }

    public static void setTextColor(TextView view, String color, @ColorInt int defaultColor) {
        if (view != null) {
            view.setTextColor(ColorUtils2.parseColorOrDefault(color, defaultColor));
        }
    }

    /** Text colours of a tab strip: the checked/selected tab in the first colour, the others in the second. */
    public static ColorStateList createColorStateList(@ColorInt int checkedColor, @ColorInt int uncheckedColor) {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_checked},
                new int[] {android.R.attr.state_selected},
                new int[] {}
        };
        return new ColorStateList(states, new int[] {checkedColor, checkedColor, uncheckedColor});
    }
}
