/*
 * Extends TextView so that text given as a StaticLayoutConfig is drawn from that config's prebuilt
 * StaticLayout; any other text uses normal TextView behavior. setText stores the config and its
 * layout. After that, each overridden setter calls the TextView version, replaces the config with
 * a clone carrying the new value, rebuilds the layout, and calls updateLayout or requestLayout.
 * updateLayout caches the measured width and height that onMeasure reports. onDraw places the
 * layout by padding and gravity and can apply a gradient shader. On every path that sets them,
 * textLayout is non-null only while config is non-null.
 */
package com.velreren.qyui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StaticLayoutTextView extends TextView {
    /**
     * When null, drawing, measuring and line counting use the plain TextView path.
     */
    private Layout textLayout = null;
    private StaticLayoutConfig config;
    /**
     * Cached by updateLayout from config.getWidth() and computeHeight, and reported by onMeasure
     * as they are.
     */
    private int measuredWidth;
    private int measuredHeight;
    private boolean applyingSingleLine;

    public StaticLayoutTextView(Context context) {
        this(context, null);
    }

    public StaticLayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    private void updateLayout() {
        // A config never built has no layout: the plain TextView path measures instead.
        if (textLayout == null) {
            requestLayout();
            return;
        }
        // setSingleLine can lead back into this view's overridden setters and so into
        // updateLayout. The flag keeps that nested call from applying single-line mode again.
        if (!applyingSingleLine) {
            applyingSingleLine = true;
            if (config.getSingleLine() == 1) {
                setSingleLine();
            } else if (config.getSingleLine() == 0) {
                setSingleLine(false);
            }
            applyingSingleLine = false;
        }
        // requestLayout runs only when the size changed, for example when the width stays 200 but
        // the height goes from 52 to 72. A redraw is requested every time, since color or style
        // can change without a size change.
        int measuredHeight = measureHeight(config, textLayout);
        if (measuredWidth != config.getWidth() || this.measuredHeight != measuredHeight) {
            measuredWidth = config.getWidth();
            this.measuredHeight = measuredHeight;
            requestLayout();
        }
        invalidate();
    }

    private int measureHeight(StaticLayoutConfig config, Layout layout) {
        return computeHeight(config, layout);
    }

    /**
     * The callers only reach this with a non-null, stateful list. The color for the current
     * drawable state falls back to 0, and the view redraws only when the paint color actually
     * changed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void refreshTextColor() {
        int currentTextColor = config.getTextColors().getColorForState(getDrawableState(), 0);
        final boolean changed = config.updateColor(currentTextColor);
        if (changed) invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The guard is needed because the config methods it reaches are marked for API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (config != null && config.getTextColors() != null && config.getTextColors().isStateful()) {
                refreshTextColor();
            }
        }
    }

    @Override
    public int getLineCount() {
        return (textLayout != null) ? textLayout.getLineCount() : super.getLineCount();
    }

    @Override
    public TextPaint getPaint() {
        if (config != null && textLayout != null) {
            return textLayout.getPaint();
        } else {
            return super.getPaint();
        }
    }

    /**
     * Returns the config itself, whose characters come from its source; the TextView's own text
     * was cleared in setText.
     */
    @Override
    public CharSequence getText() {
        return config != null ? config : super.getText();
    }

    /**
     * Prefers the config's layout and otherwise uses the TextView's own layout.
     */
    Layout getTextLayout() {
        return textLayout != null ? textLayout : getLayout();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        if (textLayout != null) {
            float left = 0;
            float top = 0;
            canvas.save();
            // Only the exact values CENTER_HORIZONTAL, CENTER_VERTICAL and CENTER match. A gravity
            // combined with other flags such as TOP falls to the default top-left placement.
            switch (config.getGravity()) {
                case Gravity.CENTER_HORIZONTAL:
                    int contentWidth = config.getWidth() - config.getContentWidth() - config.getPaddingLeft() - config.getPaddingRight();
                    // With view width 200, content width 100 and padding 10 on each side, the
                    // slack is 80, so left = 100 - 50 + 5 - 5 = 50. With no slack, the text starts
                    // at paddingLeft. Integer division rounds each half down.
                    left = contentWidth <= 0 ? config.getPaddingLeft() : (config.getWidth() / 2 - config.getContentWidth() / 2 + config.getPaddingLeft() / 2 - config.getPaddingRight() / 2);
                    top = config.getPaddingTop();
                    break;
                case Gravity.CENTER_VERTICAL:
                    left = config.getPaddingLeft();
                    // With height 100, layout height 40, top padding 8 and bottom padding 4, top =
                    // 50 - 20 + 4 - 2 = 32. Text taller than the view starts at paddingTop.
                    top = config.getHeight() - textLayout.getHeight() <= 0 ? config.getPaddingTop() : (config.getHeight() / 2 - textLayout.getHeight() / 2 + config.getPaddingTop() / 2 - config.getPaddingBottom() / 2);
                    break;
                case Gravity.CENTER:
                    int contentWidth1 = config.getWidth() - config.getContentWidth() - config.getPaddingLeft() - config.getPaddingRight();
                    left = contentWidth1 <= 0 ? config.getPaddingLeft() : (config.getWidth() / 2 - config.getContentWidth() / 2 + config.getPaddingLeft() / 2 - config.getPaddingRight() / 2);
                    top = config.getHeight() - textLayout.getHeight() <= 0 ? config.getPaddingTop() : (config.getHeight() / 2 - textLayout.getHeight() / 2 + config.getPaddingTop() / 2 - config.getPaddingBottom() / 2);
                    break;
                default:
                    left = config.getPaddingLeft();
                    top = config.getPaddingTop();
                    break;
            }
            // The shader must be on the paint before textLayout.draw, since the layout draws with
            // that same paint.
            applyGradient();
            // Adding the scroll offsets keeps the text in place relative to the view's content.
            canvas.translate(getScrollX() + left, getScrollY() + top);
            textLayout.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Builds a new LinearGradient over the view's full size before each draw and sets it on the
     * config's paint.
     */
    private void applyGradient() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] gradientColors = config.getGradientColors();
            if (gradientColors != null && gradientColors.length >= 2) {
                int x0 = 0, y0 = 0, x1 = 0, y1 = 0;

                LinearGradient linearGradient;
                if (config != null && textLayout != null) {
                    // the angle picks the start and end corners of the gradient
                    int gradientAngle = config.getGradientAngle();
                    // Start and end points follow the angle, with y growing downward. 90 runs
                    // bottom to top, 270 top to bottom, 180 right to left, 45 bottom-left to
                    // top-right, and 315 top-left to bottom-right. 0 and any unlisted angle run
                    // left to right.
                    switch (gradientAngle) {
                        case 45:
                            y0 = getHeight();
                            x1 = getWidth();
                            break;
                        case 90:
                            y0 = getHeight();
                            break;
                        case 135:
                            x0 = getWidth();
                            y0 = getHeight();
                            break;
                        case 180:
                            x0 = getWidth();
                            break;
                        case 225:
                            x0 = getWidth();
                            y1 = getHeight();
                            break;
                        case 270:
                            y1 = getHeight();
                            break;
                        case 315:
                            y1 = getHeight();
                            x1 = getWidth();
                            break;
                        default:
                            x1 = getWidth();
                            break;
                    }
                }
                // A null positions array spaces the colors evenly, and REPEAT tiles them beyond
                // the end points.
                linearGradient = new LinearGradient(x0, y0, x1, y1, gradientColors, null, Shader.TileMode.REPEAT);
                config.getPaint().setShader(linearGradient);
            }
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and reports the sizes cached by updateLayout.
        if (config != null && textLayout != null) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void setBreakStrategy(int breakStrategy) {
        // This sequence is shared by the other setters. The TextView takes the value first. A
        // clone then takes it, so the instance passed to setText keeps its own fields while still
        // sharing the TextPaint. Finally the layout is rebuilt and the cached size refreshed.
        super.setBreakStrategy(breakStrategy);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setBreakStrategy(breakStrategy);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setGravity(int gravity) {
        // The rebuild keeps the config's other values; the new gravity takes effect through the
        // offsets in onDraw.
        super.setGravity(gravity);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setGravity(gravity);
            textLayout = config.build();
            requestLayout();
        }
    }

    @Override
    public void setHeight(int pixels) {
        super.setHeight(pixels);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setHeight(pixels);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setLines(int lines) {
        // The config's setLines also caps maxLines, and computeHeight adds a line height for each
        // line below the count.
        super.setLines(lines);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setLines(lines);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setMaxEms(int maxems) {
        // In the config, ems count characters: the text is cut to maxEms characters or its width
        // is multiplied for minEms.
        super.setMaxEms(maxems);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setMaxEms(maxems);
            textLayout = config.build();
            requestLayout();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setMaxLines(maxlines);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setMaxWidth(maxpixels);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setMinEms(int minems) {
        super.setMinEms(minems);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setMinEms(minems);
            textLayout = config.build();
            requestLayout();
        }
    }

    @Override
    public void setMinWidth(int minpixels) {
        super.setMinWidth(minpixels);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setMinWidth(minpixels);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The padding is copied into the config because layout width and draw offsets read the
        // config's copies, not the view's.
        super.setPadding(left, top, right, bottom);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setPaddingLeft(left);
            config.setPaddingTop(top);
            config.setPaddingRight(right);
            config.setPaddingBottom(bottom);
            textLayout = config.build();
            updateLayout();
        }

    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // The shadow is set on the config's paint, which the rebuilt layout draws with.
        super.setShadowLayer(radius, dx, dy, color);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setShadowLayer(radius, dx, dy, color);
            textLayout = config.build();
            updateLayout();
        }
    }

    /**
     * This is not a TextView override, so it has an effect only while a config is set.
     */
    public void setStrikeThruText(boolean strikeThru) {
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setStrikeThru(strikeThru);
            textLayout = config.build();
            updateLayout();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The config is kept by reference, not cloned, and its last built layout is used. The
        // TextView's own text is cleared. Any other text drops the config, so drawing, measuring
        // and getText go back to TextView.
        if (text instanceof StaticLayoutConfig) {
            super.setText(null, type);
            config = (StaticLayoutConfig) text;
            textLayout = config.getStaticLayout();
            updateLayout();
        } else {
            super.setText(text, type);
            config = null;
            textLayout = null;
            requestLayout();
        }
    }

    @Override
    public void setTextColor(int color) {
        // There is no rebuild: updateColor sets the color on the TextPaint the current layout
        // already draws with.
        super.setTextColor(color);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setTextColor(color);
            updateLayout();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Colors for specific states are applied later, when drawableStateChanged calls
        // refreshTextColor.
        super.setTextColor(colors);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setTextColors(colors);
            updateLayout();
        }
    }

    @Override
    public void setTextSize(float size) {
        // The cast truncates, so 14.7 becomes 14, and build() gives that value straight to the
        // paint's setTextSize.
        super.setTextSize(size);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setTextSize((int) size);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setTypeface(tf);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        super.setTypeface(tf, style);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setTypeface(tf);
            config.setTextStyle(style);
            textLayout = config.build();
            updateLayout();
        }
    }

    /**
     * Like setStrikeThruText, this has an effect only while a config is set.
     */
    public void setUnderLineText(boolean underline) {
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setUnderline(underline);
            textLayout = config.build();
            updateLayout();
        }
    }

    @Override
    public void setWidth(int pixels) {
        // A positive value fixes the config's view width; -1 and -2 select the other width modes
        // in build().
        super.setWidth(pixels);
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config = config.clone();
            config.setWidth(pixels);
            textLayout = config.build();
            updateLayout();
        }
    }

    @SuppressLint("NewApi")
    private int computeHeight(StaticLayoutConfig config, @NonNull Layout layout) {
        int desiredHeight = layout.getHeight();
        int linesCount = layout.getLineCount();

        desiredHeight = desiredHeight + (config.getPaddingBottom() + config.getPaddingTop() + getCompoundPaddingTop() + getCompoundPaddingBottom());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getMaxHeight() > 0) {
            desiredHeight = Math.min(desiredHeight, getMaxHeight());
        }
        if (config.getLines() > 0) {
            if (linesCount < config.getLines()) {
                desiredHeight = desiredHeight + getLineHeight() * (config.getLines() - linesCount);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            desiredHeight = Math.max(desiredHeight, getMinHeight());
        }
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        return desiredHeight;
    }


}
