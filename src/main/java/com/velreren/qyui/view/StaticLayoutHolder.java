/*
 * Measures and lays out a piece of text with a StaticLayout, keeping all text, paint, size and
 * padding settings in one object that also serves as a CharSequence over the text. Starting values
 * come from a Builder through the private constructor, and setters then change single values.
 * buildLayout applies the stored values to the shared TextPaint, works out the text and measured
 * widths, and builds and caches the StaticLayout. Most setters only store a value that takes
 * effect at the next buildLayout, while setCurrentColor, both setTextColor overloads and
 * setShadowLayer change the paint at once.
 */
package com.velreren.qyui.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.velreren.qyui.config.AppConfig;
import com.velreren.qyui.screen.ScreenCompat;

@RequiresApi(api = Build.VERSION_CODES.M)
public class StaticLayoutHolder implements CharSequence, Cloneable {

    /**
     * Text to lay out; buildLayout may replace it with its first maxEms characters, and the
     * CharSequence methods read this field, so they see the shortened text afterward.
     */
    private CharSequence mText;
    /**
     * Width in pixels including left and right padding, set by buildLayout; the StaticLayout is
     * given this minus the padding.
     */
    private int textWidth;
    /**
     * Width reported for measuring, set by buildLayout from the width mode; for a width that is
     * not -2, -1 or positive it keeps its earlier value.
     */
    private int measureWidth;
    private int textSize;
    private int textColor;
    private int maxLines;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * -2 means wrap content, -1 match parent and a positive value a fixed pixel width; any other
     * value leaves textWidth unclamped in buildLayout.
     */
    private int width;
    private int height;
    private int mMaxWidth;
    private int mMinWidth;
    private Typeface mTypeface;
    /**
     * mTextWeight and mTextStyle use Integer.MIN_VALUE to mean unset when buildLayout picks a
     * style.
     */
    private int mTextWeight;
    private int mTextStyle;
    /**
     * underLineText and strikeThruText are 1 for on and 0 for off; any other value makes
     * buildLayout leave the paint's flag as it was.
     */
    private int underLineText;
    private int strikeThruText;
    private int gravity;
    private TextUtils.TruncateAt mEllipsize;
    private int mBreakStrategy;
    private float mSpacingMult;
    private float mSpacingAdd;
    private boolean mIncludePad;
    private int mCurrentColor;
    /**
     * The same paint object the Builder held, also shared by clones; buildLayout and several
     * setters change it in place.
     */
    private TextPaint mTextPaint;
    private int mLines;
    private int[] colors;
    private int angle;
    private int maxEms;
    private int minEms;
    private ColorStateList mColorStateList;
    private int singleLine;

    /**
     * Set the flags of the paint according to the style.
     *
     * @param typeface could be null
     * @param style    an or-ed combination of the {@link Typeface}
     *                 {@link Typeface#BOLD} and {@link Typeface#ITALIC}
     */
    private void setTextStyle(@Nullable Typeface typeface, int style) {
        // A positive style builds a styled typeface, then fakes whatever style bits that typeface
        // lacks; for example, style BOLD_ITALIC with a tf that reports only BOLD leaves need as
        // ITALIC, so the paint gets skew -0.25 and no fake bold.
        if (style > 0) {
            Typeface tf;
            if (typeface == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(typeface, style);
            }

            mTextPaint.setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = style & ~typefaceStyle;
            mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // Zero or negative style clears fake bold and skew left by an earlier call, since the
            // paint keeps them between builds.
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSkewX(0);
            if (mTextPaint.getTypeface() != typeface) {
                mTextPaint.setTypeface(typeface);
            }
        }
    }


    /**
     * Null until buildLayout has run; later setters do not rebuild it.
     */
    public StaticLayout getStaticLayout() {
        return staticLayout;
    }

    private StaticLayout staticLayout;

    /**
     * Copies builder values by reference, so the text, paint, colors array and color list are the
     * same objects the Builder held.
     */
    private StaticLayoutHolder(Builder builder) {
        this.mText = builder.text;
        this.textSize = builder.textSize;
        this.mSpacingMult = builder.spacingMult;
        this.mSpacingAdd = builder.spacingAdd;
        this.textColor = builder.textColor;
        this.maxLines = builder.maxLines;
        this.paddingLeft = builder.paddingLeft;
        this.paddingRight = builder.paddingRight;
        this.paddingTop = builder.paddingTop;
        this.paddingBottom = builder.paddingBottom;
        this.width = builder.width;
        this.height = builder.height;
        this.mMaxWidth = builder.maxWidth;
        this.mMinWidth = builder.minWidth;
        this.mTypeface = builder.typeface;
        this.mTextPaint = builder.textPaint;
        this.mTextWeight = builder.textWeight;
        this.mTextStyle = builder.textStyle;
        this.underLineText = builder.underLineText;
        this.strikeThruText = builder.strikeThruText;
        this.gravity = builder.gravity;
        this.mEllipsize = builder.ellipsize;
        this.mIncludePad = builder.includePad;
        this.mBreakStrategy = builder.breakStrategy;
        this.mLines = builder.lines;
        this.colors = builder.colors;
        this.angle = builder.angle;
        this.maxEms = builder.maxEms;
        this.minEms = builder.minEms;
        this.mColorStateList = builder.colorStateList;
        this.singleLine = builder.singleLine;
    }

