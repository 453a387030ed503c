/*
 * Text view drawn as a tag, with background, corners, stroke, text colors and an optional icon
 * taken from XML attributes or from setters. initAttributes builds a state-list background from
 * two GradientDrawables: the outline drawable for the selected or pressed state, and the solid
 * drawable as the fallback. It also builds a ColorStateList for the text when both tag colors are
 * non-zero. The public setters change the solid drawable; setSolidColor and setRadius also install
 * it as the whole background, so the state-list background stops showing after either call.
 */
package com.iqiyi.commonwidget.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.R;

/**
 * Tag.
 */
public class AcgTagView extends AppCompatTextView {

    /**
     * Fill for the default state; the default layer of the state list wraps this same instance, so
     * changes made by the setters show there too.
     */
    private GradientDrawable solidDrawable;
    /**
     * Fill for the selected or pressed state; it is added to the state list only when the pressed
     * solid color is non-zero.
     */
    private GradientDrawable outlineDrawable;
    private StateListDrawable stateDrawable;
    /**
     * Uniform radius in pixels; when it is non-zero, applyCornerRadii uses it in place of the four
     * per-corner radii.
     */
    private int cornerRadius;
    /**
     * Stroke width in pixels from XML, applied to both state drawables; setStrokeColorAndWidth
     * uses its own parameter and leaves this field unchanged.
     */
    private int strokeWidth;

    public AcgTagView(Context context) {
        this(context, null);
    }

