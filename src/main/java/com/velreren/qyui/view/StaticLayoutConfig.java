/*
 * Holds the text, paint and sizing settings for one block of text and turns them into an android
 * StaticLayout through build(). It also acts as the CharSequence of that text by forwarding
 * charAt, length and subSequence to the source. Setters only record values. build() applies them
 * to the TextPaint, works out the layout width and the view width from the width mode, padding and
 * ems limits, and stores the result for getStaticLayout, getWidth and getContentWidth. Color
 * changes go straight to the paint through updateColor, so they show without a rebuild. clone() is
 * a shallow copy that shares the TextPaint and other object references with the original.
 */
package com.velreren.qyui.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velreren.qyui.config.AppConfig;
import com.velreren.qyui.screen.ScreenCompat;

@RequiresApi(api = Build.VERSION_CODES.M)
public class StaticLayoutConfig implements CharSequence, Cloneable {
    /**
     * When null, build() does not ask the builder to ellipsize.
     */
    private TextUtils.TruncateAt ellipsize;
    private int minWidthPixels;
    private int maxWidthPixels;
    /**
     * Width mode read by build(): -2 sizes to the text capped by maxWidthPixels, -1 takes
     * maxWidthPixels, and a positive value is a fixed width.
     */
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Width the view should take, set only by build(). It can exceed layoutWidth, which is the
     * padded width whose inner part goes to the builder.
     */
    private int viewWidth;
    private int gravity;
    private float lineSpacingExtra;
    private float lineSpacingMultiplier;
    private boolean includeFontPadding;
    private int maxLines;
    /**
     * Read by the view: 1 turns single-line mode on, 0 turns it off, and any other value leaves it
     * as it is.
     */
    private int singleLine;
    private int maxEms;
    private int minEms;
    private int lines;
    private CharSequence source;
    private TextPaint paint;
    private StaticLayout staticLayout;
    private int breakStrategy;
    private int layoutWidth;
    private int textSize;
    private int textColor;
    private Typeface typeface;
    private ColorStateList colorStateList;
    private int currentColor;
    /**
     * build() reads Integer.MIN_VALUE in boldStyle and textStyle as "no style chosen"; boldStyle 1
     * asks for bold.
     */
    private int boldStyle;
    private int textStyle;
    /**
     * Holds 1 or 0 once setUnderline is called; for any other value build() leaves the paint's
     * underline flag untouched.
     */
    private int underline;
    private int strikeThru;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Read by the view's applyGradient, which draws a gradient only when at least two colors are
     * present.
     */
    private int[] gradientColors;
    private int gradientAngle;

    public int[] getGradientColors() {
        return this.gradientColors;
    }

