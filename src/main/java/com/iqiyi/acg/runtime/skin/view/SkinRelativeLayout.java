/*
 * Gives a relative layout a skinnable background with four theme sources tried in a fixed order: a
 * skin image, a two-color gradient, a skin color paired with the default drawable, then a flat
 * color, falling back to the defaults when none succeeds. Keys come from XML in the constructors
 * or from the setters, and the default drawable copy is rebuilt whenever setDefaultBgDrawable
 * runs. SkinViewHelper does the key lookups, with gradients built through a per-view map. Skin
 * types other than theme and default leave the background unchanged.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.utils.SkinViewHelper;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

import java.util.HashMap;
import java.util.Map;

public class SkinRelativeLayout extends RelativeLayout implements SkinApplier {

    protected int defaultBackgroundColor = Color.WHITE;

    protected String skinBackgroundColorKey;
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinBackgroundImageKey;
    /**
     * Key of a skin color handed to SkinViewHelper together with defaultBackgroundDrawable,
     * instead of being painted as a flat color.
     */
    protected String skinBackgroundDrawableColorKey;

    protected Drawable defaultBackgroundDrawable;
    protected Drawable backgroundDrawableCopy;

    /**
     * Per-view map handed to SkinViewHelper.getGradientDrawable on every theme pass; its contents
     * are managed by that helper.
     */
    private Map<String, Drawable> gradientDrawableCache = new HashMap<>(4);

    public SkinRelativeLayout(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);
        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        if (defaultBackgroundDrawable != null && defaultBackgroundDrawable.getConstantState() != null) {
            // Drawables without a constant state leave the copy null, so the default falls back to
            // defaultBackgroundColor.
            backgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
        skinBackgroundColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBackgroundImageKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBackgroundDrawableColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        typedArray.recycle();
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return;
        }
        switch (baseBean.getType()) {
            case TYPE_THEME:
                applyThemeBackground(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
            default:
                //do nothing.
                break;
        }
    }

    /**
     * Matters only when no default drawable copy exists, and only on the next fall back to the
     * default.
     */
    public void setDefaultBgColor(@ColorInt int color) {
        this.defaultBackgroundColor = color;
    }

    /**
     * The copy is what applyDefaultBackground sets; if the new drawable has no constant state the
     * earlier copy, if any, is kept.
     */
    public void setDefaultBgDrawable(@NonNull Drawable drawable) {
        defaultBackgroundDrawable = drawable;
        if (defaultBackgroundDrawable.getConstantState() != null) {
            backgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
    }

    /**
     * Key setters only store the value; nothing is redrawn until apply runs again.
     */
    public void setSkinBgColorKey(String skinBackgroundColorKey) {
        this.skinBackgroundColorKey = skinBackgroundColorKey;
    }

    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.skinBackgroundDrawableColorKey = skinBgDrawableColorKey;
    }

    public void setSkinBgImageKey(String imageKey) {
        this.skinBackgroundImageKey = imageKey;
    }

    public void setSkinBgImageUrlKey(String imageUrlKey) {
    }

    public void setSkinGradientEndColorKey(String gradientEndColorKey) {
        this.skinGradientEndColorKey = gradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String gradientStartColorKey) {
        this.skinGradientStartColorKey = gradientStartColorKey;
    }

    protected void applyThemeBackground(@NonNull SkinBase themeSkinBean) {
        //皮肤相关的背景
        if (!TextUtils.isEmpty(skinBackgroundImageKey)) {
            Drawable skinDrawable = SkinViewHelper.getSkinDrawable(themeSkinBean, skinBackgroundImageKey);
            if (skinDrawable != null) {
                setBackgroundDrawable(skinDrawable);
                return;
            }
        }

        // Both gradient keys must be set; with just one, this step is skipped and the remaining
        // steps are tried.
        if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            Drawable drawable = SkinViewHelper.getGradientDrawable(themeSkinBean, gradientDrawableCache,
                    skinGradientStartColorKey, skinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // Each remaining step ends the method only when the helper reports success, so a key the
        // skin lacks moves on to the next source; for example, with only skinBackgroundColorKey
        // set and a theme defining it, the first three checks fall through and the color step
        // returns.
        if (!TextUtils.isEmpty(skinBackgroundDrawableColorKey) &&
                SkinViewHelper.applySkinDrawable(themeSkinBean, this, defaultBackgroundDrawable, skinBackgroundDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(skinBackgroundColorKey) &&
                SkinViewHelper.applySkinColor(themeSkinBean, this, skinBackgroundColorKey)) {
            return;
        }

        // Reached when every configured key failed or none was set.
        applyDefaultBackground();
    }

    protected void applyDefaultBackground() {
        // Sets the constant-state copy rather than defaultBackgroundDrawable, which is used only
        // as the drawable passed to the helper above.
        if (backgroundDrawableCopy != null) {
            setBackgroundDrawable(backgroundDrawableCopy);
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
    }

}