    public AcgTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AcgTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // For every attribute below, a default of 0 stands for "not set".
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AcgTagView);
        int strokeColor = array.getColor(R.styleable.AcgTagView_tagStrokeColor, 0);
        cornerRadius = array.getDimensionPixelSize(R.styleable.AcgTagView_tagRadius, 0);
        int cornerRadiusLT = array.getDimensionPixelSize(R.styleable.AcgTagView_tagLeftTopRadius, 0);
        int cornerRadiusLB = array.getDimensionPixelSize(R.styleable.AcgTagView_tagLeftBottomRadius, 0);
        int cornerRadiusRT = array.getDimensionPixelSize(R.styleable.AcgTagView_tagRightTopRadius, 0);
        int cornerRadiusRB = array.getDimensionPixelSize(R.styleable.AcgTagView_tagRightBottomRadius, 0);
        strokeWidth = array.getDimensionPixelSize(R.styleable.AcgTagView_tagStrokeWidth, 0);

        int normalTagColor = array.getColor(R.styleable.AcgTagView_tagNormalTagColor, 0);
        int selectedTagColor = array.getColor(R.styleable.AcgTagView_tagSelectedTagColor, 0);
        int normalColor = array.getColor(R.styleable.AcgTagView_tagNormalSolidColor, 0);
        int selectedColor = array.getColor(R.styleable.AcgTagView_tagPressedSolidColor, 0);
        // Decides whether the outline background and the highlight text color attach to the
        // selected state or to the pressed state.
        boolean isSelected = array.getBoolean(R.styleable.AcgTagView_tagIsSelected, false);

        Drawable iconDrawable = array.getDrawable(R.styleable.AcgTagView_tagDrawable);
        array.recycle();

        stateDrawable = new StateListDrawable();
        solidDrawable = new GradientDrawable();
        outlineDrawable = new GradientDrawable();

        // A StateListDrawable uses the first entry that matches, and an empty state set matches
        // everything. The pressed or selected entry must therefore be added before the default
        // entry, or it would never be reached. The radius arguments are passed as LT, LB, RB, RT.
        addStateDrawable(cornerRadiusLT, cornerRadiusLB, cornerRadiusRB, cornerRadiusRT, strokeColor, selectedColor, isSelected);
        addNormalState(cornerRadiusLT, cornerRadiusLB, cornerRadiusRB, cornerRadiusRT, strokeColor, normalColor);
        setBackgroundDrawable(stateDrawable);

        if (iconDrawable != null) {
            // Assumes a bitmap drawable; any other drawable type throws ClassCastException at this
            // cast.
            BitmapDrawable bd = (BitmapDrawable) iconDrawable;
            ImageSpan span = new ImageSpan(getContext(), bd.getBitmap());
            String s = "[icon]";
            SpannableString ss = new SpannableString(s);
            // The span covers all six characters of the placeholder, so the whole text is drawn as
            // the image and any text set in XML is replaced.
            ss.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
        }

        // If either tag color is 0, the text color is left untouched and the tag does not take
        // clicks.
        if (normalTagColor == 0 || selectedTagColor == 0) {
            setClickable(false);
        } else {
            setClickable(true);
            ColorStateList stateList;
            // In selected mode only state_selected gets the highlight color; otherwise pressing
            // also shows it. The empty state set comes last as the fallback.
            if (isSelected) {
                int[][] states = {
                        {android.R.attr.state_selected},
                        {}
                };
                int[] colors = {
                        selectedTagColor,
                        normalTagColor
                };
                stateList = new ColorStateList(states, colors);
            } else {
                int[][] states = {
                        {android.R.attr.state_selected},
                        {android.R.attr.state_pressed},
                        {}
                };
                int[] colors = {
                        selectedTagColor,
                        selectedTagColor,
                        normalTagColor
                };
                stateList = new ColorStateList(states, colors);
            }
            setTextColor(stateList);
        }
    }

    /**
     * 设置圆角
     *
     * @param radiusLT 左上角
     * @param radiusLB 左下角
     * @param radiusRT 右上角
     * @param radiusRB 右下角
     */
    public void setRadius(int radiusLT, int radiusLB, int radiusRT, int radiusRB) {
        // GradientDrawable takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. For example, setRadius(8, 0, 8, 0) gives {8,8,8,8,0,0,0,0}, which rounds
        // only the top corners.
        solidDrawable.setCornerRadii(new float[]{radiusLT, radiusLT, radiusRT, radiusRT, radiusRB, radiusRB, radiusLB, radiusLB});
        // Replaces the state-list background with the bare solid drawable, so the pressed and
        // selected backgrounds no longer appear.
        setBackgroundDrawable(solidDrawable);
    }

    /**
     * 设置文字颜色
     */
    public void setSelectedTextColor(int colorInt, int selectedColor) {
        // Both arguments are color resource IDs and are resolved here. A resolved value of 0
        // disables clicking, as in the XML path. This path always uses the variant that highlights
        // both pressed and selected.
        int colorNormal = getResources().getColor(colorInt);
        int colorSelected = getResources().getColor(selectedColor);
        if (colorNormal == 0 || colorSelected == 0) {
            setClickable(false);
        } else {
            setClickable(true);
            int[][] states = {
                    {android.R.attr.state_selected},
                    {android.R.attr.state_pressed},
                    {}
            };
            int[] colors = {
                    colorSelected,
                    colorSelected,
                    colorNormal
            };
            ColorStateList stateList = new ColorStateList(states, colors);
            setTextColor(stateList);
        }

    }

    /**
     * 设置实心颜色的tag
     */
    public void setSolidColor(int colorInt) {
        // Takes a color value, not a resource ID.
        solidDrawable.setColor(colorInt);
        setBackgroundDrawable(solidDrawable);
    }

    /**
     * 设置描边
     */
    public void setStrokeColorAndWidth(int strokeWidth, int strokeColor) {
        // The width is in pixels, but the color is a resource ID. Only the solid drawable changes;
        // the outline drawable keeps its stroke from XML.
        solidDrawable.setStroke(strokeWidth, getResources().getColor(strokeColor));
    }

    /**
     * 设置tag图标
     */
    public void setTextDrawable(int drawableId) {
        // 0 means no icon; otherwise the same six-character placeholder approach as in
        // initAttributes is used.
        if (drawableId != 0) {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(drawableId);
            ImageSpan span = new ImageSpan(getContext(), drawable.getBitmap());
            String s = "[icon]";
            SpannableString ss = new SpannableString(s);
            ss.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
        }
    }

    private void addNormalState(int cornerRadiusLT, int cornerRadiusLB, int cornerRadiusRB,
                                int cornerRadiusRT, int strokeColor, int color) {
        solidDrawable.setColor(color);
        solidDrawable.setStroke(strokeWidth, strokeColor);
        applyCornerRadii(solidDrawable, cornerRadiusLT, cornerRadiusLB, cornerRadiusRB, cornerRadiusRT);
        LayerDrawable layerDrawableNormal = new LayerDrawable(new Drawable[]{solidDrawable});
        // The empty state set makes this the fallback entry for every state that is not matched
        // earlier.
        stateDrawable.addState(new int[]{}, layerDrawableNormal);
    }

    private void addStateDrawable(int cornerRadiusLT, int cornerRadiusLB, int cornerRadiusRB,
                                  int cornerRadiusRT, int strokeColor, int color, boolean isSelected) {
        // With a pressed color of 0, no extra entry is added, so the background looks the same in
        // every state.
        if (color != 0) {
            outlineDrawable.setColor(color);
            outlineDrawable.setStroke(strokeWidth, strokeColor);
            applyCornerRadii(outlineDrawable, cornerRadiusLT, cornerRadiusLB, cornerRadiusRB, cornerRadiusRT);
            LayerDrawable layerDrawableSelected = new LayerDrawable(new Drawable[]{outlineDrawable});
            if (isSelected) {
                stateDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawableSelected);
            } else {
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawableSelected);
            }
        }
    }

    private void applyCornerRadii(GradientDrawable stateDrawable, int cornerRadiusLT, int cornerRadiusLB,
                                  int cornerRadiusRB, int cornerRadiusRT) {
        // tagRadius takes precedence: with tagRadius = 4dp and tagLeftTopRadius = 8dp, all four
        // corners get 4dp. When every radius is 0, no radius is set.
        if (cornerRadius != 0) {
            stateDrawable.setCornerRadius(cornerRadius);
        } else if (cornerRadiusLT != 0 || cornerRadiusLB != 0 || cornerRadiusRT != 0 || cornerRadiusRB != 0) {
            stateDrawable.setCornerRadii(new float[]{
                    cornerRadiusLT, cornerRadiusLT,
                    cornerRadiusRT, cornerRadiusRT,
                    cornerRadiusRB, cornerRadiusRB,
                    cornerRadiusLB, cornerRadiusLB
            });
        }
    }
}