    /**
     * Holds the starting values that the private constructor copies field by field into the
     * holder.
     */
    public static class Builder {
        private CharSequence text;
        private int textSize;
        private float spacingMult;
        private float spacingAdd;
        private int textColor;
        private int maxLines;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;
        private int width;
        private int maxWidth;
        private int height;

        private int breakStrategy;
        private int underLineText;
        private int strikeThruText;
        private int minWidth;

        private Typeface typeface;
        private int textStyle;
        private int textWeight;

        private TextUtils.TruncateAt ellipsize;
        private int gravity;
        private TextPaint textPaint;
        private boolean includePad;

        private int angle;
        private int maxEms;
        private int minEms;
        private int singleLine;

        private int lines;
        private int[] colors;
        private ColorStateList colorStateList;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public StaticLayout buildLayout() {
        // Density and size are set again on every build, so a changed textSize takes effect here.
        mTextPaint.density = ScreenCompat.getDensity();
        mTextPaint.setTextSize(textSize);
        // Both unset applies a non-default typeface plainly; BOLD weight wins over style except
        // with ITALIC, which combines into BOLD_ITALIC; a non-BOLD weight with unset style changes
        // nothing, keeping the paint's earlier typeface and flags.
        if(this.mTextWeight == Integer.MIN_VALUE && this.mTextStyle == Integer.MIN_VALUE){
            if(this.mTypeface != Typeface.DEFAULT){
                setTextStyle(this.mTypeface, Typeface.NORMAL);
            }
        }else if(this.mTextWeight == Typeface.BOLD && this.mTextStyle == Typeface.ITALIC){
            setTextStyle(this.mTypeface, Typeface.BOLD_ITALIC);
        }else if(this.mTextWeight == Typeface.BOLD){
            setTextStyle(this.mTypeface, Typeface.BOLD);
        }else if(this.mTextStyle != Integer.MIN_VALUE){
            setTextStyle(this.mTypeface, this.mTextStyle);
        }
        if (underLineText == 1) {
            mTextPaint.setUnderlineText(true);
        } else if (underLineText == 0) {
            mTextPaint.setUnderlineText(false);
        }
        // A color state list, when present, overrides textColor with its default color, even after
        // setTextColor(int).
        mCurrentColor = this.textColor;
        ColorStateList colorList = getTextColorList();
        if (colorList != null) {
            mCurrentColor = colorList.getDefaultColor();
        }
        mTextPaint.setColor(mCurrentColor);
        if (strikeThruText == 1) {
            mTextPaint.setStrikeThruText(true);
        } else if (strikeThruText == 0) {
            mTextPaint.setStrikeThruText(false);
        }

        /*
         * 计算宽度
         * 获取的宽度 = 文字宽度 + paddingLeft + paddingRight
         */

        int padding = getPaddingRight() + getPaddingLeft();
        // Factor on the measured text width, used to widen short text toward minEms.
        int deta = 1;
        // Runs when maxEms exceeds minEms or only minEms is set; text longer than maxEms is cut to
        // maxEms characters, and non-empty text shorter than minEms gets deta = minEms / length by
        // integer division, so minEms 5 with 2 characters gives deta 2 and the width doubles
        // rather than growing by 2.5.
        if (maxEms > minEms || (maxEms == 0 && minEms > 0)) {
            if(maxEms > 0 && maxEms < this.mText.length()){
                this.mText = this.mText.subSequence(0, this.maxEms);
            }
            if(minEms > 0 && minEms > this.mText.length() && this.mText.length() > 0){
                for(int i = 0; i < minEms - mText.length(); i++){
                    deta = minEms / mText.length();
                }
            }
        }
        // The cast applies to the rounded width before multiplying: a desired width of 40.3
        // becomes 41, times deta 2 is 82, plus 10 padding gives 92.
        int textMeasureWidth = (int) Math.ceil(
                StaticLayout.getDesiredWidth(this.mText, mTextPaint)) * deta + padding;
        textWidth = textMeasureWidth;
        // Wrap content caps at mMaxWidth and reports the text width, raised to mMinWidth only when
        // mMinWidth is below mMaxWidth; text 92 with max 300 and min 120 gives textWidth 92 and
        // measureWidth 120.
        if (width == -2/*wrap_content*/) {
            textWidth = Math.min(textWidth, mMaxWidth);
            measureWidth = textWidth;
            if (mMinWidth < mMaxWidth) {
                measureWidth = Math.max(measureWidth, mMinWidth);
            }
        } else if (width > 0) {
            // A fixed width caps the text at that width, while the reported width is always the
            // fixed width itself.
            textWidth = Math.min(textWidth, width);
            measureWidth = width;
        } else if (width == -1/*match_parent*/) {
            // Match parent caps the text at mMaxWidth and reports mMaxWidth even when the text is
            // narrower.
            textWidth = Math.min(textWidth, mMaxWidth);
            measureWidth = mMaxWidth;
        }

        // Keeps the layout width below non-negative: with padding 10 and textWidth 6, textWidth
        // becomes 10 and the layout gets width 0.
        if (textWidth - padding <= 0) {
            textWidth = padding;
        }

        // Alignment is always ALIGN_NORMAL here, so gravity is only stored and returned by
        // getGravity; setLineSpacing takes the add value before the multiplier.
        final StaticLayout.Builder builder = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, textWidth -
                padding).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(mSpacingAdd, mSpacingMult) // add, mult
                .setIncludePad(mIncludePad).setMaxLines(maxLines).setBreakStrategy(mBreakStrategy);
        // setUseLineSpacingFromFallbacks exists from API 28, and it is turned on only when the
        // app's target SDK is 28 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setUseLineSpacingFromFallbacks(AppConfig.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES
                    .P);
        }
        // Ellipsizing uses the same padding-free width as the layout, so truncation happens at the
        // content edge.
        if (mEllipsize != null) {
            // The ellipsized width is the layout width, which excludes padding.
            builder.setEllipsize(mEllipsize).setEllipsizedWidth(textWidth - padding);
        }
        return staticLayout = builder.build();
    }

    @Override
    public char charAt(int i) {
        // Each CharSequence method delegates to mText and so reflects any maxEms cut made by
        // buildLayout.
        return mText.charAt(i);
    }

    public int getAngle() {
        return angle;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return mEllipsize;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getLines() {
        return mLines;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getSingleLine() {
        return singleLine;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getTextColor() {
        return textColor;
    }

    public ColorStateList getTextColorList() {
        return mColorStateList;
    }

    public TextPaint getTextPaint() {
        return mTextPaint;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Content width, using the current padding; if padding changed since the last build, this no
     * longer matches the width given to the layout.
     */
    public int getTextWidth() {
        return textWidth - getPaddingLeft() - getPaddingRight();
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int length() {
        return mText.length();
    }

    public void setBreakStrategy(int breakStrategy) {
        mBreakStrategy = breakStrategy;
    }

    /**
     * Changes the paint right away and returns true only when the new color differs from the
     * current one.
     */
    public boolean setCurrentColor(int mainColorState) {
        if (mainColorState != mCurrentColor) {
            mCurrentColor = mainColorState;
            mTextPaint.setColor(mCurrentColor);
            return true;
        }
        return false;
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        mEllipsize = ellipsize;
    }

    public void setGradientColors(int[] gradientColors, int angle) {
        colors = gradientColors;
        this.angle = angle;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets both the exact line count and the cap that buildLayout passes to the layout.
     */
    public void setLines(int lines) {
        mLines = lines;
        maxLines = lines;
    }

    public void setMinEms(int minEms) {
        this.minEms = minEms;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mTextPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Stored as 1 or 0 and applied to the paint only in buildLayout.
     */
    public void setStrikeThruText(boolean state) {
        strikeThruText = state ? 1 : 0;
    }

    public void setText(CharSequence text) {
        this.mText = text;
    }

    /**
     * Updates the paint now, but a color state list that is still set replaces this color at the
     * next buildLayout.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        setCurrentColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextWeight(int textWeight) {
        this.mTextWeight = textWeight;
    }

    public void setTypeface(Typeface typeface) {
        this.mTypeface = typeface;
    }

    public void setUnderLineText(boolean config) {
        underLineText = config ? 1 : 0;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setmMinWidth(int mMinWidth) {
        this.mMinWidth = mMinWidth;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mText.subSequence(start, end);
    }

    @Override
    protected StaticLayoutHolder clone() {
        StaticLayoutHolder layoutHolder = null;
        try {
            layoutHolder = (StaticLayoutHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return layoutHolder;
    }

    /**
     * Keeps the current angle, unlike the two-argument overload.
     */
    public void setGradientColors(int[] gradientColors) {
        colors = gradientColors;
    }

    /**
     * A null list sets the current color to 0, fully transparent, until setTextColor(int) is
     * called or buildLayout applies textColor.
     */
    public void setTextColor(ColorStateList mColorStateList) {
        this.mColorStateList = mColorStateList;
        if (mColorStateList != null) {
            setCurrentColor(mColorStateList.getDefaultColor());
        } else {
            setCurrentColor(0);
        }
    }

    /**
     * Only stored; buildLayout reads it in its style choice, where Integer.MIN_VALUE means unset.
     */
    public void setTextStyle(int mTextStyle) {
        this.mTextStyle = mTextStyle;
    }
}
