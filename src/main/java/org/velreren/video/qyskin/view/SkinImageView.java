/*
 * Swaps the image of an ImageView when a skin is applied. It chooses between a whole replacement
 * image, a tinted copy of a source drawable and a stored default copy. The constructors read the
 * skin keys and drawables from XML attributes in init, setters can replace them later, and apply
 * or update dispatches on the skin type to one of three apply methods. Theme skins look keys up as
 * given, while operation skins first join mPrefixKey and each key with an underscore, so update
 * sets the prefix before applying. Each path that finds nothing falls through to applyDefaultSkin.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.regex.Pattern;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.SkinViewUtils;

/**
 * 支持运营换肤的ImageView
 */
public class SkinImageView extends ImageView implements ISkinView, ISkinRenovator {

    //图片换肤Key,使用换肤管理类中换肤资源原始key,icon
    protected String mSkinImageSrcKey;
    //着色换肤Key,使用换肤管理类中换肤资源原始key，格式为"key_1|key_2..." ，查询顺序为1~n
    protected String mSkinTintDrawableColorKey;
    //着色换肤Key解析的集合
    protected String[] mSkinTintColorKeyList;
    //用于着色的原始图，可通过setDefaultSrc或xml的defaultSrc设置
    protected Drawable mSrcDrawable;
    //默认原始图，用于换回默认色
    protected Drawable mDefaultSrc;
    //是否有点击态
    protected boolean mHasClickState = false;
    //按不同页面需求传不同前缀，默认不需传
    private String mPrefixKey = "";

    public SkinImageView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Counts only VISIBLE; INVISIBLE and GONE both return false.
     */
    private boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (null == prioritySkin) {
            return;
        }

