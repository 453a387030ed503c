/*
 * A View whose background is reskinned from a PrioritySkin. The theme and operation handlers each
 * try background sources in priority order and stop at the first that succeeds: an image (a skin
 * image for theme, a downloaded URL for operation), a two-color gradient, a recolored background
 * drawable, and then a fill color. If every source fails, the default background is applied.
 * Operation keys carry mPrefixKey, and only operation skins read the gradient direction. The
 * view's tag records the skin type last applied, and gradients are built through SkinViewUtils
 * using the view's own mSkinDrawableCache.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinViewUtils;

/**
 * 换肤View
 */
public class SkinView extends View implements ISkinView, ISkinRenovator {

    protected String    mSkinBgColorKey;              // 背景颜色的key（fill色）
    protected String    mSkinBgDrawableColorKey;      // 背景drawable颜色的key
    protected int       mDefaultBgColor = Color.WHITE;// 默认背景颜色值

    protected String    mSkinGradientStartColorKey;     // 渐变色首位颜色的key
    protected String    mSkinGradientEndColorKey;       // 渐变色末位颜色的key
    protected String    mSkinGradientDirectionKey;      // 渐变方向的key
    protected Drawable  mBgDrawable;                    // 默认背景Drawable
    /**
     * mBgDrawable is the instance that skins recolor. This field is a separate instance made from
     * its constant state, and only the default path uses it.
     */
    protected Drawable  mDefaultBgDrawable;             // 默认背景Drawable

    protected String    mSkinBgImageKey;              // 背景图片的key
    protected String    mSkinBgImageUrlKey;           // 背景图片Url的key

    /**
     * With the empty default, a key "bg" is looked up as "_bg". With prefix "home" it becomes
     * "home_bg".
     */
    private String mPrefixKey = "";   // 增加前缀Key，达到复用的目的

