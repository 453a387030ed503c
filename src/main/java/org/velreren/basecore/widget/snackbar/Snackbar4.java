/*
 * Supplies this snackbar variant to BaseSnackbar: its layout resource, a popup height converted
 * from 68dp to pixels, and the style name for each of its five views.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.R;

/**
 * Snackbar with a title over a subtitle, a button and a close icon, in a 68dp popup.
 */
public class Snackbar4 extends BaseSnackbar {
    public Snackbar4(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar4;
    }

    @Override
    protected int getPopHeight() {
        return ViewDensityUtils.dpToPx(68.0F);
    }

    @Override
    void loadRenderProperties() {
        // Compared with the one-line variant, the subtitle entry is the extra mapping. Its view
        // must exist in this layout.
        mProperties.put(mContentView, "base_view_snackbar_4_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_4_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_4_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_4_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_4_icon");
    }
}
