/*
 * Grid spacing that gives each column an equal share of the horizontal gap and puts vertical
 * spacing above every row but the first.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FixedMarginItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private int spanCount;
    public FixedMarginItemOffsetDecoration(int spanCount, int spacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Row and column come from the adapter position, which assumes one span per item filled in
        // order.
        int position = lp.getViewAdapterPosition();
        int row = position/spanCount;
        int col = position%spanCount;
        if (row != 0) {
            outRect.top = verticalSpacing;
        }
        // With spacing 14 and 3 columns: col 0 gets 0 and 10, col 1 gets 4 and 5, col 2 gets 9 and
        // 0, so each gap between cards is 14.
        outRect.left = spacing * col /spanCount;
        outRect.right = spacing - ((col+1)*spacing)/spanCount;
    }
}
