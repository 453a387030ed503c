/*
 * Draws a bar under each visible child of a RecyclerView except the last, on top of the children.
 * Each bar starts at the child's bottom and is dividerHeight tall. It spans the padded width,
 * narrowed by dividerInset on both sides, and is painted with dividerPaint.
 */
package com.iqiyi.acg.classifycomponent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClassifyDividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int dividerInset;
    private Paint dividerPaint = new Paint();

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left;
        int right;
        float top;
        float bottom;

        // Only attached children are walked, so bars follow the laid-out views on screen, not
        // adapter positions.
        int count = parent.getChildCount();
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();

        View child;

        // a divider below every child except the last one
        for (int i = 0; i < count - 1; i++) {
            child = parent.getChildAt(i);
            top = (float) child.getBottom();
            bottom = (float) (child.getBottom() + dividerHeight);
            c.drawRect((float) (left + dividerInset), top, (float) (right - dividerInset), bottom, dividerPaint);
        }
    }
}
