/*
 * A TextView that recolors its text, and optionally its background shape, from a PrioritySkin.
 * init reads the color keys and the default color and background from XML attributes. apply then
 * sends the skin to the theme, operation or default handler according to its type. Operation skins
 * look up keys with mPrefixKey and an underscore in front, so the prefix must be set through
 * setPrefixKey or update before apply runs. The default path restores the saved text color and a
 * second instance of the XML background drawable.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinTextView extends TextView implements ISkinView, ISkinRenovator {

    /**
     * Skin key for the text color. It stays null when the skinColor attribute is absent.
     */
    protected String     mSkinColorKey;
    protected int        mDefaultColor    = Color.WHITE;

    protected String     mSkinBgColorKey;
    protected Drawable   mBgDrawable;
    /**
     * A second instance built from the XML drawable's constant state, which applyDefaultSkin sets
     * as the background. It stays null when there is no drawable or the drawable has no constant
     * state.
     */
    protected Drawable   mDefaultBgDrawable;

    /**
     * Empty by default, so an operation key "title" is looked up as "_title" until a prefix is
     * set. With prefix "home" it becomes "home_title".
     */
    private String mPrefixKey = "";

    public SkinTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs. In that case every getter below returns
        // its fallback: null keys, a white color and no drawable.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        mSkinColorKey = arr.getString(R.styleable.SkinTextView_skinColor);
        mDefaultColor = arr.getColor(R.styleable.SkinTextView_defaultColor, Color.WHITE);
        mBgDrawable = arr.getDrawable(R.styleable.SkinTextView_defaultBackgroundDrawable);
        if(mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
        mSkinBgColorKey = arr.getString(R.styleable.SkinTextView_skinBackgroundColor);

        // Every attribute must be read before this point, because the TypedArray must not be used
        // after recycle.
        arr.recycle();
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }

        // A skin type not listed in these cases leaves the view unchanged.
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
     * 使用主题色换肤
     */
    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // The color is looked up under the unprefixed key, and mDefaultColor is passed to
        // SkinUtils along with it.
        SkinUtils.setTextColor(this, skin.getSkinColor(mSkinColorKey), mDefaultColor);
        if(!TextUtils.isEmpty(mSkinBgColorKey)) {
            // 设置背景shape颜色
            SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgColorKey);
        }
    }

    /**
     * 使用运营换肤
     */
    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        // Works like the theme path, but both the text key and the background key get the prefix
        // and underscore.
        SkinUtils.setTextColor(this, skin.getSkinColor(mPrefixKey + "_" + mSkinColorKey), mDefaultColor);
        if(!TextUtils.isEmpty(mSkinBgColorKey)) {
            // 设置背景shape颜色
            SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgColorKey);
        }
    }

    /**
     * 使用默认皮肤色换肤
     */
    protected void applyDefaultSkin() {
        // The background is reset only when a default drawable exists. Otherwise the background
        // set by an earlier skin stays in place.
        setTextColor(mDefaultColor);
        if(mDefaultBgDrawable != null) {
            // 设置默认背景
            setBackgroundDrawable(mDefaultBgDrawable);
        }
    }

    /**
     * This replaces only the drawable that the default skin restores. mBgDrawable, which skins
     * recolor, is left as it was.
     */
    public void setDefaultBackgroundDrawable(Drawable defaultBgDrawable) {
        mDefaultBgDrawable = defaultBgDrawable;
    }

    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    public void setPrefixKey(String prefixKey) {
        this.mPrefixKey = prefixKey;
    }

    public void setSkinColorKey(String skinColorKey) {
        mSkinColorKey = skinColorKey;
    }

    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        // The prefix is stored before apply so that operation lookups use it. The method always
        // reports true.
        this.mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }
}
