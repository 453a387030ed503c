package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import org.velreren.widget.R;

/**
 * Snackbar with a title, a button and a close icon on one line, in the default 50dp popup.
 */
public class Snackbar1 extends BaseSnackbar {
    public Snackbar1(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar1;
    }

    @Override
    void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_1_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_1_title");
        mProperties.put(findRightButton(), "base_view_snackbar_1_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_1_icon");
    }
}
