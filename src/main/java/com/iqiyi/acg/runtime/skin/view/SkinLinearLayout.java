/*
 * Gives a linear layout a skinnable background. Constructors read the default color, default
 * drawable, skin color key and skin image key from XML; apply then resolves the skin keys through
 * SkinViewHelper or restores the defaults. Under a theme skin the image key wins, then the color
 * key, and anything unresolved ends at the default background; skin types other than theme and
 * default leave the background alone.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.utils.SkinViewHelper;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

public class SkinLinearLayout extends LinearLayout implements SkinApplier {

    /**
     * White unless the defaultBackgroundColor attribute says otherwise; used only when no default
     * drawable copy exists.
     */
    protected int defaultBackgroundColor = Color.WHITE;

    protected String skinBackgroundColorKey;

    protected Drawable defaultBackgroundDrawable;
    /**
     * Only this copy is set as the background; defaultBackgroundDrawable itself is kept but never
     * applied here.
     */
    protected Drawable backgroundDrawableCopy;

    private String skinBackgroundImageKey;

    public SkinLinearLayout(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinLinearLayout);
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinLinearLayout_defaultBackgroundColor, Color.WHITE);
        skinBackgroundColorKey = typedArray.getString(R.styleable.SkinLinearLayout_skinBackgroundColor);

        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinLinearLayout_defaultBackgroundDrawable);
        // A drawable without a constant state cannot be copied, so the copy stays null and the
        // default falls back to the plain color.
        if (defaultBackgroundDrawable != null && defaultBackgroundDrawable.getConstantState() != null) {
            backgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }

        skinBackgroundImageKey = typedArray.getString(R.styleable.SkinLinearLayout_skinBackgroundImage);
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

    protected void applyThemeBackground(@NonNull SkinBase themeSkinBean) {
        //皮肤相关的背景
        if (!TextUtils.isEmpty(skinBackgroundImageKey)) {
            // A resolved image ends the method; otherwise the color key is tried, so a missing
            // image with a valid color key paints that color.
            Drawable skinDrawable = SkinViewHelper.getSkinDrawable(themeSkinBean, skinBackgroundImageKey);
            if (skinDrawable != null) {
                setBackgroundDrawable(skinDrawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(skinBackgroundColorKey)) {
            // A color key that yields nothing falls back to the default.
            if (!SkinViewHelper.applySkinColor(themeSkinBean, this, skinBackgroundColorKey)) {
                applyDefaultBackground();
            }
        } else {
            // With no color key at all the default background is restored, so every theme pass
            // sets some background.
            applyDefaultBackground();
        }
    }

    protected void applyDefaultBackground() {
        // Prefers the drawable copy; for example, a layout with only defaultBackgroundColor set to
        // black gets a black background.
        if (backgroundDrawableCopy != null) {
            setBackgroundDrawable(backgroundDrawableCopy);
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
    }

}
