/*
 * Recolors the tab labels of an episode tab layout for the active skin. Two color fields hold the
 * current selected and unselected text colors; each apply path updates them and then pushes them
 * to the tabs through refreshColors.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

public class SkinEpisodeTabLayout extends EpisodeTabLayout implements SkinApplier {
    public SkinEpisodeTabLayout(Context context) {
        super(context);
    }

    public SkinEpisodeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both fields start at 0, which is fully transparent, until an apply call fills them, so call
     * apply before refreshColors.
     */
    @ColorInt  int selectedTextColor;

    @ColorInt  int unselectedTextColor;


    public void refreshColors() {
        // The parent setter takes the unselected color first and the selected color second.
        setTabTextColors(unselectedTextColor, selectedTextColor);
    }

    private void applyThemeColors(SkinBase skinBean) {
        // Each color is replaced only when the skin has a non-empty value for its key; a missing
        // key keeps the color last set, such as the previous theme's.
        if (!TextUtils.isEmpty(skinBean.getColor("home_topbar_text_selected"))) {
            selectedTextColor = ColorUtils2.parseColor(skinBean.getColor("home_topbar_text_selected"));
        }
        if (!TextUtils.isEmpty(skinBean.getColor("home_topbar_text_unselected"))) {
            unselectedTextColor = ColorUtils2.parseColor(skinBean.getColor("home_topbar_text_unselected"));
        }
        refreshColors();
    }

    private void applyDefaultColors() {
        // These fields shadow the parent's fields of the same names, so super. reads the parent's
        // own colors as the defaults.
        selectedTextColor = super.selectedTextColor;
        unselectedTextColor = super.unselectedTextColor;
        refreshColors();
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return;
        }
        switch (baseBean.getType()) {
            case TYPE_THEME:
                applyThemeColors(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultColors();
                break;
            case TYPE_OPERATION:
            default:
                break;
        }
    }
}
