package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.view.SkinEpisodeTabLayout;

/**
 * The home action bar's tab strip. Over a page's top picture (the bar still see-through) the
 * tabs are "selected": light titles and a light underline, readable on the picture; once the
 * page scrolls the bar fills and the tabs take the skin's colours, or the layout's own before any
 * skin is applied.
 */
public class SkinHomeEpisodeTabLayout extends SkinEpisodeTabLayout {
    /** The layout's own title colours (the strip's attributes or their defaults). */
    private int defaultSelectedColor;
    private int defaultUnselectedColor;
    /** Set once a skin (theme or default) has been applied: the skin's colours are then used. */
    private boolean skinApplied;
    private boolean tabSelected;

    public SkinHomeEpisodeTabLayout(Context context) {
        this(context, null);
    }

    public SkinHomeEpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinHomeEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.iqiyi.acg.publicresources.R.styleable.EpisodeTabLayout, defStyleAttr,
                com.iqiyi.acg.publicresources.R.style.EpisodeTabLayout);
        defaultSelectedColor = typedArray.getColor(
                com.iqiyi.acg.publicresources.R.styleable.EpisodeTabLayout_tabSelectedTextColor,
                getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_e61a1a1a));
        defaultUnselectedColor = typedArray.getColor(
                com.iqiyi.acg.publicresources.R.styleable.EpisodeTabLayout_tabUnSelectedTextColor,
                getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_661a1a1a));
        typedArray.recycle();
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    /**
     * true: the light style over a top picture; false: the skin's (or the layout's) colours. Needs
     * the adapter set (setUpAdapterWithDefaultAttr).
     */
    public void setTabSelected(boolean selected) {
        tabSelected = selected;
        if (selected) {
            setTabTextColors(getResources().getColor(R.color.home_tab_on_picture_unselected),
                    getResources().getColor(R.color.home_tab_on_picture_selected));
            setIndicatorDrawable(R.drawable.find_nav_underline_on_picture);
        } else {
            if (skinApplied) {
                refreshColors();
            } else {
                setTabTextColors(defaultUnselectedColor, defaultSelectedColor);
            }
            setIndicatorDrawable(com.iqiyi.acg.publicresources.R.drawable.find_nav_underline_boy_whitebg);
        }
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return;
        }
        // A theme or the default skin sets the strip's colours; an operation skin leaves them.
        if (baseBean.getType() == SkinType.TYPE_THEME || baseBean.getType() == SkinType.TYPE_DEFAULT) {
            skinApplied = true;
        }
        super.apply(baseBean);
        // Over a top picture the light style stays until the page scrolls.
        if (tabSelected) {
            setTabSelected(true);
        }
    }
}
