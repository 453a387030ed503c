package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Drawable helpers of the skin views: a skin's images, tinted copies of a view's own icon,
 * gradient and coloured backgrounds. Each lookup returns null (or false) when the skin lacks the
 * key, so the view goes on to its next source or its default.
 */
public final class SkinViewUtils {

    /** Alpha of an icon's pressed state: a light skin darkens less. */
    private static final int PRESSED_ALPHA = 0x80;
    private static final int PRESSED_ALPHA_LIGHT = 0xB2;

    private SkinViewUtils() {
    }

    /**
     * Puts the drawable on the image view; with a click state the pressed state shows a
     * see-through copy of it.
     */
    public static void setSkinImageDrawable(ImageView view, Drawable drawable, boolean hasClickState, boolean lightStyle) {
        if (view == null || drawable == null) {
            return;
        }
        if (hasClickState && drawable.getConstantState() != null) {
            Drawable pressed = drawable.getConstantState().newDrawable().mutate();
            pressed.setAlpha(lightStyle ? PRESSED_ALPHA_LIGHT : PRESSED_ALPHA);
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[] {android.R.attr.state_pressed}, pressed);
            selector.addState(new int[] {}, drawable);
            view.setImageDrawable(selector);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    /** A copy of the source drawable tinted in the skin's colour of the key; null without that colour. */
    @Nullable
    public static Drawable getSkinTintDrawable(PrioritySkin skin, Drawable src, String colorKey) {
        if (skin == null || src == null || TextUtils.isEmpty(colorKey)) {
            return null;
        }
        String color = skin.getSkinColor(colorKey);
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        Drawable copy = src.getConstantState() != null ? src.getConstantState().newDrawable() : src;
        Drawable tinted = DrawableCompat.wrap(copy.mutate());
        DrawableCompat.setTint(tinted, ColorUtils2.parseColor(color));
        return tinted;
    }

    @Nullable
    public static Drawable getSkinImage(PrioritySkin skin, String key) {
        if (skin == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return skin.getSkinDrawable(key);
    }

    @Nullable
    public static Drawable getBgSkinImage(PrioritySkin skin, String key) {
        return getSkinImage(skin, key);
    }

    public static Drawable getBgGradientSkinColor(PrioritySkin skin, @Nullable Map<String, Drawable> cache,
                                                  String startColorKey, String endColorKey) {
        return getBgGradientSkinColor(skin, cache, startColorKey, endColorKey, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * A gradient from the skin's start colour to its end colour; null if either is missing. Kept in
     * the cache under "start#end#orientation".
     */
    @Nullable
    public static Drawable getBgGradientSkinColor(PrioritySkin skin, @Nullable Map<String, Drawable> cache,
                                                  String startColorKey, String endColorKey,
                                                  GradientDrawable.Orientation orientation) {
        if (skin == null || TextUtils.isEmpty(startColorKey) || TextUtils.isEmpty(endColorKey)) {
            return null;
        }
        String startColor = skin.getSkinColor(startColorKey);
        String endColor = skin.getSkinColor(endColorKey);
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        String cacheKey = startColor + "#" + endColor + "#" + orientation;
        if (cache != null && cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }
        GradientDrawable drawable = new GradientDrawable(orientation,
                new int[] {ColorUtils2.parseColor(startColor), ColorUtils2.parseColor(endColor)});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (cache != null) {
            cache.put(cacheKey, drawable);
        }
        return drawable;
    }

    /** The skin's colour of the key as the view's background; false (view unchanged) without it. */
    public static boolean setBgSkinColor(PrioritySkin skin, @NonNull View view, String colorKey) {
        if (skin == null || TextUtils.isEmpty(colorKey)) {
            return false;
        }
        String color = skin.getSkinColor(colorKey);
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        view.setBackgroundColor(ColorUtils2.parseColor(color));
        return true;
    }

    /**
     * The view's background drawable (its shape) filled with the skin's colour of the key; false
     * (view unchanged) without the drawable or the colour.
     */
    public static boolean setBgDrawableSkinColor(PrioritySkin skin, @NonNull View view, Drawable drawable, String colorKey) {
        if (skin == null || drawable == null || TextUtils.isEmpty(colorKey)) {
            return false;
        }
        String color = skin.getSkinColor(colorKey);
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        int parsed = ColorUtils2.parseColor(color);
        Drawable bg = drawable.mutate();
        if (bg instanceof LayerDrawable && ((LayerDrawable) bg).getNumberOfLayers() > 0) {
            bg = ((LayerDrawable) bg).getDrawable(0);
        }
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(parsed);
        } else if (bg instanceof ColorDrawable) {
            ((ColorDrawable) bg).setColor(parsed);
        } else {
            bg.setColorFilter(parsed, PorterDuff.Mode.SRC_IN);
        }
        view.setBackgroundDrawable(drawable);
        return true;
    }

    /**
     * The image at the skin's URL of the key as the view's background: the backup drawable shows
     * until the image has loaded (and stays if it fails). False when the skin names no URL.
     */
    public static boolean loadBgSkinImageUrl(PrioritySkin skin, @NonNull final View view, String urlKey, Drawable backup) {
        if (skin == null || TextUtils.isEmpty(urlKey)) {
            return false;
        }
        final String url = skin.getSkinConfigValue(urlKey);
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        if (backup != null) {
            view.setBackgroundDrawable(backup);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                            }
                        });
                    }
                } catch (Exception e) {
                    // the backup stays
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "skin-bg").start();
        return true;
    }
}
