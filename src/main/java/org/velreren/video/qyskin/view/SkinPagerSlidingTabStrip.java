/*
 * Recolors the tab text and the indicator of a PagerSlidingTabStrip from a skin. The superclass
 * constructor calls the overridden init, which reads three theme color keys and the default colors
 * from XML. apply then dispatches on the skin type. Theme skins build a two-color ColorStateList
 * from the skin values and parse the indicator color, while default skins restore the stored
 * defaults.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velreren.baselib.utils.bitmap.ColorUtils2;

import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;

/**
 * 支持换肤的SlidingTabStrip
 */
public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip implements
        ISkinView {

    /**
     * Key names resolved through PrioritySkin.getSkinColor in applyThemeSkin; each is null when
     * its attribute is absent.
     */
    private String mTabTextColorKey;
    private String mIndicatorColorKey;
    private String mTabTextColorSelectedKey;
    /**
     * These are assigned in init, which the superclass constructor calls; they carry no
     * initializer so that the values read there are kept.
     */
    private ColorStateList mDefaultTabTextColor;
    private int mDefaultIndicatorColor;

    /**
     * Each constructor only delegates; field setup happens in init, which is reached through the
     * superclass constructor.
     */
    public SkinPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (null == prioritySkin) return;
        // Skin types outside the three handled leave the strip unchanged.
        switch (prioritySkin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(prioritySkin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(prioritySkin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin(prioritySkin);
                break;
            default:
                break;
        }
    }

    protected void applyOperationSkin(@NonNull PrioritySkin prioritySkin) {

    }

    /**
     * 应用默认色
     *
     * @param prioritySkin
     */
    protected void applyDefaultSkin(@NonNull PrioritySkin prioritySkin) {
            // Restores the values stored by init or by the two default setters; prioritySkin is
            // not read.
            setTabTextColor(mDefaultTabTextColor);
            setIndicatorColor(mDefaultIndicatorColor);
    }

    /**
     * 应用主题色换肤，按主题色界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyThemeSkin(@NonNull PrioritySkin prioritySkin) {
        setEnableIndicatorGradientColor(false);
        String checkColor = prioritySkin.getSkinColor(mTabTextColorKey);
        String unCheckColor = prioritySkin.getSkinColor(mTabTextColorSelectedKey);
        // Both colors must be present; if either key has no value, the text falls back to
        // mDefaultTabTextColor rather than mixing a skin color with a default one.
        if (!TextUtils.isEmpty(checkColor) && !TextUtils.isEmpty(unCheckColor)) {
            // The first color comes from mTabTextColorKey and the second from
            // mTabTextColorSelectedKey, in the argument order that SkinUtils.createColorStateList
            // takes.
            ColorStateList colorStateList = SkinUtils.createColorStateList(
                    ColorUtils2.parseColor(checkColor),
                    ColorUtils2.parseColor(unCheckColor));
            setTabTextColor(colorStateList);
        } else {
            setTabTextColor(mDefaultTabTextColor);
        }

        // The indicator color is resolved independently of the text colors, with
        // mDefaultIndicatorColor passed as the default to parseColorOrDefault.
        setIndicatorColor(ColorUtils2.parseColorOrDefault(prioritySkin.getSkinColor(mIndicatorColorKey), mDefaultIndicatorColor));
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass init runs first, so its own attribute handling completes before the skin
        // attributes are read.
        super.init(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinPagerSlidingTabStrip);
        mTabTextColorKey = typedArray.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorKey);
        mTabTextColorSelectedKey = typedArray.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorSelectedKey);
        mIndicatorColorKey = typedArray.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinIndicatorColorKey);

        // When the attribute is absent, the built-in tab text colors are used.
        mDefaultTabTextColor = typedArray.getColorStateList(R.styleable.SkinPagerSlidingTabStrip_defaultTabTextColor);
        if (mDefaultTabTextColor == null) {
            mDefaultTabTextColor = ContextCompat.getColorStateList(context, R.color.tab_color);
        }
        // The fallback is the built-in indicator color, used when the attribute is not set.
        mDefaultIndicatorColor = typedArray.getColor(R.styleable.SkinPagerSlidingTabStrip_defaultIndicatorColor, 0xFF0BBE06);

        typedArray.recycle();
    }

    /**
     * Affects only later default skins and theme skins; the indicator color currently shown is not
     * changed.
     */
    public void setDefaultIndicatorColor(int defaultIndicatorColor) {
        mDefaultIndicatorColor = defaultIndicatorColor;
    }

    /**
     * 设置默认颜色，建议通过xml指定{@link R.styleable#SkinPagerSlidingTabStrip_defaultTabTextColor}
     * 相比setTabTextColor，优先存在默认色
     * @param defaultTabTextColor
     */
    public void setDefaultTabTextColor(ColorStateList defaultTabTextColor) {
        // Only stored; it takes effect on the next theme or default skin, and a null value here
        // would be passed straight to setTabTextColor.
        mDefaultTabTextColor = defaultTabTextColor;
    }
}
