/*
 * Wraps the nine-photo layout in a LinearLayout whose constructors all inflate it and hook up the
 * change listener. Callers pass a photo path list to setData, which forwards it to the inner
 * NinePhotoLayout that does the actual display.
 */
package com.iqiyi.acg.rn.views.imagepicker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.core.modules.costomviews.SelectedImagesChangedListener;

import java.util.ArrayList;

public class NinePhotoView extends LinearLayout{
    private NinePhotoLayout photoLayout;
    public NinePhotoView(Context context, SelectedImagesChangedListener listener) {
        super(context);
        inflateView(context, listener);
    }

    public NinePhotoView(Context context, AttributeSet attrs, SelectedImagesChangedListener listener) {
        super(context, attrs);
        inflateView(context, listener);
    }

    public NinePhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, SelectedImagesChangedListener listener) {
        super (context, attrs, defStyleAttr);
        inflateView(context, listener);
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so findViewById can then locate
     * photo_layout. The layout receives both the listener and this view.
     */
    private void inflateView(Context context, SelectedImagesChangedListener listener) {
        LayoutInflater.from(context).inflate(R.layout.nine_photo_layout, this, true);
        photoLayout = findViewById(R.id.photo_layout);
        photoLayout.setSelectedImagesChangedListener(listener, this);
    }

    /**
     * photoLayout is assigned in every constructor, so this is usable right after construction.
     */
    public void setData(ArrayList<String> photos) {
        photoLayout.setData(photos);
    }
}
