package com.velreren.animation.layer.change_bound;

import android.view.View;

/** View bounds set directly, as the change-bounds animation moves a view's edges. */
final class ViewUtils {

    private ViewUtils() {
    }

    /** Places the view's four edges in its parent without a layout pass. */
    static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
