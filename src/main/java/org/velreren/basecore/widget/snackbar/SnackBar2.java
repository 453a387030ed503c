/*
 * A bar variant with a 68 dp window whose background, title, subtitle, button and right icon each
 * get their own style name.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.R;

public class SnackBar2 extends BaseSnackbar {
    public SnackBar2(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar2;
    }

    @Override
    protected int getPopHeight() {
        // This returns a constant, so the base constructor can call it safely before this class's
        // fields are set.
        return ViewDensityUtils.dpToPx(68.0F);
    }

    @Override
    void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_2_bg");
        // 标题
        mProperties.put(findTitleView(), "base_view_snackbar_2_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_2_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_2_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_2_icon");
    }
}
