package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import com.iqiyi.basepay.imageloader.ImageLoader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The cashier views' light/dark pairs: each call gets the light and the dark value and puts the
 * one of the screen's mode (the system's night mode, as the view's resources say) on the view.
 * Sizes are in dp. Pictures by skin key are ThemeManager's drawables; a key with none clears.
 * A colour key names its pair itself: "color_" light ARGB "_" dark ARGB, e.g. color_ff040f26_dbffffff;
 * another key is the skin's colour (ThemeManager).
 */
public class SkinUtils {

    public static boolean isDarkMode(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    private static int pick(View view, int lightColor, int darkColor) {
        return isDarkMode(view.getContext()) ? darkColor : lightColor;
    }

    public static void setTextColor(TextView textView, int lightColor, int darkColor) {
        if (textView != null) {
            textView.setTextColor(pick(textView, lightColor, darkColor));
        }
    }

    public static void setTextColors(TextView textView, int lightColor, int darkColor) {
        setTextColor(textView, lightColor, darkColor);
    }

    public static void applyTextStyle(TextView textView, int lightColor, int darkColor) {
        setTextColor(textView, lightColor, darkColor);
    }

    public static void applyTextColor(TextView textView, int lightColor, int darkColor) {
        setTextColor(textView, lightColor, darkColor);
    }

    public static void setBackgroundColors(View view, int lightColor, int darkColor) {
        if (view != null) {
            view.setBackgroundColor(pick(view, lightColor, darkColor));
        }
    }

    /** A solid background of the mode's colour with round corners (radius in dp, 0 for none). */
    public static void applyBackground(View view, int lightColor, int darkColor, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(pick(view, lightColor, darkColor));
        if (radiusDp > 0) {
            drawable.setCornerRadius(StringUtils2.dp2px(view.getContext(), radiusDp));
        }
        view.setBackground(drawable);
    }

    /** A left-to-right gradient from startColor to endColor with round corners (radius in dp). */
    public static void setGradientBackground(View view, int startColor, int endColor, int radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        if (radiusDp > 0) {
            drawable.setCornerRadius(StringUtils2.dp2px(view.getContext(), radiusDp));
        }
        view.setBackground(drawable);
    }

    /**
     * The skin's picture for imageKey at the text's end, widthDp x heightDp; an empty key, a
     * negative size or a key the skin has no picture for clears it.
     */
    public static void setRightIcon(TextView textView, String imageKey, float widthDp, float heightDp) {
        if (textView == null) {
            return;
        }
        Drawable drawable = null;
        if (!CommonUtils.isEmpty(imageKey) && widthDp > 0 && heightDp > 0) {
            int id = ThemeManager.getInstance().getDrawableId(imageKey);
            if (id != 0) {
                drawable = textView.getResources().getDrawable(id);
            }
        }
        ViewStyleUtils.setRightDrawable(textView.getContext(), textView, drawable, Math.round(widthDp), Math.round(heightDp));
    }

    /** The mode's colour of a colour key. */
    public static int getColorByKey(Context context, String key) {
        if (key != null && key.startsWith("color_")) {
            String[] parts = key.split("_");
            if (parts.length == 3) {
                try {
                    int light = (int) Long.parseLong(parts[1], 16);
                    int dark = (int) Long.parseLong(parts[2], 16);
                    return isDarkMode(context) ? dark : light;
                } catch (NumberFormatException e) {
                    // not a pair: the skin's colour of that name
                }
            }
        }
        return ThemeManager.getInstance().getColor(key);
    }

    public static void setTextColorSkin(TextView textView, String colorKey) {
        if (textView != null) {
            textView.setTextColor(getColorByKey(textView.getContext(), colorKey));
        }
    }

    public static void setTextColorByKey(TextView textView, String colorKey) {
        setTextColorSkin(textView, colorKey);
    }

    public static void setBackgroundByKey(View view, String colorKey) {
        if (view != null) {
            view.setBackgroundColor(getColorByKey(view.getContext(), colorKey));
        }
    }

    /** The skin's picture for imageKey; a key the skin has no picture for leaves the view as it is. */
    public static void setImageSkin(ImageView imageView, String imageKey) {
        if (imageView == null) {
            return;
        }
        int id = ThemeManager.getInstance().getDrawableId(imageKey);
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }

    public static void setBackgroundColor(View view, int lightColor, int darkColor) {
        setBackgroundColors(view, lightColor, darkColor);
    }

    /** A divider's colour of the mode, its corners rounded by radiusDp (0: square). */
    public static void setDividerStyle(View view, int lightColor, int darkColor, float radiusDp) {
        applyBackground(view, lightColor, darkColor, radiusDp);
    }

    /** The mode's gradient of the light pair or the dark pair, corners rounded by radiusDp. */
    public static void setGradientBackground(View view, int lightStart, int lightEnd, int darkStart, int darkEnd, int radiusDp) {
        if (view == null) {
            return;
        }
        boolean dark = isDarkMode(view.getContext());
        setGradientBackground(view, dark ? darkStart : lightStart, dark ? darkEnd : lightEnd, radiusDp);
    }

    /** A framed button: a stroke of strokeDp in the mode's stroke colour over the mode's fill. */
    public static void setButtonStyle(TextView view, int strokeDp, int lightStroke, int darkStroke,
                                      int lightFill, int darkFill, int radiusDp) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        boolean dark = isDarkMode(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(dark ? darkFill : lightFill);
        drawable.setStroke(StringUtils2.dp2px(context, strokeDp), dark ? darkStroke : lightStroke);
        drawable.setCornerRadius(StringUtils2.dp2px(context, radiusDp));
        view.setBackground(drawable);
    }

    /** The text's colour from the mode's colour resource. */
    public static void setTextColorResources(TextView textView, int lightColorRes, int darkColorRes) {
        if (textView != null) {
            int res = isDarkMode(textView.getContext()) ? darkColorRes : lightColorRes;
            textView.setTextColor(textView.getResources().getColor(res));
        }
    }

    /** The picture of the mode's drawable resource. */
    public static void setImageDrawables(ImageView imageView, int lightDrawable, int darkDrawable) {
        if (imageView != null) {
            imageView.setImageResource(isDarkMode(imageView.getContext()) ? darkDrawable : lightDrawable);
        }
    }

    /** The mode's picture URL, loaded by the pay SDK's image loader; an empty dark URL uses the light one. */
    public static void setImageUrl(ImageView imageView, String lightUrl, String darkUrl) {
        if (imageView == null) {
            return;
        }
        String url = isDarkMode(imageView.getContext()) && !CommonUtils.isEmpty(darkUrl) ? darkUrl : lightUrl;
        if (!CommonUtils.isEmpty(url)) {
            imageView.setTag(url);
            ImageLoader.loadImage(imageView);
        }
    }

    public static void setImageUrls(ImageView imageView, String lightUrl, String darkUrl) {
        setImageUrl(imageView, lightUrl, darkUrl);
    }

    /**
     * A text shadow in the mode's colour (the first of its pair: light, light2, dark, dark2) at
     * dx/dy, blurred by the mode's radius (light, dark).
     */
    public static void setTextShadow(TextView textView, int lightColor, int lightColor2, int darkColor, int darkColor2,
                                     int dx, int dy, int lightRadius, int darkRadius) {
        if (textView == null) {
            return;
        }
        boolean dark = isDarkMode(textView.getContext());
        textView.setShadowLayer(dark ? darkRadius : lightRadius, dx, dy, dark ? darkColor : lightColor);
    }

    public static void setRoundBackground(View view, int lightColor, int darkColor, float radiusDp) {
        applyBackground(view, lightColor, darkColor, radiusDp);
    }
}
