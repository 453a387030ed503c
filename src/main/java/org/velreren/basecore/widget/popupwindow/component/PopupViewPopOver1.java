package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.style.render.theme.RenderThemeManager;

public class PopupViewPopOver1 extends PopupOverView {

    /**
     * Style 1 dims the screen behind the popup by default; setNeedMask can still turn this off.
     */
    public PopupViewPopOver1(Context context) {
        super(context);
        this.needMask = true;
    }

    @Override
    protected void renderBackground() {
        // This paint color is the fallback until the theme render call below applies its own
        // background.
        this.mRootLinearLayout.setPaintColor(0xF4FFFFFF);
        RenderThemeManager.getRenderManager(mContext).of(mRootLinearLayout).render("base_view_popover_1_bg");
    }

    @Override
    protected void renderIcon(ImageView view) {
        RenderThemeManager.getRenderManager(mContext).of(view).render("base_view_popover_1_ico");
    }

    @Override
    protected void renderText(TextView view) {
        RenderThemeManager.getRenderManager(mContext).of(view).render("base_view_popover_1_text");
    }
}
