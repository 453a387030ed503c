/*
 * A zoomable Fresco drawee view for transitions. It redraws without applying the transforms passed
 * to animateTransform.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

public class TransitionPhotoDraweeView extends PhotoDraweeView {

    /**
     * Each parent constructor is mirrored, so the view can be built in code or inflated from
     * layout XML.
     */
    public TransitionPhotoDraweeView(Context context) {
        super(context);
    }

    public TransitionPhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionPhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TransitionPhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * The matrix argument is never applied to the drawing.
     */
    @Override
    public void animateTransform(Matrix matrix) {
        //这里当作普通图片显示，简单重绘
        invalidate();
    }
}
