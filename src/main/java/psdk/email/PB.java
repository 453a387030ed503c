/*
 * Styles a TextView as a button from an integer type, read from the button_type attribute or
 * passed to setButtonType. Each style builds its background from GradientDrawables coloured by the
 * current ColorTheme from ThemeHolder. Most styles wrap these in a StateListDrawable with pressed,
 * enabled and disabled looks and set a matching text colour list. Colours are read from the theme
 * when the style is applied, so an existing button shows a new theme only after setButtonType runs
 * again.
 */
package psdk.email;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

public class PB extends TextView {
    public PB(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PB, defStyleAttr, defStyleRes);

        // A missing attribute gives 0, which falls to the default branch of setButtonType, the
        // solid style with radius 25.
        int buttonType = ta.getInt(R.styleable.PB_button_type, 0);

        // Recycled right after the read, since the styling below needs only this integer.
        ta.recycle();

        setButtonType(buttonType);
    }

    public PB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PB(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PB(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecation")
    public void setButtonType(int buttonType) {
        // Type 3 gives a gradient with radius 2 and type 4 a bordered panel with radius 2. Types 1
        // and 11 give a bordered panel with radius 25, with 11 using the selected stroke colour,
        // and type 5 gives a gradient outline with radius 2. Any other value, 0 included, gives
        // the solid style with radius 25.
        switch (buttonType) {
            case 3:
                applyPrimaryStyle();
                break;
            case 4:
                applySmallBorderStyle();
                break;
            case 1:
                applyFilledStyle(false);
                break;
            case 11:
                applyFilledStyle(true);
                break;
            case 5:
                applyOutlineStyle(2);
                break;
            default:
                applyRoundedStyle();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void applySmallBorderStyle() {
        // Bordered panel with the small radius and the colorOnPrimary stroke.
        applyBorderStyle(2, false);
    }

    @SuppressWarnings("deprecation")
    private void applyPrimaryStyle() {
        // Gradient fill with the small radius.
        applyStyle(2, true);
    }

    /**
     * Builds a colorPanel background with a border stroke; isPrimary only switches the stroke
     * between colorSelected and colorOnPrimary. The disabled look uses colorDivider with a
     * colorHighlight stroke. The radius argument is passed through dpToPxDefault before use.
     */
    private void applyBorderStyle(int cornerRadius, boolean isPrimary) {
        int borderWidth = PBUtils.dpToPxDefault(1.0F);
        cornerRadius = PBUtils.dpToPxDefault(cornerRadius);

        GradientDrawable mainDrawable = new GradientDrawable();
        ColorTheme colorTheme = ThemeHolder.getInstance().getTheme();

        mainDrawable.setColor(PBUtils.parseColor(colorTheme.colorPanel));
        mainDrawable.setCornerRadius(cornerRadius);

        if(isPrimary) {
            mainDrawable.setStroke(borderWidth, PBUtils.parseColor(colorTheme.colorSelected));//第一个是宽度 //第二个是颜色
        } else {
            mainDrawable.setStroke(borderWidth, PBUtils.parseColor(colorTheme.colorOnPrimary));//第一个是宽度 //第二个是颜色
        }
        GradientDrawable disabledDrawable = new GradientDrawable();
        int disabledTextColor = PBUtils.parseColor(colorTheme.colorDivider);
        disabledDrawable.setColor(disabledTextColor);
        disabledDrawable.setCornerRadius(cornerRadius);
        disabledDrawable.setStroke(borderWidth, PBUtils.parseColor(colorTheme.colorHighlight));

        GradientDrawable coverDrawable = new GradientDrawable();
        int shadowColor = PBUtils.parseColor(colorTheme.colorShadow);
        /* 设置按下阴影 */
        coverDrawable.setColor(shadowColor);
        coverDrawable.setCornerRadius(cornerRadius);

        // The pressed look draws the rounded shadow layer over the normal background, so the shape
        // is the same and only darkens.
        LayerDrawable stateDrawable = new LayerDrawable(new Drawable[] {mainDrawable, coverDrawable});

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches the current state, so pressed must
        // come before enabled. The empty set last is the fallback for any state.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, stateDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, mainDrawable);
        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[] {}, mainDrawable);

        // setBackground exists from API 16; lower levels need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(stateListDrawable);
        } else {
            setBackgroundDrawable(stateListDrawable);
        }

        int accentColor = PBUtils.parseColor(colorTheme.colorPrimary);
        int disabledColor = PBUtils.parseColor(colorTheme.colorPrimaryTranslucent);

        // Text is colorPrimary when enabled or in any unmatched state, and colorPrimaryTranslucent
        // when disabled.
        ColorStateList textColors = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_enabled}, //enabled
                        new int[] {-android.R.attr.state_enabled}, //disabled
                        new int[] {}},
                new int[] {
                        accentColor,
                        disabledColor,
                        accentColor});

        setTextColor(textColors);
    }

    private void applyRoundedStyle() {
        applyStyle(25, false);
    }

    /**
     * isGradient picks a bottom-left to top-right gradient from colorGreenLight to colorGreenDark
     * instead of a solid colorGreenAccent. Disabled uses colorGreenTranslucent, and pressed
     * overlays colorShadowLight.
     */
    private void applyStyle(int cornerRadius, boolean isGradient) {
        cornerRadius = PBUtils.dpToPxDefault(cornerRadius);

        GradientDrawable mainDrawable;
        ColorTheme colorTheme = ThemeHolder.getInstance().getTheme();

        if (isGradient) {
            int fromColor = PBUtils.parseColor(colorTheme.colorGreenLight);
            int toColor = PBUtils.parseColor(colorTheme.colorGreenDark);
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;

            mainDrawable = new GradientDrawable(orientation, new int[] { fromColor, toColor });
            mainDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            mainDrawable = new GradientDrawable();
            mainDrawable.setColor(PBUtils.parseColor(colorTheme.colorGreenAccent));
        }

        mainDrawable.setCornerRadius(cornerRadius);

        GradientDrawable disabledDrawable = new GradientDrawable();
        int disabledBackgroundColor = PBUtils.parseColor(colorTheme.colorGreenTranslucent);
        disabledDrawable.setColor(disabledBackgroundColor);
        disabledDrawable.setCornerRadius(cornerRadius);

        GradientDrawable coverDrawable = new GradientDrawable();
        int shadowColor = PBUtils.parseColor(colorTheme.colorShadowLight);

        coverDrawable.setColor(shadowColor);
        coverDrawable.setCornerRadius(cornerRadius);
        LayerDrawable stateDrawable = new LayerDrawable(new Drawable[] {mainDrawable, coverDrawable});

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, stateDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, mainDrawable);
        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[] {}, mainDrawable);

        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(stateListDrawable);
        } else {
            setBackgroundDrawable(stateListDrawable);
        }

        int disabledTextColor = PBUtils.parseColor(colorTheme.colorBackgroundWhite);
        int textColor = PBUtils.parseColor(colorTheme.colorSurface);
        int textPressedColor = PBUtils.parseColor(colorTheme.colorSurfaceAlt);

        // Text is colorSurface when enabled and colorBackgroundWhite when disabled.
        ColorStateList textColors = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_enabled}, //enabled
                        new int[] {-android.R.attr.state_enabled}, //disabled
                        new int[] {android.R.attr.state_pressed},
                        new int[] {}},
                new int[] {
                        textColor,
                        disabledTextColor,
                        textPressedColor,
                        textColor});

        setTextColor(textColors);
    }

    /**
     * Draws a gradient ring: the gradient fills the whole shape and a panel-coloured layer covers
     * it except for a thin border. Unlike the other styles, this background has no pressed or
     * disabled states, and the text is the single colour colorPrimary.
     */
    private void applyOutlineStyle(int cornerRadius) {
        cornerRadius = PBUtils.dpToPxDefault(cornerRadius);

        ColorTheme colorTheme = ThemeHolder.getInstance().getTheme();
        int fromColor = PBUtils.parseColor(colorTheme.colorGreenLight);
        int toColor = PBUtils.parseColor(colorTheme.colorGreenDark);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;

        GradientDrawable outlineDrawable = new GradientDrawable(orientation, new int[] { fromColor, toColor });
        outlineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        float outlineRadius = cornerRadius;
        outlineDrawable.setCornerRadius(outlineRadius);

        GradientDrawable insetDrawable = new GradientDrawable();
        insetDrawable.setColor(PBUtils.parseColor(colorTheme.colorPanel));
        // This radius of 1 is used as given, not passed through dpToPxDefault like the outer
        // radius.
        insetDrawable.setCornerRadius(1);

        LayerDrawable stateDrawable = new LayerDrawable(new Drawable[] {outlineDrawable, insetDrawable});
        int inset = PBUtils.dpToPxDefault(1.5f); //top bottom left right
        // Layer 1 is the panel layer; insetting it equally on all four sides leaves that width of
        // gradient showing around the edge.
        stateDrawable.setLayerInset(1, inset, inset, inset, inset);

        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(stateDrawable);
        } else {
            setBackgroundDrawable(stateDrawable);
        }

        int accentColor = PBUtils.parseColor(colorTheme.colorPrimary);

        setTextColor(accentColor);
    }

    @SuppressWarnings("deprecation")
    private void applyFilledStyle(boolean isPrimary) {
        // Shares applyBorderStyle with type 4 but with radius 25; isPrimary picks the stroke
        // colour.
        applyBorderStyle(25, isPrimary);
    }
}