    public int getGradientAngle() {
        return this.gradientAngle;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUnderline(boolean underline) {
        if (underline) {
            this.underline = 1;
        } else {
            this.underline = 0;
        }

    }

    public void setStrikeThru(boolean strike) {
        if (strike) {
            this.strikeThru = 1;
        } else {
            this.strikeThru = 0;
        }

    }

    public void setBreakStrategy(int strategy) {
        this.breakStrategy = strategy;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return this.gravity;
    }

    public char charAt(int index) {
        return this.source.charAt(index);
    }

    public int getHeight() {
        return this.pixelHeight;
    }

    public int getLines() {
        return this.lines;
    }

    public int getWidth() {
        return this.viewWidth;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public int getSingleLine() {
        return this.singleLine;
    }

    public int length() {
        return this.source.length();
    }

    public StaticLayout getStaticLayout() {
        return this.staticLayout;
    }

    /**
     * Pushes the color to the paint at once. A later build() resets currentColor from textColor,
     * or from the ColorStateList default when one is set.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.updateColor(this.textColor);
    }

    public TextPaint getPaint() {
        return this.paint;
    }

    /**
     * Valid after build() and equal to the width handed to StaticLayout.Builder; for example,
     * layoutWidth 121 with padding 10 and 10 gives 101.
     */
    public int getContentWidth() {
        return this.layoutWidth - this.getPaddingLeft() - this.getPaddingRight();
    }

    public void setWidth(int width) {
        this.pixelWidth = width;
    }

    public void setMinWidth(int minpixels) {
        this.minWidthPixels = minpixels;
    }

    public CharSequence subSequence(int start, int end) {
        return this.source.subSequence(start, end);
    }


    /**
     * Object.clone copies each field value, so the copy shares the TextPaint, source and
     * StaticLayout objects. The catch cannot be reached while the class implements Cloneable.
     */
    protected StaticLayoutConfig clone() {
        try {
            StaticLayoutConfig copy = (StaticLayoutConfig) super.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHeight(int pixels) {
        this.pixelHeight = pixels;
    }

    /**
     * Also sets maxLines, so the builder stops at this count; the view's computeHeight pads the
     * height up to it.
     */
    public void setLines(int lines) {
        this.lines = lines;
        this.maxLines = lines;
    }

    public void setMaxEms(int maxems) {
        this.maxEms = maxems;
    }

    public void setMaxLines(int maxlines) {
        this.maxLines = maxlines;
    }

    public void setMaxWidth(int maxpixels) {
        this.maxWidthPixels = maxpixels;
    }

    public void setMinEms(int minems) {
        this.minEms = minems;
    }

    public void setPaddingBottom(int padding) {
        this.paddingBottom = padding;
    }

    public void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
    }

    public void setPaddingRight(int padding) {
        this.paddingRight = padding;
    }

    public void setPaddingTop(int padding) {
        this.paddingTop = padding;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTextStyle(int style) {
        this.textStyle = style;
    }

    public ColorStateList getTextColors() {
        return this.colorStateList;
    }

    /**
     * Returns true only when the color differs from the last one applied, so callers can skip a
     * redraw. It writes the paint directly, so the current layout draws in the new color without a
     * rebuild. The paint must be non-null.
     */
    public boolean updateColor(int color) {
        boolean changed = false;
        if (color != this.currentColor) {
            this.currentColor = color;
            this.paint.setColor(this.currentColor);
            changed = true;
        }

        return changed;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public StaticLayout build() {
        // Density is set before the size so the paint scales the text for the current screen.
        this.paint.density = ScreenCompat.getDensity();
        this.paint.setTextSize((float) this.textSize);
        // Chooses the style bits. When both fields are MIN_VALUE, only a non-default typeface is
        // applied, with style 0. boldStyle 1 with textStyle 2 gives 3 (the bold and italic bits),
        // boldStyle 1 alone gives 1, and otherwise textStyle is used as given.
        if (this.boldStyle == Integer.MIN_VALUE && this.textStyle == Integer.MIN_VALUE) {
            if (this.typeface != Typeface.DEFAULT) {
                this.applyTypefaceStyle(this.typeface, 0);
            }
        } else if (this.boldStyle == 1 && this.textStyle == 2) {
            this.applyTypefaceStyle(this.typeface, 3);
        } else if (this.boldStyle == 1) {
            this.applyTypefaceStyle(this.typeface, 1);
        } else if (this.textStyle != Integer.MIN_VALUE) {
            this.applyTypefaceStyle(this.typeface, this.textStyle);
        }

        if (this.underline == 1) {
            this.paint.setUnderlineText(true);
        } else if (this.underline == 0) {
            this.paint.setUnderlineText(false);
        }

        // A ColorStateList, when set, overrides textColor with its default color; state colors are
        // applied later through updateColor.
        this.currentColor = this.textColor;
        ColorStateList textColors = this.getTextColors();
        if (textColors != null) {
            this.currentColor = textColors.getDefaultColor();
        }

        this.paint.setColor(this.currentColor);
        if (this.strikeThru == 1) {
            this.paint.setStrikeThruText(true);
        } else if (this.strikeThru == 0) {
            this.paint.setStrikeThruText(false);
        }

        int horizontalPadding = this.getPaddingRight() + this.getPaddingLeft();

        // maxEms truncates the text, minEms widens the layout by a whole multiple of the text width
        int multiple = 1;
        // Ems limits apply only when maxEms exceeds minEms, or when only minEms is set and maxEms
        // is 0. Ems count characters here: maxEms 5 cuts "Hello world" to "Hello".
        if (this.maxEms > this.minEms || this.maxEms == 0 && this.minEms > 0) {
            if (this.maxEms > 0 && this.maxEms < this.source.length()) {
                this.source = this.source.subSequence(0, this.maxEms);
            }

            // The multiple ends as minEms divided by the source length in integer math. For
            // example, minEms 10 over 4 characters gives 2, which doubles the measured width.
            if (this.minEms > 0 && this.minEms > this.source.length()) {
                for (int i = 0; i < this.minEms - this.source.length(); ++i) {
                    multiple = this.minEms / this.source.length();
                }
            }
        }

        // The text width is rounded up before scaling, and padding is added once. For example,
        // 100.2 px with multiple 2 and padding 10 and 10 gives 101*2+20 = 222.
        this.layoutWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(this.source, this.paint)) * multiple + horizontalPadding;

        // With -2 and maxWidthPixels 150, a width of 222 becomes 150 for both layout and view.
        // minWidthPixels raises only viewWidth, and only when it is below maxWidthPixels.
        if (this.pixelWidth == -2) {
            this.layoutWidth = Math.min(this.layoutWidth, this.maxWidthPixels);
            this.viewWidth = this.layoutWidth;
            if (this.minWidthPixels < this.maxWidthPixels) {
                this.viewWidth = Math.max(this.viewWidth, this.minWidthPixels);
            }
        } else if (this.pixelWidth > 0) {
            this.layoutWidth = Math.min(this.layoutWidth, this.pixelWidth);
            this.viewWidth = this.pixelWidth;
        } else if (this.pixelWidth == -1) {
            this.viewWidth = this.maxWidthPixels;
            this.layoutWidth = Math.min(this.layoutWidth, this.viewWidth);
        }

        // Keeps the builder width from going negative. With padding 20 and layoutWidth 15,
        // layoutWidth becomes 20, so the text gets width 0.
        if (this.layoutWidth - horizontalPadding <= 0) {
            this.layoutWidth = horizontalPadding;
        }

        // Alignment is always normal here. Gravity is applied as draw offsets in the view's onDraw
        // instead.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(this.source, 0, this.source.length(), this.paint, this.layoutWidth - horizontalPadding).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier).setIncludePad(this.includeFontPadding).setMaxLines(this.maxLines).setBreakStrategy(this.breakStrategy);
        // The fallback line-spacing option exists from API 28. It is turned on only for apps that
        // target 28 or later.
        if (Build.VERSION.SDK_INT >= 28) {
            builder.setUseLineSpacingFromFallbacks(AppConfig.getContext().getApplicationInfo().targetSdkVersion >= 28);
        }
        if (ellipsize != null) {
            builder.setEllipsize(this.ellipsize);
            // Ellipsis width matches the text width given to the builder, without the padding.
            builder.setEllipsizedWidth(layoutWidth - horizontalPadding);
        }
        // The layout is stored so the view can pick it up through getStaticLayout.
        this.staticLayout = builder.build();
        return this.staticLayout;
    }


    /**
     * Applies style bits to the paint and fakes whatever the chosen typeface lacks. For style 3 on
     * a typeface whose getStyle reports 1, need is 2: no fake bold, and a skew of -0.25 stands in
     * for italic.
     */
    private void applyTypefaceStyle(@Nullable Typeface tf, int style) {
        boolean needsFakeBold = false;
        boolean needsFakeSkew = false;
        if (style > 0) {
            Typeface typeface;
            // A null typeface falls back to the default family in the requested style.
            if (tf == null) {
                typeface = Typeface.defaultFromStyle(style);
            } else {
                typeface = Typeface.create(tf, style);
            }

            this.paint.setTypeface(typeface);
            int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
            int need = style & ~typefaceStyle;
            needsFakeBold = (need & 1) != 0;
            needsFakeSkew = (need & 2) != 0;
            this.paint.setFakeBoldText(needsFakeBold);
            this.paint.setTextSkewX(needsFakeSkew ? -0.25F : 0F);
        } else {
            this.paint.setFakeBoldText(false);
            this.paint.setTextSkewX(0F);
            if(this.paint.getTypeface() != tf) {
                this.paint.setTypeface(tf);
            }
        }

    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.paint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * A null list resets the paint color to 0 through updateColor.
     */
    public void setTextColors(ColorStateList textColor) {
        this.colorStateList = textColor;
        if (this.colorStateList != null) {
            this.updateColor(this.colorStateList.getDefaultColor());
        } else {
            this.updateColor(0);
        }

    }


}
