/*
 * A ConstraintLayout that repaints its own background from a PrioritySkin. Skin keys and the
 * default background come from the SkinRelativeLayout styleable in init, or from the setters, and
 * apply picks a path by skin type. Theme skins look keys up as they are, while operation skins
 * prepend the prefix stored by update plus an underscore. Both paths try sources in a fixed order
 * (image, gradient, tinted drawable, plain color) and fall back to the default background when
 * none yields a result. Gradient drawables are built through one per-view cache shared by both
 * paths.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinConstraintLayout extends ConstraintLayout implements ISkinView, ISkinRenovator {

    /**
     * Each key field holds a name looked up in the skin; a null or empty key skips that step in
     * both apply paths.
     */
    protected String mSkinBgColorKey;
    protected String mSkinGradientStartColorKey;
    protected String mSkinGradientEndColorKey;
    protected String mSkinBgImageUrlKey;
    protected String mSkinBgImageKey;
    protected String mSkinBgDrawableColorKey;

    /**
     * Used by applyDefaultSkin only when no default drawable copy exists.
     */
    protected int mDefaultBgColor = Color.WHITE;
    protected Drawable mBgDrawable;

    /**
     * Separate instance made from mBgDrawable's constant state, so the default background is not
     * the object handed to setBgDrawableSkinColor as mBgDrawable.
     */
    protected Drawable mDefaultBgDrawable;
    private String mPrefixKey = "";//拼接Skin属性Key使用的前缀

    /**
     * Passed to every getBgGradientSkinColor call, for theme and operation skins alike; it is
     * filled and read inside SkinViewUtils.
     */
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);

    public SkinConstraintLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns null unless both gradient keys are set; with prefix "home" and keys "start" and
     * "end" it looks up "home_start" and "home_end".
     */
    private Drawable getBackupBgDrawable(PrioritySkin skin) {
        Drawable result = null;
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            //拼接前缀
            result = SkinViewUtils.getBgGradientSkinColor(skin,
                    mSkinDrawableCache,
                    mPrefixKey + "_" + mSkinGradientStartColorKey,
                    mPrefixKey + "_" + mSkinGradientEndColorKey);
        }
        return result;
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin leaves the background as it is, and an unlisted type falls to the default
        // branch, which also changes nothing.
        if (null == skin) {
            return;
        }
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the copied default drawable, otherwise paints mDefaultBgColor, which is white unless
     * an attribute or setter changed it.
     */
    protected void applyDefaultSkin() {
        if (null != mDefaultBgDrawable) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    /**
     * Every key becomes prefix + "_" + key, so with the initial empty prefix "bg" becomes "_bg".
     * The gradient is built first and handed to the URL loader as a backup drawable. A true result
     * from the loader ends the chain; otherwise the gradient is tried for direct use, then the
     * tinted mBgDrawable, then the plain color.
     */
    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        Drawable backupDrawable = getBackupBgDrawable(skin);
        if (!TextUtils.isEmpty(mSkinBgImageUrlKey)) {
            if (SkinViewUtils.loadBgSkinImageUrl(skin, this, mPrefixKey + "_" + mSkinBgImageUrlKey, backupDrawable)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            Drawable drawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache,
                    mPrefixKey + "_" + mSkinGradientStartColorKey,
                    mPrefixKey + "_" + mSkinGradientEndColorKey);
            if (null != drawable) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            if (SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgDrawableColorKey)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(skin, this, mPrefixKey + "_" + mSkinBgColorKey)) {
                return;
            }
        }
        applyDefaultSkin();
    }

    /**
     * Unlike the operation path, keys are used without a prefix, a local image key takes the place
     * of the URL key, and no backup drawable is passed.
     */
    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        if (!TextUtils.isEmpty(mSkinBgImageKey)) {
            Drawable drawable = SkinViewUtils.getBgSkinImage(skin, mSkinBgImageKey);
            if (null != drawable) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            Drawable drawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache,
                    mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (null != drawable) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            if (SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgDrawableColorKey)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(skin, this, mSkinBgColorKey)) {
                return;
            }
        }
        applyDefaultSkin();
    }

    protected void init(Context context, AttributeSet attrs) {
        // The attribute names read here are those declared for SkinRelativeLayout; recycle must
        // come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        mDefaultBgColor = typedArray.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor,
                Color.WHITE);
        mBgDrawable = typedArray.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        // Without a constant state no copy can be made, so mDefaultBgDrawable stays null and the
        // default skin uses the color.
        if (null != mBgDrawable && null != mBgDrawable.getConstantState()) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
        mSkinBgColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        mSkinGradientStartColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        mSkinGradientEndColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        mSkinBgImageKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        mSkinBgImageUrlKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        mSkinBgDrawableColorKey = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        typedArray.recycle();
    }

    public void setDefaultBgColor(@ColorInt int color) {
        mDefaultBgColor = color;
    }

    /**
     * If the drawable has no constant state, mDefaultBgDrawable keeps whatever it held before.
     */
    public void setDefaultBgDrawable(@NonNull Drawable drawable) {
        mBgDrawable = drawable;
        if (drawable.getConstantState() != null) {
            mDefaultBgDrawable = drawable.getConstantState().newDrawable();
        }
    }

    /**
     * The key setters only store values; they take effect at the next apply or update and do not
     * repaint.
     */
    public void setSkinBgColorKey(String skinBgColorkey) {
        mSkinBgColorKey = skinBgColorkey;
    }

    public void setSkinBgDrawableColorKey(String skinBgColorkey) {
        mSkinBgDrawableColorKey = skinBgColorkey;
    }

    public void setSkinBgImageKey(String skinBgImageKey) {
        mSkinBgImageKey = skinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        mSkinBgImageUrlKey = skinBgImageUrlKey;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColor) {
        mSkinGradientEndColorKey = skinGradientEndColor;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColor) {
        mSkinGradientStartColorKey = skinGradientStartColor;
    }

    /**
     * Stores the prefix before applying so operation lookups use it; the prefix persists for later
     * apply calls, and the result is always true.
     */
    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }
}
