/*
 * A Fresco-backed image view that swaps its picture to match a PrioritySkin. Its skin keys and
 * default image are read in inflateHierarchy during construction, or changed by the setters, and
 * apply dispatches by skin type. Theme skins try a skin image first, then tint mSrcDrawable with
 * each listed color key in turn. Operation skins do this only while the view is visible, and only
 * with prefixed tint keys. Both paths fall back to a copy of the default image, and update stores
 * the prefix used by operation lookups.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.regex.Pattern;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinDraweeView extends QiyiDraweeView implements ISkinView, ISkinRenovator {

    /**
     * Copy made from mSrcDrawable's constant state; mSrcDrawable itself is the source handed to
     * getSkinTintDrawable.
     */
    protected Drawable mDefaultSrc;
    protected String mSkinImageSrcKey;
    protected String mSkinTintDrawableColorKey;
    /**
     * Pipe-split form of mSkinTintDrawableColorKey, tried in order; null when no tint key is set.
     */
    protected String[] mSkinTintColorKeyList;
    protected Drawable mSrcDrawable;
    // No initializer: the attributes are read in inflateHierarchy, during the super constructor,
    // and a field initializer would run after it and clear the value read.
    protected boolean mHasClickState;
    /**
     * Written only by update, after construction, so its initializer does not overwrite anything.
     */
    private String mPrefixKey = "";

    public SkinDraweeView(Context context) {
        super(context);
    }

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SkinDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void apply(PrioritySkin skin) {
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
     * With no default copy the current image stays. The last argument is always false here,
     * whereas skinned images pass the skin's light-style flag.
     */
    protected void applyDefaultSkin() {
        if (null != mDefaultSrc) {
            SkinViewUtils.setSkinImageDrawable(this, mDefaultSrc, mHasClickState, false);
        }
    }

    /**
     * A hidden view skips the whole skin, default included, so it keeps its previous image.
     */
    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        if (!isVisible()) {
            return;
        }
        if (null != mSkinTintColorKeyList) {
            // The first key whose tinted drawable is non-null wins: for keys "a|b" and prefix
            // "home", "home_a" is tried before "home_b". A null mSrcDrawable skips every key.
            for (String colorKey : mSkinTintColorKeyList) {
                if (!TextUtils.isEmpty(colorKey) && null != mSrcDrawable) {
                    Drawable drawable = SkinViewUtils.getSkinTintDrawable(skin, mSrcDrawable, mPrefixKey + "_" + colorKey);
                    if (null != drawable) {
                        SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                        return;
                    }
                }
            }
        }
        applyDefaultSkin();
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // The image key is used as is, without a prefix.
        if (!TextUtils.isEmpty(mSkinImageSrcKey)) {
            Drawable drawable = SkinViewUtils.getSkinImage(skin, mSkinImageSrcKey);
            if (null != drawable) {
                SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                return;
            }
        }
        if (null != mSkinTintColorKeyList) {
            for (String colorKey : mSkinTintColorKeyList) {
                if (!TextUtils.isEmpty(colorKey) && null != mSrcDrawable) {
                    Drawable drawable = SkinViewUtils.getSkinTintDrawable(skin, mSrcDrawable, colorKey);
                    if (null != drawable) {
                        SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                        return;
                    }
                }
            }
        }
        applyDefaultSkin();
    }

    // Fresco's SimpleDraweeView.init is private: its protected hook, run from the constructor
    // with the attributes, is inflateHierarchy.
    @Override
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        super.inflateHierarchy(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        String skinSrc = typedArray.getString(R.styleable.SkinDraweeView_skinImage);
        String skinImageSrc = typedArray.getString(R.styleable.SkinDraweeView_skinImageSrc);
        // skinImageSrc wins when set, and skinImage is the fallback attribute for the same key.
        mSkinImageSrcKey = TextUtils.isEmpty(skinImageSrc) ? skinSrc : skinImageSrc;
        mSkinTintDrawableColorKey = typedArray.getString(R.styleable.SkinDraweeView_skinTintDrawableColor);
        if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
            // split takes a regex, and a bare | matches the empty string, which would split into
            // single characters; quoted, "a|b" gives ["a", "b"].
            mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
        }
        mSrcDrawable = typedArray.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        if (null != mSrcDrawable && mSrcDrawable.getConstantState() != null) {
            mDefaultSrc = mSrcDrawable.getConstantState().newDrawable();
        }
        mHasClickState = typedArray.getBoolean(R.styleable.SkinDraweeView_hasClickState, false);
        typedArray.recycle();
    }

    /**
     * Without a constant state mDefaultSrc becomes null, so the default skin then leaves the image
     * unchanged, while mSrcDrawable is still replaced for tinting.
     */
    public void setDefaultSrc(@NonNull Drawable drawable) {
        mSrcDrawable = drawable;
        if (drawable.getConstantState() != null) {
            mDefaultSrc = drawable.getConstantState().newDrawable();
        } else {
            mDefaultSrc = null;
        }
    }

    public void setSkinImageSrcKey(String skinImageSrcKey) {
        mSkinImageSrcKey = skinImageSrcKey;
    }

    /**
     * Keeps the split list in step with the key; a null or empty key clears the list so no tint is
     * tried.
     */
    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        mSkinTintDrawableColorKey = skinTintDrawableColorKey;
        if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
            mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
        } else {
            mSkinTintColorKeyList = null;
        }
    }

    /**
     * Always returns true, and the prefix stays in place for later apply calls.
     */
    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }
}
