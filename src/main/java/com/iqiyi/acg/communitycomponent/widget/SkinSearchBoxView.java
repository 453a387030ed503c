/*
 * Sets a search box's background when the skin system calls apply. A default skin restores the
 * packaged background drawable. A themed skin reads the search box colour from the skin and draws
 * a rounded rectangle filled with it. A null skin or any other skin type leaves the background
 * unchanged.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

public class SkinSearchBoxView extends FrameLayout implements SkinApplier {

    public SkinSearchBoxView(Context context) {
        super(context);
    }

    protected void applySkinTheme(SkinBase skinBase) {
        // The colour arrives as a string looked up by key, and it is parsed in
        // createBackgroundDrawable.
        String bgColorStr = skinBase.getColor("home_searchbox_bg_normal");
        Drawable bgDrawable = createBackgroundDrawable(bgColorStr);
        if (bgDrawable != null) {
            setBackground(bgDrawable);
        }
    }

    @Override
    public void apply(SkinBase base) {
        if (base == null) {
            return;
        }
        // Only the two handled skin types change anything; any other type falls through and keeps
        // the current background.
        switch (base.getType()) {
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
            case TYPE_THEME:
                applySkinTheme(base);
                break;
            default:
                break;
        }
    }

    public SkinSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Drawable createBackgroundDrawable(String color) {
        // A 15 dp corner radius, converted to pixels for the screen density through the
        // application context.
        float radius = ScreenUtils2.dp2px(AppState.appContext, 15f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(ColorUtils2.parseColor(color));
        return drawable;
    }

    protected void applyDefaultBackground() {
        setBackground(getResources().getDrawable(R.drawable.community_tab_search_bg));
    }
}
