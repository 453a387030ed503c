/*
 * Popover variant that turns the dimming mask on and styles the bubble, icons and texts through
 * CssRenderHelper keys with the base_view_popover_1 prefix. The base constructor runs
 * renderBackground before needMask is set here.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.widget.CssRenderHelper;

public class PopupViewPopOver1 extends PopupOverView {

    public PopupViewPopOver1(Context context) {
        super(context);
        this.needMask = true;
    }

    @Override
    protected void renderBackground() {
        // A default paint color is set before the CSS rule for the background is applied.
        this.mRootLinearLayout.setPaintColor(0xF4FFFFFF);
        CssRenderHelper.renderCss(mContext, mRootLinearLayout, "base_view_popover_1_bg");
    }

    @Override
    protected void renderIcon(ImageView view) {
        CssRenderHelper.renderCss(mContext, view, "base_view_popover_1_ico");
    }

    @Override
    protected void renderText(TextView view) {
        CssRenderHelper.renderCss(mContext, view, "base_view_popover_1_text");
    }
}
