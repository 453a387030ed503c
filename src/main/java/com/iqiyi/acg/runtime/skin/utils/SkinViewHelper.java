/*
 * Applies the active skin's colors and drawables to views. Colors are looked up by key on a
 * SkinBase and come back as strings, and an empty string means the skin defines no such key. In
 * that case each apply method returns false and leaves the view as it was. Gradient backgrounds
 * are built through SkinDrawableUtils and can be reused through a cache map owned by the caller.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

import java.util.Map;

public final class SkinViewHelper {

    public static Drawable getSkinDrawable(@NonNull SkinBase skinInfo, String drawableKey) {
        return skinInfo.getDrawable(drawableKey);
    }

    /**
     * Both colors must exist before the cache is consulted, so a missing key returns null even if
     * a drawable was cached for it earlier.
     */
    public static Drawable getGradientDrawable(@NonNull SkinBase skinInfo, @Nullable Map<String, Drawable> cache,
                                               String startColorKey, String endColorKey) {
        String startColor = skinInfo.getColor(startColorKey);
        String endColor = skinInfo.getColor(endColorKey);
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        // Keyed by the two color keys rather than the color values, e.g. "bg_start#bg_end". A
        // cached drawable is returned as is.
        String cacheKey = startColorKey + "#" + endColorKey;
        if (cache != null && cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }
        Drawable drawable = SkinDrawableUtils.createGradientDrawable(
                ColorUtils2.parseColor(startColor), ColorUtils2.parseColor(endColor));
        if (cache != null && drawable != null) {
            cache.put(cacheKey, drawable);
        }
        return drawable;
    }

    public static boolean applySkinDrawable(@NonNull SkinBase skinInfo, @NonNull View view,
                                            Drawable drawable, String themeColorKey) {
        if (drawable == null) {
            return false;
        }
        // The drawable is tinted before it is set as the background, so the view never shows it
        // untinted.
        String color = skinInfo.getColor(themeColorKey);
        if (!TextUtils.isEmpty(color)) {
            applyDrawableColor(view, drawable, color);
            view.setBackgroundDrawable(drawable);
            return true;
        }
        return false;
    }

    public static boolean applySkinColor(@NonNull SkinBase skinInfo, @NonNull View view, String themeColorKey) {
        String color = skinInfo.getColor(themeColorKey);
        if (!TextUtils.isEmpty(color)) {
            SkinDrawableUtils.setViewBackgroundColor(view, color);
            return true;
        }
        return false;
    }

    public static void applyDrawableColor(View view, Drawable drawable, String color) {
        applyDrawableColor(view, drawable, color, Color.WHITE);
    }

    /**
     * For a LayerDrawable, only layer 0 is tinted, and only when it is a GradientDrawable; the
     * parsed color is then stored in the view tag animationThemeTagId. A plain GradientDrawable is
     * tinted without setting the tag, and any other drawable type is left unchanged.
     */
    public static void applyDrawableColor(View view, Drawable drawable, String color, @ColorInt int defaultColor) {
        if (drawable instanceof LayerDrawable) {
            // mutate() gives this drawable its own state, so the new color does not spread to
            // other drawables sharing the same constant state.
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                int parseColor = ColorUtils2.parseColorOrDefault(color, defaultColor);
                gradientDrawable.setColor(parseColor);
                view.setTag(SkinDrawableUtils.animationThemeTagId, parseColor);
            }
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(ColorUtils2.parseColorOrDefault(color, defaultColor));
        }
    }
}
