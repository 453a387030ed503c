/*
 * Skins the background of a RelativeLayout from one of several sources: a network image, a
 * two-color gradient, a tinted background drawable, a plain color or a stored default. init reads
 * the keys and defaults from XML, setters can replace them, and apply or update dispatches on the
 * skin type. Operation and theme skins try the sources in a fixed order and stop at the first that
 * succeeds. Operation skins join mPrefixKey and each key with an underscore. Gradient drawables
 * are produced through SkinViewUtils together with mSkinDrawableCache, which this view keeps for
 * its lifetime.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinRelativeLayout extends RelativeLayout implements ISkinView, ISkinRenovator {

    //默认背景色，用于优先应用换肤后切换默认色
    protected int mDefaultBgColor = 0xFFFFFFFF;
    //背景图，用于背景图着色换肤
    protected Drawable mBgDrawable;
    //默认背景图，用于优先应用换肤后切换默认色
    protected Drawable mDefaultBgDrawable;
    //背景色换肤Key
    protected String mSkinBgColorKey;
    //背景图着色换肤Key
    protected String mSkinBgDrawableColorKey;
    //渐变色换肤Key(起始色)
    protected String mSkinGradientStartColorKey;
    //渐变色换肤Key(结束色)
    protected String mSkinGradientEndColorKey;
    //图片换肤Key
    protected String mSkinBgImageKey;
    //网络图片换肤Key
    protected String mSkinBgImageUrlKey;

    /**
     * Page prefix for operation keys; replaced by each update call.
     */
    private String mPrefixKey = "";
    //渐变Drawable缓存池
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);

    /**
     * Every constructor runs init after super, so the XML keys are read once per instance.
     */
    public SkinRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private Drawable getBackupBgDrawable(PrioritySkin prioritySkin) {
        // Both gradient keys are needed; with either one missing there is no backup and null is
        // returned.
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // With prefix "home" and start key "bgStart" the lookup key is "home_bgStart".
            String realGradientStartKey = mPrefixKey + "_" + mSkinGradientStartColorKey;
            String realGradientEndKey = mPrefixKey + "_" + mSkinGradientEndColorKey;

            return SkinViewUtils.getBgGradientSkinColor(prioritySkin, mSkinDrawableCache, realGradientStartKey, realGradientEndKey);
        }
        return null;
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (null == prioritySkin) {
            return;
        }

        // Unhandled skin types leave the background unchanged.
        switch (prioritySkin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(prioritySkin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(prioritySkin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
    }

    /**
     * 应用默认色
     */
    protected void applyDefaultSkin() {
        // A default drawable takes precedence over mDefaultBgColor, which is opaque white unless
        // the XML attribute or setDefaultBgColor changed it.
        if (null != mDefaultBgDrawable) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    /**
     * 应用运营换肤，按运营换肤界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyOperationSkin(@NonNull PrioritySkin prioritySkin) {
        //网络背景图加载失败时使用渐变色作为备用背景
        Drawable backupBgDrawable = getBackupBgDrawable(prioritySkin);
        // The prefixed gradient is computed before the URL key is checked so that it can be handed
        // to the loader. A true result from loadBgSkinImageUrl ends the chain; otherwise the order
        // continues with gradient, tinted drawable, plain color and then the default.
        if (!TextUtils.isEmpty(mSkinBgImageUrlKey) && SkinViewUtils.loadBgSkinImageUrl(prioritySkin, SkinRelativeLayout.this, mPrefixKey + "_" + mSkinBgImageUrlKey, backupBgDrawable)) {
            return;
        }

        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            String realGradientStartKey = mPrefixKey + "_" + mSkinGradientStartColorKey;
            String realGradientEndKey = mPrefixKey + "_" + mSkinGradientEndColorKey;

            // Same prefixed keys as the backup, here used as the background itself when there is
            // no URL key or the loader returned false.
            Drawable gradientSkinColor = SkinViewUtils.getBgGradientSkinColor(prioritySkin, mSkinDrawableCache, realGradientStartKey, realGradientEndKey);
            if (gradientSkinColor != null) {
                setBackgroundDrawable(gradientSkinColor);
                return;
            }
        }

        // setBgDrawableSkinColor receives this view and sets the background itself; its boolean
        // result decides whether the chain stops here.
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey) && SkinViewUtils.setBgDrawableSkinColor(prioritySkin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(mSkinBgColorKey) && SkinViewUtils.setBgSkinColor(prioritySkin, this, mPrefixKey + "_" + mSkinBgColorKey)) {
            return;
        }

        applyDefaultSkin();
    }

    /**
     * 应用主题色换肤，按主题色界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyThemeSkin(@NonNull PrioritySkin prioritySkin) {

        // Theme order is bundled image, gradient, tinted drawable, plain color, then default; no
        // network image and no page prefix are used here.
        if (!TextUtils.isEmpty(mSkinBgImageKey)) {
            Drawable drawable = SkinViewUtils.getBgSkinImage(prioritySkin, mSkinBgImageKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // Unprefixed keys, unlike the gradient lookup in the operation path.
            Drawable gradientSkinColor = SkinViewUtils.getBgGradientSkinColor(prioritySkin, mSkinDrawableCache, mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (gradientSkinColor != null) {
                setBackgroundDrawable(gradientSkinColor);
                return;
            }
        }

        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey) && SkinViewUtils.setBgDrawableSkinColor(prioritySkin, this, mBgDrawable, mSkinBgDrawableColorKey)) {
            return;
        }

        if (!TextUtils.isEmpty(mSkinBgColorKey) && SkinViewUtils.setBgSkinColor(prioritySkin, this, mSkinBgColorKey)) {
            return;
        }

        applyDefaultSkin();
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        // Falls back to opaque white when the attribute is absent, matching the field initializer.
        mDefaultBgColor = typedArray.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, 0xFFFFFFFF);
        mBgDrawable = typedArray.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        // The default is a new drawable from the constant state, separate from mBgDrawable, which
        // the tint path passes on; without a constant state the default stays null and
        // applyDefaultSkin uses the color.
        if (mBgDrawable != null && null != mBgDrawable.getConstantState()) {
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

    /**
     * 设置默认背景色，
     *
     * @param defaultBgColor
     */
    public void setDefaultBgColor(@ColorInt int defaultBgColor) {
        // Used only when no default drawable exists, and only on the next default or fallback; the
        // current background is not touched.
        mDefaultBgColor = defaultBgColor;

    }

    /**
     * 设置默认背景图，建议使用setBackgroundResource
     *
     * @param bgDrawable
     */
    public void setDefaultBgDrawable(@NonNull Drawable bgDrawable) {
        // When bgDrawable has no constant state, mDefaultBgDrawable keeps whatever value it had
        // before.
        mBgDrawable = bgDrawable;

        //未起到防修改作用，建议调用处控制
        if (null != bgDrawable.getConstantState()) {
            mDefaultBgDrawable = bgDrawable.getConstantState().newDrawable();
        }

    }

    /**
     * 切换背景色皮肤
     *
     * @param skinBgColorKey
     */
    public void setSkinBgColorKey(String skinBgColorKey) {
        mSkinBgColorKey = skinBgColorKey;
    }

    /**
     * 切换背景图着色皮肤
     *
     * @param skinBgDrawableColorKey
     */
    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        mSkinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    /**
     * 切换背景图皮肤
     *
     * @param skinBgImageKey
     */
    public void setSkinBgImageKey(String skinBgImageKey) {
        mSkinBgImageKey = skinBgImageKey;
    }

    /**
     * 切换网络背景图皮肤
     *
     * @param skinBgImageUrlKey
     */
    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        mSkinBgImageUrlKey = skinBgImageUrlKey;
    }

    /**
     * 切换渐变色皮肤(设置结束色)
     *
     * @param skinGradientEndColorKey
     */
    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        mSkinGradientEndColorKey = skinGradientEndColorKey;
    }

    /**
     * 切换渐变色皮肤(设置起始色)
     *
     * @param skinGradientStartColorKey
     */
    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        mSkinGradientStartColorKey = skinGradientStartColorKey;
    }

    @Override
    public boolean update(String prefixKey, PrioritySkin prioritySkin) {
        // Stores the prefix before apply so that operation keys built during this call use it;
        // always returns true.
        mPrefixKey = prefixKey;
        apply(prioritySkin);
        return true;
    }
}
