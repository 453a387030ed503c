package com.iqiyi.commonwidget.photoview.listener;

import android.view.View;

/**
 * A single tap on the photo view, anywhere in the view (not only on the picture), at the tap's
 * coordinates in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
