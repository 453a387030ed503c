/*
 * Spaces horizontal share cells by 28dp: the first cell gets 28dp on both sides and each later
 * cell 28dp on its right, making edge margins and gaps equal.
 */
package com.velreren.share.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velreren.baselib.utils.display.ViewDensityUtils;

public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) { // 第一个元素
            outRect.set(ViewDensityUtils.dpToPx(28), 0, ViewDensityUtils.dpToPx(28), 0);
        } else {
            outRect.set(0, 0, ViewDensityUtils.dpToPx(28), 0);
        }
    }
}
