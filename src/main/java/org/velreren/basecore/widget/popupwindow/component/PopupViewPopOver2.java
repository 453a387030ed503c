/*
 * Popover variant with no dimming mask, since needMask keeps its false default. The bubble, icon
 * and text styles come from CssRenderHelper keys prefixed base_view_popover_2, with each icon and
 * text styled as its row is added.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.widget.CssRenderHelper;

public class PopupViewPopOver2 extends PopupOverView {

    public PopupViewPopOver2(Context context) {
        super(context);
    }

    @Override
    protected void renderBackground() {
        this.mRootLinearLayout.setPaintColor(0xF4435570);
        CssRenderHelper.renderCss(mContext, mRootLinearLayout, "base_view_popover_2_bg");
    }

    @Override
    protected void renderIcon(ImageView view) {
        CssRenderHelper.renderCss(mContext, view, "base_view_popover_2_ico");
    }

    @Override
    protected void renderText(TextView view) {
        CssRenderHelper.renderCss(mContext, view, "base_view_popover_2_text");
    }
}
