/*
 * A bar variant with a 72 dp window that styles its image with either a circle style name or a
 * plain one, chosen by a flag, alongside styles for its other parts.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.R;

public class Snackbar3 extends BaseSnackbar {
    /**
     * Only loadRenderProperties reads this flag, so it must be set before build, and changing it
     * afterwards takes another build.
     */
    private boolean isCircleImage = false;

    public Snackbar3(Context context) {
        super(context);
    }

    public Snackbar3(Context context, boolean isOutsideTouchable) {
        // The outside-touch flag is passed on so that it is already in place when the base
        // constructor creates the window.
        super(context, isOutsideTouchable);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_snackbar3;
    }

    @Override
    protected int getPopHeight() {
        return ViewDensityUtils.dpToPx(72.0F);
    }

    @Override
    void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_3_bg");
        if (isCircleImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_circle");
        } else {
            mProperties.put(findImageView(), "base_view_snackbar_3_img");
        }
        // 标题
        mProperties.put(findTitleView(), "base_view_snackbar_3_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_3_subtitle");
        mProperties.put(findRightIconView(), "base_view_snackbar_3_icon");
        mProperties.put(findRightButton(), "base_view_snackbar_3_btn");
    }

    //设置圆标或方标
    public BaseSnackbar setIsCircleImage(boolean isCircleImage) {
        // This returns the base type, so a chain can continue with base setters such as setTitle.
        this.isCircleImage = isCircleImage;
        return this;
    }
}
