/*
 * A LinearLayout that pairs an optional icon with an optional text, configured from XML attributes
 * or setters. Every setting is first stored in a field. The child views are created lazily: at
 * construction for nonempty text or a non-null icon, or later when a getter or setter needs them.
 * applyTextAttributes copies the stored text settings onto a new TextView, and later setters apply
 * their value to an existing child directly. iconOrientation decides the layout orientation, the
 * order of the two children and which icon margin holds iconTextMargin.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.qyui.view.combiledtextview.R;

@SuppressWarnings("unused")
/**
 * 文本组件ICON优先
 *
 *
 */

public class CombinedTextView extends LinearLayout {


    /**
     * Applied to a new text view only when false.
     */
    protected boolean includeFontPadding = true;

    /**
     * Mode handed to an AutoResizeImageView icon; only 1 and 2 have an effect, see
     * applyIconShowDeed.
     */
    protected int iconShowDeed = 0;
    /**
     * 1 creates a plain ImageView; any other value creates an AutoResizeImageView.
     */
    protected int iconViewType = 0;
    protected ImageView iconView;
    protected TextView textView;

    /**
     * Default icon width and height, used until attributes or setters give a pixel size.
     */
    int defaultSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    /* icon  */
    private int iconHeight = defaultSize;
    //icon 宽
    private int iconWidth = defaultSize;

    // 0: 左 1: 右 2: 上 3: 下
    private int iconOrientation;
    /**
     * Gap in pixels on the icon's side facing the text; 0 means no gap.
     */
    private int iconTextMargin = 0;
    private float iconWeight;
    private Drawable icon = null;

    /* text */
    private float textWeight;
    /**
     * Gravity code read by toGravity; the default 4 maps to CENTER_VERTICAL and is used for both
     * the layout and the text view.
     */
    protected int textGravity = 4;
    private CharSequence text = "";

    /**
     * 0 counts as unset and is not applied to a new text view.
     */
    protected int textColor = 0;
    // text size in px
    protected float textSize = -1;
    protected boolean singleLine = false;
    /**
     * This field and the next three use -1 as unset; applyTextAttributes applies only values in
     * range.
     */
    protected int maxLines = -1;
    protected int lines = -1;
    protected int maxLength = -1;
    /**
     * Ellipsis code for applyEllipsize: 1 start, 2 middle, 3 end, 4 marquee.
     */
    protected int ellipsize = -1;

    protected int maxEms = -1;

    public CombinedTextView(Context context) {
        this(context, null);

    }

    /**
     * Places the text before or after the icon. When the icon goes after the text (orientation 1
     * or 3), the text takes index 0. When the icon goes first, the text takes index 1 if the icon
     * sits at 0. Example: orientation 0 with the icon already at index 0 gives the children icon,
     * then text.
     */
    private void addTextView(@NonNull TextView textView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.weight = textWeight;
        //order
        if (iconView == null) {
            // No icon yet; if one is created later, applyIconOrientation moves it to the correct
            // side.
            addView(textView, 0, params);
        } else {
            if (iconOrientation == 1 || iconOrientation == 3) {
                addView(textView, 0, params);
            } else {
                if (indexOfChild(iconView) == 0) {
                    addView(textView, 1, params);
                } else {
                    addView(textView, 0, params);
                }
            }
        }
    }

    /**
     * Sets the gravity of the layout itself from the same code used for the text.
     */
    private void applyGravity() {
        setGravity(toGravity(textGravity));
    }

    /**
     * Creates the icon once from the stored fields. The layout params must be set before
     * applyIconOrientation, because that method is what adds the icon to this layout, and addView
     * keeps the params already on the child.
     */
    private void ensureIconView() {
        if (iconView == null) {
            iconView = createIconView();
            iconView.setImageDrawable(icon);
            applyIconShowDeed(iconShowDeed, iconView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconHeight);

            params.weight = iconWeight;
            setIconMargin(params);

            iconView.setLayoutParams(params);

            applyIconOrientation(iconView, iconOrientation);

        }
    }

    /**
     * The text view is added to the layout before the stored attributes are copied onto it.
     */
    private void ensureTextView() {
        if (textView == null) {
            textView = createTextView();
            addTextView(textView);
            applyTextAttributes(textView);
        }
    }