    /**
     * This map is handed to every SkinViewUtils gradient call and lives as long as the view.
     */
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);  // 缓存皮肤drawable

    public SkinView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SkinView);

        // Falls back to white when the attribute is missing. This color is used only when no
        // default drawable exists.
        mDefaultBgColor = arr.getColor(R.styleable.SkinView_defaultBackgroundColor, Color.WHITE);
        mBgDrawable = arr.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        if(mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
        mSkinBgColorKey = arr.getString(R.styleable.SkinView_skinBackgroundColor);
        mSkinGradientStartColorKey = arr.getString(R.styleable.SkinView_skinGradientStartColor);
        mSkinGradientEndColorKey = arr.getString(R.styleable.SkinView_skinGradientEndColor);
        mSkinGradientDirectionKey = arr.getString(R.styleable.SkinView_skinGradientDirection);

        mSkinBgImageKey = arr.getString(R.styleable.SkinView_skinBackgroundImage);
        mSkinBgImageUrlKey = arr.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        mSkinBgDrawableColorKey = arr.getString(R.styleable.SkinView_skinBackgroundDrawableColor);

        arr.recycle();
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }
        // The tag holds the requested type, but applyDefaultSkin overwrites it. So if a theme skin
        // finds no usable source, the tag ends up as TYPE_DEFAULT.
        setTag(skin.getSkinType());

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
        }
    }

    /**
     * 使用主题色皮肤包换肤
     */
    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // 优先修改背景图片
        if(!TextUtils.isEmpty(mSkinBgImageKey)) {
            // When the skin has no such image, the code falls through to the gradient.
            Drawable bgDrawable = SkinViewUtils.getBgSkinImage(skin, mSkinBgImageKey);
            if(bgDrawable != null) {
                setBackgroundDrawable(bgDrawable);
                return;
            }
        }

        if(!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // The theme path calls the overload without an orientation and never reads
            // mSkinGradientDirectionKey.
            Drawable bgDrawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (bgDrawable != null) {
                setBackgroundDrawable(bgDrawable);
                return;
            }
        }

        // Short-circuit evaluation calls the helper only when the key is set. A false result means
        // nothing was applied, so the next source is tried.
        if(!TextUtils.isEmpty(mSkinBgDrawableColorKey) && SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgDrawableColorKey)) {
            return;
        }

        if(!TextUtils.isEmpty(mSkinBgColorKey) && SkinViewUtils.setBgSkinColor(skin, this, mSkinBgColorKey)) {
            return;
        }

        // Reached only when every configured source is missing or fails.
        applyDefaultSkin();
    }

    /**
     * 使用运营皮肤包换肤
     */
    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        // 优先网络下载图片链接
        Drawable backupDrawable = getBackupBgDrawable(skin);
        // The backup gradient is built before this check, even when no URL key is set. It uses the
        // prefixed gradient keys without an orientation argument.
        if(!TextUtils.isEmpty(mSkinBgImageUrlKey) && SkinViewUtils.loadBgSkinImageUrl(skin, this, mPrefixKey + "_" + mSkinBgImageUrlKey, backupDrawable)) {
            return;
        }

        if(!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // The default direction is top to bottom. getGradientOrientation turns it left to
            // right only for the value "0".
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            if(!TextUtils.isEmpty(mSkinGradientDirectionKey)) {
                orientation = getGradientOrientation(skin, mPrefixKey + "_" + mSkinGradientDirectionKey);
            }
            Drawable bgDrawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey, orientation);
            if (bgDrawable != null) {
                setBackgroundDrawable(bgDrawable);
                return;
            }
        }

        if(!TextUtils.isEmpty(mSkinBgDrawableColorKey) && SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgDrawableColorKey)) {
            return;
        }

        if(!TextUtils.isEmpty(mSkinBgColorKey) && SkinViewUtils.setBgSkinColor(skin, this, mPrefixKey + "_" + mSkinBgColorKey)) {
            return;
        }

        applyDefaultSkin();
    }

    /**
     * 获取定义的渐变色方向
     */
    private GradientDrawable.Orientation getGradientOrientation(PrioritySkin skin, String skinGradientDirectionKey) {
        // For example, "0" gives LEFT_RIGHT, while "1", a missing value (null) or any other string
        // gives TOP_BOTTOM. Calling equals on the literal avoids dereferencing null.
        String orientation = skin.getSkinConfigValue(skinGradientDirectionKey);
        if("0".equals(orientation)) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }

    /**
     * 如果不能下载网络图片时使用渐变色备选
     */
    private Drawable getBackupBgDrawable(PrioritySkin skin) {
        if(!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            return SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey);
        }
        return null;
    }

    /**
     * 使用默认皮肤色换肤
     */
    protected void applyDefaultSkin() {
        // The tag is set here as well, so fallbacks from the theme and operation paths also end up
        // marked as default.
        setTag(SkinType.TYPE_DEFAULT);
        // A default drawable takes precedence over mDefaultBgColor.
        if(mDefaultBgDrawable != null) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    /**
     * 设置默认颜色
     */
    public void setDefaultBgColor(@ColorInt int defaultBgColor) {
        mDefaultBgColor = defaultBgColor;
    }

    /**
     * 设置默认的Drawable背景
     */
    public void setDefaultBgDrawable(@NonNull Drawable defaultBgDrawable) {
        // This also replaces mBgDrawable, so later skins recolor the new drawable. The default
        // copy changes only when the drawable has a constant state; otherwise the previous default
        // stays.
        mBgDrawable = defaultBgDrawable;
        if(mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
    }

    public void setPrefixKey(String prefixKey) {
        this.mPrefixKey = prefixKey;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        mSkinBgColorKey = skinBgColorKey;
    }

    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        mSkinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    public void setSkinBgImageKey(String skinBgImageKey) {
        mSkinBgImageKey = skinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        mSkinBgImageUrlKey = skinBgImageUrlKey;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        mSkinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        mSkinGradientStartColorKey = skinGradientStartColorKey;
    }

    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        // The prefix is set before apply so that operation keys use it. The method always returns
        // true.
        this.mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }

}
