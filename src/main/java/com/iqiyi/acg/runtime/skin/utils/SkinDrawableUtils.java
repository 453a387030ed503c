/*
 * Builds drawables and color lists for skinned views and picks a status bar style from the active
 * skin. Selector drawables and color state lists share one shape: an active entry for selected
 * (and pressed or checked) states, followed by a catch-all normal entry. getStatusBarStyle reads
 * the current all-scope skin from SkinManager together with SkinConfig.statusBarDarkTheme, a flag
 * that SkinFileLoader sets while parsing a skin package.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.core.impl.theme.SkinConfig;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

public class SkinDrawableUtils {

    /**
     * View tag key under which SkinViewHelper.applyDrawableColor stores the last parsed color it
     * applied to a layered background.
     */
    public final static int animationThemeTagId = R.id.animation_theme_tag;

    public static void setViewBackgroundColor(View view, String colorStr) {
        setViewBackgroundColor(view, colorStr, Color.WHITE);
    }

    /**
     * Does nothing for a null view. colorStr and defaultColor both go to
     * ColorUtils2.parseColorOrDefault, and the one-argument form passes white.
     */
    public static void setViewBackgroundColor(View view, String colorStr, @ColorInt int defaultColor) {
        if (view != null) {
            int color = ColorUtils2.parseColorOrDefault(colorStr, defaultColor);
            view.setBackgroundColor(color);
        }
    }

    /**
     * Vertical linear gradient: startColor at the top fades to endColor at the bottom.
     */
    public static GradientDrawable createGradientDrawable(int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            startColor, endColor
        });
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches every
     * state, so it must be added last as the fallback. A view that is pressed, selected or both
     * shows active.
     */
    public static StateListDrawable createSelectorDrawable(@NonNull Drawable normal, @NonNull Drawable active) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, active);
        drawable.addState(new int[]{android.R.attr.state_pressed}, active);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList createColorStateList(String normal, String active) {
        return createColorStateList(ColorUtils2.parseColor(normal), ColorUtils2.parseColor(active));
    }

    /**
     * Same first-match rule as the selector: checked or selected gives active, and anything else
     * falls through to the empty spec and gives normal.
     */
    public static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int active) {
        int[][] state = new int[3][1];
        state[0] = new int[] {
            android.R.attr.state_checked
        };
        state[1] = new int[] {
            android.R.attr.state_selected
        };
        state[2] = new int[] {};
        int[] colors = new int[] {
            active, active,
            normal
        };
        return new ColorStateList(state, colors);
    }

    public static int getDefaultStatusBarStyle() {
        // Passes 1, so the default skin and a missing skin give the same value as a non-default
        // skin whose statusBarDarkTheme is false.
        return getStatusBarStyle(1);
    }

    public static int getStatusBarStyle(int defaultStyle) {
        // 非默认皮肤按皮肤的深色状态栏配置返回 0 或 1，否则返回传入的默认值
        SkinBase skinInfo = SkinManager.getInstance().getSkinInfo(SkinScope.SCOPE_ALL);

        if (skinInfo == null || skinInfo.getType() == SkinType.TYPE_DEFAULT) {
            return defaultStyle;
        }
        return SkinConfig.statusBarDarkTheme ? 0 : 1;
    }
}