    /**
     * Writes the margin only on the side facing the text, for example rightMargin for an icon on
     * the left. An unknown orientation or a 0 margin writes nothing.
     */
    private void setIconMargin(LinearLayout.LayoutParams params) {
        if (iconTextMargin == 0 || params == null) {
            return;
        }
        switch (iconOrientation) {
            case 0: {
                params.rightMargin = iconTextMargin;
                break;
            }
            case 1: {
                params.leftMargin = iconTextMargin;
                break;
            }
            case 2: {
                params.bottomMargin = iconTextMargin;
                break;
            }
            case 3: {
                params.topMargin = iconTextMargin;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Clears all four margins first so that a margin from a previous orientation does not remain.
     * Expects the icon view to exist with LinearLayout params.
     */
    private void applyIconMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        setIconMargin(params);
        iconView.setLayoutParams(params);
    }

    /**
     * Runs from the constructor after the superclass has applied the layout's own attributes. The
     * text view is created before the icon so that applyIconOrientation can place a right or
     * bottom icon after it. With no attributes, neither child exists and only gravity is applied.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView);

            try {
                applyTypedArray(typedArray);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        if (!TextUtils.isEmpty(text)) {
            ensureTextView();
        }
        if (icon != null) {
            ensureIconView();

        }
        applyGravity();
    }

    /**
     * Overridable factory. The AutoResizeImageView gets iconShowDeed here, and ensureIconView
     * applies it again after creation.
     */
    protected ImageView createIconView() {
        if (iconViewType == 1) {
            return new ImageView(getContext());
        } else {
            AutoResizeImageView autoResizeImageView = new AutoResizeImageView(getContext());
            applyIconShowDeed(iconShowDeed, autoResizeImageView);
            return autoResizeImageView;
        }
    }

    protected TextView createTextView() {
        return new QyUiTextView(getContext());
    }

    public int getEllipsize() {
        return ellipsize;
    }

    /**
     * Creates and adds an empty icon view on the first call.
     */
    public ImageView getIconView() {
        if (iconView == null) {
            ensureIconView();
        }
        return iconView;
    }

    public int getMaxEms() {
        return maxEms;
    }

    public float getTextLayoutWeight() {
        return textWeight;
    }

    /**
     * Creates and adds the text view if it is absent, so calling this makes the text slot appear
     * in the layout.
     */
    public TextView getTextView() {
        ensureTextView();
        return textView;
    }

    public ViewGroup getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void requestLayout() {
        super.requestLayout();

    }

    /**
     * Stored even when there is no text view; applyTextAttributes applies it when the view is
     * created.
     */
    public void setEllipsize(int ellipsize) {
        this.ellipsize = ellipsize;
        if (textView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    /**
     * Always creates the icon view, even for a null drawable. The drawable is set again here
     * because ensureIconView sets it only when it creates the view.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        ensureIconView();
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }

    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        if (iconView != null) {

            // Params are set when the icon view is created, so they are present here.
            ViewGroup.LayoutParams params = iconView.getLayoutParams();

            // setLayoutParams requests a new layout so the new size is shown.
            params.height = iconHeight;
            iconView.setLayoutParams(params);
        }
    }

    /**
     * The int weight is compared against the float field, and the params are updated only on a
     * change.
     */
    public void setIconLayoutWeight(int weight) {
        if (Float.compare(iconWeight, weight) != 0) {
            iconWeight = weight;
            if (iconView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                if (params == null) {
                    // LinearLayout's generateDefaultLayoutParams is declared to return
                    // LinearLayout.LayoutParams, so the weight field is available.
                    params = generateDefaultLayoutParams();

                }
                params.weight = weight;
                iconView.setLayoutParams(params);

            }
        }
    }

    /**
     * The icon is created if needed and placed for the new orientation before the field is
     * updated. applyIconMargin then reads the updated field to pick the margin side.
     */
    public void setIconOrientation(int iconOrientation) {
        if (iconOrientation != this.iconOrientation) {
            applyIconOrientation(getIconView(), iconOrientation);
            this.iconOrientation = iconOrientation;
            applyIconMargin();
        }
    }

    public void setIconTextMargin(int iconTextMargin) {
        // Because the icon view is created here, a margin change alone adds an empty icon.
        if (this.iconTextMargin != iconTextMargin) {
            this.iconTextMargin = iconTextMargin;
            ensureIconView();
            // The margin goes on the side facing the text, as in setIconMargin.
            applyIconMargin();
        }
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        if (iconView != null) {
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = iconWidth;
            iconView.setLayoutParams(params);
        }
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        if (textView != null) {
            textView.setIncludeFontPadding(this.includeFontPadding);
        }
    }

    /**
     * Negative values are stored but not applied to the text view.
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        if (textView != null && maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }

    }

    /**
     * Values of 0 or less are ignored, and the stored value stays.
     */
    public void setMaxLines(int maxLines) {
        if (maxLines <= 0) {
            return;
        }
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            if (textView != null) {
                textView.setMaxLines(this.maxLines);

            }
        }
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;

        if (textView != null) {
            textView.setSingleLine(singleLine);
        }
    }

    /**
     * A null text does not create the text view but clears an existing one; an empty string does
     * create it.
     */
    public void setText(CharSequence charSequence) {
        this.text = charSequence;
        if (charSequence != null) {
            ensureTextView();
        }
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Callers must make sure textView is not null.
     */
    void setTextEllipsize(int ellipsize) {

        applyEllipsize(textView, ellipsize);
    }

    /**
     * Only the layout's gravity is updated; an existing text view keeps the gravity it got when it
     * was created.
     */
    public void setTextLayoutGravity(int gravity) {
        if (gravity != textGravity) {
            textGravity = gravity;
        }
        applyGravity();
    }

    public void setTextLayoutWeight(int weight) {
        if (Float.compare(textWeight, weight) != 0) {
            textWeight = weight;
            if (textView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();

                if (params == null) {
                    params = generateDefaultLayoutParams();

                }
                params.weight = weight;
                textView.setLayoutParams(params);
            }
        }
    }

    /**
     * The size is in pixels and is stored, so it is applied when the text view is created.
     */
    public void setTextSize(float size) {
        textSize = size;
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

    }

    /**
     * Reads every attribute into the fields and touches no views. Absent attributes fall back to
     * the same sentinels the fields use; for example, no text_size gives -1, so no size is
     * applied.
     */
    protected void applyTypedArray(TypedArray typedArray) {
        if (typedArray == null) {
            return;
        }
//TextView property
        textColor = typedArray.getColor(R.styleable.CombinedTextView_text_color, 0);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);
        textWeight = typedArray.getFloat(R.styleable.CombinedTextView_text_weight, 0);

        iconWeight = typedArray.getFloat(R.styleable.CombinedTextView_icon_weight, 0);
        // The starting icon side follows the layout's own orientation: horizontal puts the icon on
        // the left (0), and vertical puts it on top (2). Right and bottom are reached only through
        // setIconOrientation.
        if (getOrientation() == HORIZONTAL) {
            iconOrientation = 0;
        } else if (getOrientation() == VERTICAL) {
            iconOrientation = 2;
        }

        icon = typedArray.getDrawable(R.styleable.CombinedTextView_icon);

        iconWidth = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, defaultSize);
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, defaultSize);
        iconViewType = typedArray.getInteger(R.styleable.CombinedTextView_icon_view, 0);
        iconTextMargin = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_text_margin, 0);

        // Null when the attribute is absent; readAttributes then creates no text view.
        text = typedArray.getString(R.styleable.CombinedTextView_text);

        singleLine = typedArray.getBoolean(R.styleable.CombinedTextView_text_singleLine, false);

        // Defaults to the current field value, which is true unless changed.
        includeFontPadding = typedArray.getBoolean(R.styleable.CombinedTextView_text_includeFontPadding, includeFontPadding);

        maxLines = typedArray.getInteger(R.styleable.CombinedTextView_text_maxLines, -1);
        lines = typedArray.getInteger(R.styleable.CombinedTextView_text_lines, -1);

        maxLength = typedArray.getInteger(R.styleable.CombinedTextView_text_maxLength, -1);
        maxEms = typedArray.getInteger(R.styleable.CombinedTextView_text_maxEms, -1);
        // This defaults to -1 like the field, so the automatic END ellipsis for singleLine applies.
        ellipsize = typedArray.getInteger(R.styleable.CombinedTextView_text_ellipsize, -1);
        textGravity = typedArray.getInteger(R.styleable.CombinedTextView_text_gravity, 4);
//        AutoResizeImageView extension
        iconShowDeed = typedArray.getInteger(R.styleable.CombinedTextView_icon_showDeed, 0);

    }

