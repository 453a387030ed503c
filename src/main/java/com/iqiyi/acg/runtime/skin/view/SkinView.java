/*
 * Paints a plain view's background from skin resources. XML attributes supply a default color and
 * drawable plus keys for a skin image, the two end colors of a gradient and a flat color. Under a
 * theme skin the image wins, then the gradient, then the flat color through SkinDrawableUtils; a
 * default skin restores the default drawable or color. Operation skins are routed to an
 * overridable hook.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

public class SkinView extends View implements SkinApplier {

    /**
     * White unless set by the defaultBackgroundColor attribute or setDefaultBackgroundColor; used
     * only when no default drawable was given.
     */
    protected int defaultBackgroundColor;
    protected Drawable defaultBackgroundDrawable;

    protected String skinBackgroundColorKey;
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinBackgroundImageKey;

    public SkinView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinView_defaultBackgroundColor, Color.WHITE);
        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        skinBackgroundColorKey = typedArray.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColorKey = typedArray.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColorKey = typedArray.getString(R.styleable.SkinView_skinGradientEndColor);
        skinBackgroundImageKey = typedArray.getString(R.styleable.SkinView_skinBackgroundImage);
        typedArray.recycle();
    }

    /**
     * Only stores the color; it shows after the next default-skin apply, and only when no default
     * drawable is set.
     */
    public void setDefaultBackgroundColor(int defaultBgColor) {
        this.defaultBackgroundColor = defaultBgColor;
    }

    /**
     * Stores the key only; the next theme apply uses it for the flat-color step.
     */
    public void setSkinBgColor(String colorKey) {
        this.skinBackgroundColorKey = colorKey;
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
            case TYPE_OPERATION:
                // Operation skins go to applyOperationBackground, which subclasses can override;
                // the base version changes nothing.
                applyOperationBackground(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
            default:
                break;
        }
    }

    protected void applyThemeBackground(@NonNull SkinBase themeSkinBean) {
        //皮肤相关的背景
        if (!TextUtils.isEmpty(skinBackgroundImageKey) && themeSkinBean.getDrawable(skinBackgroundImageKey) != null) {
            setBackgroundDrawable(themeSkinBean.getDrawable(skinBackgroundImageKey));
        } else if (!TextUtils.isEmpty(skinGradientStartColorKey) && !TextUtils.isEmpty(skinGradientEndColorKey)) {
            // Both gradient keys are set here, but the skin must also resolve both to non-empty
            // color strings; for example, if only the start color is defined, the flat color key
            // is used instead.
            String gradientStartColor = themeSkinBean.getColor(skinGradientStartColorKey);
            String gradientEndColor = themeSkinBean.getColor(skinGradientEndColorKey);
            if (!TextUtils.isEmpty(gradientStartColor) && !TextUtils.isEmpty(gradientEndColor)) {
                setBackgroundDrawable(SkinDrawableUtils.createGradientDrawable(ColorUtils2.parseColor(gradientStartColor),
                        ColorUtils2.parseColor(gradientEndColor)));
            } else {
                SkinDrawableUtils.setViewBackgroundColor(SkinView.this, themeSkinBean.getColor(skinBackgroundColorKey));
            }
        } else {
            // Reached when the image is unusable and at least one gradient key is unset.
            SkinDrawableUtils.setViewBackgroundColor(SkinView.this, themeSkinBean.getColor(skinBackgroundColorKey));
        }
    }

    protected void applyOperationBackground(@NonNull SkinBase operationSkinBean) {

    }

    protected void applyDefaultBackground() {
        // Unlike the layout classes, the default drawable instance itself is set, not a
        // constant-state copy.
        if (defaultBackgroundDrawable != null) {
            setBackgroundDrawable(defaultBackgroundDrawable);
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
    }

}
