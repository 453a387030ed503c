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

    /**
     * The picture at imageUrl at the text's right end, widthDp x heightDp, once it has loaded; an
     * empty URL takes the text's compound drawables away.
     */
    public static void setRightDrawable(final Context context, final TextView textView, String imageUrl,
                                        final int widthDp, final int heightDp) {
        if (textView == null) {
            return;
        }
        if (StringUtils2.isEmpty(imageUrl)) {
            setRightDrawable(context, textView, (Drawable) null, widthDp, heightDp);
            return;
        }
        com.iqiyi.basepay.imageloader.ImageLoaderManager.loadUrl(context, imageUrl,
                new com.iqiyi.basepay.imageloader.AbstractImageLoader.ImageLoadListener() {
                    @Override
                    public void onSuccessResponse(android.graphics.Bitmap bitmap, String saveKey) {
                        if (bitmap != null) {
                            setRightDrawable(context, textView,
                                    new android.graphics.drawable.BitmapDrawable(textView.getResources(), bitmap), widthDp, heightDp);
                        }
                    }

                    @Override
                    public void onErrorResponse(int errCode) {
                    }
                });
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

    /** A solid background of color with each corner rounded by its own radius in dp. */
    public static void setRoundBackground(View view, int color, int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        float tl = StringUtils2.dp2px(context, topLeftDp);
        float tr = StringUtils2.dp2px(context, topRightDp);
        float br = StringUtils2.dp2px(context, bottomRightDp);
        float bl = StringUtils2.dp2px(context, bottomLeftDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(drawable);
    }

    /** A left-to-right gradient from startColor to endColor, all corners rounded by radiusDp. */
    public static void setBorderStyle(View view, int startColor, int endColor, int radiusDp) {
        setShadowStyle(view, startColor, endColor, radiusDp, radiusDp, radiusDp, radiusDp);
    }

    /** A left-to-right gradient from startColor to endColor, each corner rounded by its radius in dp. */
    public static void setShadowStyle(View view, int startColor, int endColor, int topLeftDp, int topRightDp,
                                      int bottomRightDp, int bottomLeftDp) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        BackgroundUtils.setGradientRoundBackground(view, startColor, endColor,
                StringUtils2.dp2px(context, topLeftDp), StringUtils2.dp2px(context, topRightDp),
                StringUtils2.dp2px(context, bottomRightDp), StringUtils2.dp2px(context, bottomLeftDp));
    }

    /** setShadowStyle's gradient with a radius per corner in dp. */
    public static void setGradientCorners(View view, int startColor, int endColor, int topLeftDp, int topRightDp,
                                          int bottomRightDp, int bottomLeftDp) {
        setShadowStyle(view, startColor, endColor, topLeftDp, topRightDp, bottomRightDp, bottomLeftDp);
    }

    /** A solid background of color with all corners rounded by radiusDp. */
    public static void setCornerBackground(View view, int color, float radiusDp) {
        setRoundBackground(view, color, radiusDp);
    }

    /** A left-to-right gradient from startColor to endColor, all corners rounded by radiusDp. */
    public static void setGradientBackground(View view, int startColor, int endColor, int radiusDp) {
        setBorderStyle(view, startColor, endColor, radiusDp);
    }

    /** The drawable of drawableId as the view's background; 0 leaves the background as it is. */
    public static void setBackgroundIcon(Context context, View view, int drawableId) {
        if (view != null && drawableId != 0) {
            view.setBackgroundResource(drawableId);
        }
    }
}