    public boolean isTextVisible() {
        return textView != null && textView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only 1 and 2 change the mode; any other value, and any plain ImageView, are left untouched.
     */
    protected void applyIconShowDeed(int iconShowDeed, ImageView iconView) {
        if (iconView instanceof AutoResizeImageView) {
            switch (iconShowDeed) {
                case 1: {
                    ((AutoResizeImageView) iconView).setShowDeed(1);
                }
                break;
                case 2: {
                    ((AutoResizeImageView) iconView).setShowDeed(2);
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Copies the stored settings onto a new text view, skipping each one that is still at its
     * unset value. lines is applied before maxLines, so a positive maxLines decides the final
     * maximum line count.
     */
    protected void applyTextAttributes(@NonNull TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (singleLine) {
            textView.setSingleLine();
        }
        if (!includeFontPadding) {

            textView.setIncludeFontPadding(false);
        }
        if (lines > 0) {
            textView.setLines(lines);
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }
        if (maxLength >= 0) {
            // Replaces any existing input filters with a single length filter.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }
        // Single-line text that is not editable and has no explicit ellipsis gets END (3). The
        // field is updated too, so getEllipsize then returns 3.
        if (singleLine && textView.getKeyListener() == null && ellipsize < 0) {
            ellipsize = 3;
        }
        applyEllipsize(textView, ellipsize);

        textView.setGravity(toGravity(textGravity));
    }

    /**
     * Unknown codes, including -1, leave the text view's current ellipsize unchanged.
     */
    void applyEllipsize(@NonNull TextView textView, int ellipsize) {
        switch (ellipsize) {
            case 1:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                textView.setEllipsize(TextUtils.TruncateAt.END);

                break;
            case 4:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                break;
            default:
                break;

        }
    }


    /**
     * @param boolVariable 对齐方式：
     *                     2- 居中
     *                     3- 水平居中
     *                     4- 垂直居中
     *                     5- 靠左
     *                     6- 靠右
     *                     其他- 无
     */
    private int toGravity(int boolVariable) {

        switch (boolVariable) {
            case 2:
                return Gravity.CENTER;
            case 3:
                return Gravity.CENTER_HORIZONTAL;

            case 4:
                return Gravity.CENTER_VERTICAL;


            case 5:
                return Gravity.LEFT;
            case 6:
                return Gravity.RIGHT;


            default:
                return Gravity.NO_GRAVITY;

        }
    }

    public boolean isIconVisible() {
        return iconView != null && iconView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the layout orientation and moves the icon to its slot. Index -1 means the icon is not
     * yet a child; removeView is then a no-op, and addView inserts it. For right or bottom, the
     * icon goes to index 1 after the text. Without a text view, the icon is added at 0 only if it
     * is not already present. Example: orientation 3 with the children icon, text; removing the
     * icon leaves the text at 0, and adding at 1 puts the icon below it.
     */
    private void applyIconOrientation(ImageView iconView, int iconOrientation) {
        int index = indexOfChild(iconView);
        switch (iconOrientation) {
            case 0: {
                setOrientation(HORIZONTAL);
                if (index != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                }
                break;
            }
            case 2: {
                setOrientation(VERTICAL);
                if (index != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                }
                break;
            }
            case 3: {
                setOrientation(VERTICAL);
                if (index != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                    }else if (index == -1){
                        addView(iconView, 0);
                    }
                }
                break;
            }
            case 1: {
                setOrientation(HORIZONTAL);
                if (index != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                    }else if (index == -1){
                        addView(iconView, 0);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
