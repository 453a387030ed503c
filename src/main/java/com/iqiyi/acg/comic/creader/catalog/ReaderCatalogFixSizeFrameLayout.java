/*
 * A FrameLayout whose measured width is forced to four fifths of ReaderScreenInfo.screenWidth
 * while keeping the parent's width mode; the height spec passes through unchanged.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.creader.ReaderScreenInfo;

public class ReaderCatalogFixSizeFrameLayout extends FrameLayout {
    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division floors the width, e.g. a screen width of 1081 gives 4324 / 5 = 864.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(ReaderScreenInfo.screenWidth * 4 / 5, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec)));
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