        // A skin type other than the three handled leaves the image unchanged.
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
        // Without a default copy, as when no defaultSrc was given or its drawable had no constant
        // state, the current image stays as it is; the last argument false means the default is
        // set without the light-style flag.
        if (null != mDefaultSrc) {
            SkinViewUtils.setSkinImageDrawable(SkinImageView.this, mDefaultSrc,
                    mHasClickState, false);
        }
    }

    /**
     * 应用运营换肤，按运营换肤界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyOperationSkin(@NonNull PrioritySkin prioritySkin) {
        // Hidden views skip operation skinning entirely, including the fallback to the default, so
        // a view made visible later keeps its old image until apply runs again.
        if (!isVisible()){
            return;
        }

        if (mSkinTintColorKeyList != null) {
            // Keys are tried in list order and the first that yields a tinted drawable wins; empty
            // entries, such as the middle one in "a||b", are skipped.
            for (String originTintColorKey : mSkinTintColorKeyList) {
                if (!TextUtils.isEmpty(originTintColorKey) && mSrcDrawable != null) {
                    // Operation keys are scoped by page: with prefix "home" and key "icon" the
                    // lookup key is "home_icon".
                    String realTintColorKey = mPrefixKey + "_" + originTintColorKey;
                    Drawable newDrawable = SkinViewUtils.getSkinTintDrawable(prioritySkin,
                            mSrcDrawable, realTintColorKey);
                    if (newDrawable != null) {
                        SkinViewUtils.setSkinImageDrawable(SkinImageView.this, newDrawable,
                                mHasClickState, SkinUtils.isLightStyleSkin(prioritySkin));
                        return;
                    }
                }
            }
        }

        applyDefaultSkin();
    }

    /**
     * 应用主题色换肤，按主题色界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyThemeSkin(@NonNull PrioritySkin prioritySkin) {
        // A whole replacement image takes precedence over tinting.
        if (!TextUtils.isEmpty(mSkinImageSrcKey)) {
            Drawable drawable = SkinViewUtils.getSkinImage(prioritySkin, mSkinImageSrcKey);
            if (drawable != null) {
                SkinViewUtils.setSkinImageDrawable(SkinImageView.this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(prioritySkin));
                return;
            }
        }

        if (mSkinTintColorKeyList != null) {
            for (String tintColorKey : mSkinTintColorKeyList) {
                if (!TextUtils.isEmpty(tintColorKey) && mSrcDrawable != null) {
                    // Unlike the operation path, theme keys are passed without the page prefix.
                    Drawable newDrawable = SkinViewUtils.getSkinTintDrawable(prioritySkin,
                            mSrcDrawable, tintColorKey);
                    if (newDrawable != null) {
                        SkinViewUtils.setSkinImageDrawable(SkinImageView.this, newDrawable,
                                mHasClickState, SkinUtils.isLightStyleSkin(prioritySkin));
                        return;
                    }
                }
            }
        }

        applyDefaultSkin();
    }

    protected void init(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);
            String themeSkinSrcKey = typedArray.getString(R.styleable.SkinImageView_themeSkinSrcKey);
            String skinImageScr = typedArray.getString(R.styleable.SkinImageView_skinImageSrc);
            // skinImageSrc wins when non-empty; otherwise themeSkinSrcKey is used, which may be
            // null.
            mSkinImageSrcKey = !TextUtils.isEmpty(skinImageScr) ? skinImageScr : themeSkinSrcKey;
            mSkinTintDrawableColorKey = typedArray.getString(R.styleable.SkinImageView_skinTintDrawableColor);
            //制定key切分方式
            if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
                // split takes a regex, and a bare | would be an alternation of two empty patterns,
                // so it is quoted; "a|b" gives ["a", "b"].
                mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
            }
            mSrcDrawable = typedArray.getDrawable(R.styleable.SkinImageView_defaultSrc);
            if (null != mSrcDrawable && null != mSrcDrawable.getConstantState()) {
                // The default is a new drawable built from the constant state, so it is a
                // different instance from mSrcDrawable, which is the one passed on for tinting.
                mDefaultSrc = mSrcDrawable.getConstantState().newDrawable();
            }
            mHasClickState = typedArray.getBoolean(R.styleable.SkinImageView_hasClickState,false);

            typedArray.recycle();
        } catch (NullPointerException e) {

        }
    }

    /**
     * 设置替换着色Drawable,建议：采用setImageResource的方式不用传入
     *
     * @param drawable
     */
    public void setDefaultSrc(@NonNull Drawable drawable) {
        mSrcDrawable = drawable;
        //未起到防修改作用，建议调用处控制
        if (null != drawable.getConstantState()) {
            // When the drawable has no constant state the default is cleared, so applyDefaultSkin
            // then leaves the image alone.
            mDefaultSrc = drawable.getConstantState().newDrawable();
        } else {
            mDefaultSrc = null;
        }
    }

    /**
     * 传入页面前缀
     * @param prefixKey
     */
    public void setPrefixKey(String prefixKey) {
        mPrefixKey = prefixKey;
    }

    /**
     * 切换图片的皮肤
     *
     * @param skinImageSrcKey
     */
    public void setSkinImageSrcKey(String skinImageSrcKey) {
        mSkinImageSrcKey = skinImageSrcKey;
    }

    /**
     * 切换按着色皮肤,建议：采用setSkinImageSrcKey的方式替换
     *
     * @param skinTintDrawableColorKey 格式为"key_1|key_2..." ，查询顺序为1~n
     */
    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        mSkinTintDrawableColorKey = skinTintDrawableColorKey;
        //制定key切分方式
        if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
            // Unlike init, an empty value here clears the list, which turns tinting off.
            mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
        } else {
            mSkinTintColorKeyList = null;
        }
    }

    /**
     * 切换图片的皮肤
     *
     * @param skinImageSrcKey
     */
    public void setThemeSkinSrcKey(String skinImageSrcKey) {
        mSkinImageSrcKey = skinImageSrcKey;
    }

    @Override
    public boolean update(String prefixKey, PrioritySkin prioritySkin) {
        // The prefix is stored before apply so that operation keys built during this call use it;
        // the result is always true.
        mPrefixKey = prefixKey;
        apply(prioritySkin);
        return true;
    }
}
