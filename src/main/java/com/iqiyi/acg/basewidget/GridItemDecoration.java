/*
 * Gives each item in a GridLayoutManager grid offsets that produce an even gap between items,
 * optionally also along the outer edges. The column is the adapter position modulo the span count,
 * which assumes every item spans one column.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    protected int spacing;
    private boolean includeEdge = true; //是否包含边缘
    public GridItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildLayoutPosition(view); //当前控件的位置

        int currentColumn = position % column;

        // Example with spacing 30 and 3 columns: left/right are 30/10, 20/20 and 10/30, so each
        // inner gap is 10 + 20 = 30 and each outer edge is 30.
        if (includeEdge) {
            //左边距为[总间距*(列数-当前列数)/列数] 右边距为[总间距*(当前列数+1)/列数]
            outRect.left = spacing - spacing * currentColumn / column;
            outRect.right = spacing * (currentColumn + 1) / column;
            if (position < column) { //top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            // With the same 30 and 3 columns: 0/20, 10/10 and 20/0, giving inner gaps of 30 and
            // none at the sides. Top spacing starts from the second row.
            outRect.left = currentColumn * spacing / column;
            outRect.right = spacing - (currentColumn + 1) * spacing / column;
            if (position >= column) {
                outRect.top = spacing; // item top
            }
        }
    }

}
