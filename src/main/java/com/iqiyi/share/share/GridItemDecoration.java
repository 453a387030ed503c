/*
 * RecyclerView decoration for grids that reserves space under and beside items and paints it with
 * one solid color. getItemOffsets adds a bottom gap of dividerSize and horizontal gaps derived
 * from spacing per column, and onDrawOver fills those gaps for every attached child. Both rely on
 * shouldDrawDivider to tell whether an item is in the last row, so that row can skip its bottom
 * line unless includeEdge is set. Instances come only from Builder, which leaves spacing at 0.
 */
package com.iqiyi.share.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.iqiyi.acg.basewidget.DensityUtil;

/**
 * RecyclerView GridLayoutManager 分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Height in pixels of each horizontal line and of the gap reserved under an item.
     */
    private int dividerSize;
    /**
     * Total horizontal gap per row, shared among the columns; no Builder method changes it from 0.
     */
    private int spacing;
    private boolean includeEdge;
    private Drawable divider;

    /**
     * Returns -1 for any other layout manager; callers use the value in divisions and remainders,
     * so a grid or staggered grid manager is expected.
     */
    private int getSpanCountOf(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Draws a strip dividerSize tall just below each child's bottom margin, spanning the child's
     * width plus its side margins, which matches the bottom offset from getItemOffsets. With
     * includeEdge false, five spans and seven items, positions 0 to 4 get a line and positions 5
     * and 6 do not.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            int itemPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (!shouldDrawDivider(parent, itemPosition, getSpanCountOf(parent), parent.getAdapter().getItemCount()) || includeEdge) { //最后一行不需要画，includeEdge 为true 时每行都画
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                //用增加的高度来画水平分割线
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Skips children whose position plus one is a multiple of the span count, which is the last
     * column: with five spans, positions 4 and 9. Each strip's height extends by dividerSize to
     * cover the gap below. Its width is spacing, cut to zero for the last attached child.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildViewHolder(child).getAdapterPosition();
            if ((pos + 1) % getSpanCountOf(parent) != 0 ) { //最后一列不需要画
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                //用增加的宽度来画竖直分割线
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin + dividerSize;
                final int left = child.getRight() + params.rightMargin;
                int right = left + spacing; // 分割宽度
                if (i == (childCount - 1)) {  // 最后一个不留分割宽度
                    right = right - spacing;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCountOf(parent);
        // Uses the adapter's full item count rather than the attached children, so last-row
        // detection covers the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); //当前view的位置

        // A negative layout position leaves outRect unchanged, reserving no extra space.
        if (itemPosition < 0) { // view的position为负数时，直接return，不画线
            return;
        }

        // Each item's left and right insets together use up the same width. With spacing 10 and
        // five spans, column 0 gets 0 and 8 while column 2 gets 4 and 4. The bottom inset is
        // dividerSize for every row but the last, and dividerSize for the last row only when
        // includeEdge is true.
        int column = itemPosition % spanCount; // item 所在的位置列号

        // 按照item去画分割宽度
        outRect.set(column * spacing / spanCount, 0,
                spacing - (column + 1) * spacing / spanCount,
                shouldDrawDivider(parent, itemPosition, spanCount, childCount)
                        ? includeEdge ? dividerSize : 0 : dividerSize);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * One ColorDrawable is shared by both draw passes, which reposition it with setBounds before
     * each draw.
     */
    private GridItemDecoration(int dividerSize, int spacing, @ColorInt int dividerColor, boolean includeEdge) {
        this.dividerSize = dividerSize;
        this.includeEdge = includeEdge;
        this.spacing = spacing;
        divider = new ColorDrawable(dividerColor);
    }

    /**
     * @param parent     RecyclerView
     * @param itemPos    item position
     * @param spanCount  spanCount
     * @param childCount childCount
     * @return item 是否处于最后一行（横向瀑布流为最后一列），是则 true，否则 false
     */
    private boolean shouldDrawDivider(RecyclerView parent, int itemPos, int spanCount, int childCount) {
        // Layout managers other than grid and staggered grid give false, so every item then counts
        // as outside the last row and gets a bottom gap.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean shouldDraw = false;
        if (layoutManager instanceof GridLayoutManager) {
            shouldDraw = isInLastSpanGroup(itemPos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                shouldDraw = isInLastSpanGroup(itemPos, spanCount, childCount);
            } else if ((itemPos + 1) % spanCount == 0) {
                shouldDraw = true;
            }
        }

        return shouldDraw;
    }

    /**
     * item 是否处于最后一行 列同理
     *
     * @param itemPos    item position
     * @param spanCount  spanCount
     * @param childCount childCount
     * @return item 处于最后一行返回 true ；否则false
     */
    private boolean isInLastSpanGroup(int itemPos, int spanCount, int childCount) {
        // With no remainder the last full row counts: with childCount 10 and spanCount 5,
        // positions 5 to 9 return true.
        boolean isInLast = false;
        int lines = childCount % spanCount; // 多出的个数
        if (lines == 0) {
            // 是最后一行，看当前pos是不是大于等于最后一行第一个的pos
            if (itemPos >= childCount - spanCount) {
                isInLast = true;
            }
        } else {
            // 多出的个数，即最后一行个数  childCount 6 spanCount 4 每行应是 4 * 1 + 2
            if (itemPos >= childCount - lines) { // 属于这一行
                isInLast = true;
            }
        }
        return isInLast;
    }

    /**
     * Defaults are includeEdge true, zero divider height, zero spacing and opaque white.
     */
    public static class Builder {
        private int dividerSize;
        private int spacing;
        private boolean includeEdge;
        private Context context;
        private int color;

        public Builder(Context context) {
            this.context = context;
            this.includeEdge = true;
            this.dividerSize = 0;
            this.spacing = 0;
            this.color = 0xFFFFFFFF;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * The color resource is resolved against the builder's context when this is called.
         */
        public Builder setColorRes(@ColorRes int colorId) {
            return setColor(ContextCompat.getColor(context, colorId));
        }

        /**
         * The given dp value passes through DensityUtil.dip2px, and the int result becomes
         * dividerSize.
         */
        public Builder setDividerSize(float size) {
            this.dividerSize = DensityUtil.dip2px(context, size);
            return this;
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(dividerSize, spacing, color, includeEdge);
        }
    }
}
