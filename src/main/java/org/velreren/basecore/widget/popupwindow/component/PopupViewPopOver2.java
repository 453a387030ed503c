package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.style.render.theme.RenderThemeManager;

/**
 * Style 2 keeps the default of no mask.
 */
public class PopupViewPopOver2 extends PopupOverView {

    public PopupViewPopOver2(Context context) {
        super(context);
    }

    @Override
    protected void renderBackground() {
        // Base paint color for style 2; the theme key rendered next may replace it.
        this.mRootLinearLayout.setPaintColor(0xF4435570);
        RenderThemeManager.getRenderManager(mContext).of(mRootLinearLayout).render("base_view_popover_2_bg");
    }

    @Override
    protected void renderIcon(ImageView view) {
        RenderThemeManager.getRenderManager(mContext).of(view).render("base_view_popover_2_ico");
    }

    @Override
    protected void renderText(TextView view) {
        RenderThemeManager.getRenderManager(mContext).of(view).render("base_view_popover_2_text");
    }
}
