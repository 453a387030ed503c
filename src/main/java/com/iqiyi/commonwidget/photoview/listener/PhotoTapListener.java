package com.iqiyi.commonwidget.photoview.listener;

import android.view.View;

/**
 * A single tap on the picture of a photo view: x and y are where on the picture, from 0 to 1
 * (0.5, 0.5 is the picture's centre).
 */
public interface PhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
