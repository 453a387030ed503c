/*
 * Adds spacing around the items of a GridLayoutManager so that gaps between neighbours equal the
 * spacing and outer cells get the edge margins. On its first call, getItemOffsets caches the
 * layout manager, span count and item count, and it then picks the vertical or horizontal path. On
 * the cross axis, four mutually recursive helpers split cellSize between each cell's two sides, so
 * every column carries the same total offset. On the main axis, rows get half the spacing on each
 * side, and the first and last rows get the edge margins instead.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Starts true and is cleared after the first getItemOffsets; nothing in this class sets it
     * back, so the cached layout manager, span count and item count are reused on every later
     * call.
     */
    private boolean needsUpdate = true;
    private GridLayoutManager layoutManager;
    private int spanCount;
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;
    private int itemCount;

    /**
     * 计算底部偏移像素
     */
    private int getBottomOffset(int index, int cellSize) {
        // Works like the left/right pair along the vertical axis and is used by horizontal grids:
        // index spanCount - 1 gets bottomEdge, and the other offsets chain from the nearer end.
        if (index == spanCount - 1)
            return bottomEdge;
        if (index >= spanCount / 2)
            return verticalSpacing - getTopOffset(index + 1, cellSize);
        return cellSize - getTopOffset(index, cellSize);
    }

    /**
     * 计算右侧偏移像素
     */
    private int getRightOffset(int index, int cellSize) {
        if (index == spanCount - 1)
            return rightEdge;
        if (index >= spanCount / 2)
            return horizontalSpacing - getLeftOffset(index + 1, cellSize);
        return cellSize - getLeftOffset(index, cellSize);
    }

    /**
     * 计算顶部偏移像素
     */
    private int getTopOffset(int index, int cellSize) {
        if (index == 0)
            return topEdge;
        if (index >= spanCount / 2)
            return cellSize - getBottomOffset(index, cellSize);
        return verticalSpacing - getBottomOffset(index - 1, cellSize);
    }

    /**
     * 计算左侧偏移像素
     */
    private int getLeftOffset(int index, int cellSize) {
        // Lower-half indices recurse down to index 0 and upper-half ones up to spanCount - 1, so
        // the recursion always ends at an edge value. Example with 3 spans, horizontalSpacing 12,
        // both edges 18 and cellSize 20: column 0 gets left 18 and right 2; column 2 gets right 18
        // and left 2; column 1 gets right 12 - 2 = 10 and left 20 - 10 = 10. Each gap is therefore
        // 2 + 10 = 12, and each column totals 20.
        if (index == 0)
            return leftEdge;
        if (index >= spanCount / 2)
            return cellSize - getRightOffset(index, cellSize);
        return horizontalSpacing - getRightOffset(index - 1, cellSize);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (needsUpdate) {
            setupLayoutManager(parent);
            needsUpdate = false;
        }
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            applyVerticalOffsets(outRect, view, parent, state);
        } else {
            applyHorizontalOffsets(outRect, view, parent, state);
        }
    }

    private void applyHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = parent.getChildAdapterPosition(view);
        int span = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        int cellSize = (int) ((verticalSpacing * (spanCount - 1) + topEdge + bottomEdge) * 1f / spanCount);
        // Cross-axis offsets come from the span index, while main-axis offsets depend on which row
        // group the adapter position falls in.
        outRect.top = getTopOffset(spanIndex, cellSize);
        if (span == 0 || span == spanCount)
            outRect.bottom = cellSize - outRect.top;
        else
            outRect.bottom = getBottomOffset(spanIndex + span - 1, cellSize);
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
        if (isInFirstRow(viewPosition))
            outRect.left = leftEdge;
        if (isInLastRow(viewPosition))
            outRect.right = rightEdge;
    }

    private void applyVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = parent.getChildAdapterPosition(view);
        // The horizontal space of one row (the gaps plus both edges) is shared equally by the
        // spans and truncated by the int cast: with 3 spans, spacing 12 and edges 18 it is (24 +
        // 36) / 3 = 20.
        int cellSize = (int) ((horizontalSpacing * (spanCount - 1) + leftEdge + rightEdge) * 1f / spanCount);
        int span = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        outRect.left = getLeftOffset(spanIndex, cellSize);
        // A span size of 0 or a full-row item takes whatever is left of cellSize after its left
        // offset. A multi-span item takes the right offset of the last column it covers; for
        // example, span 2 at index 0 uses column 1's right offset.
        if (span == 0 || span == spanCount)
            outRect.right = cellSize - outRect.left;
        else
            outRect.right = getRightOffset(spanIndex + span - 1, cellSize);
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
        // Items in the same span group as position 0, or as the last item, get the edge margin
        // instead of half the spacing.
        if (isInFirstRow(viewPosition))
            outRect.top = topEdge;
        if (isInLastRow(viewPosition))
            outRect.bottom = bottomEdge;
    }

    /**
     * 判断当前Item是否在第一排
     *
     * @param position child view position
     * @return true is very top layout
     */
    protected boolean isInFirstRow(int position) {
        // itemCount is the count cached at setup; when it is 0 or less, no item is reported as
        // being in the first or last row.
        if (itemCount <= 0)
            return false;
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int firstRowStartIndex = spanSizeLookup.getSpanGroupIndex(0, spanCount);
        int currentItemStartIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        return currentItemStartIndex == firstRowStartIndex;
    }

    /**
     * 判断当前Item是否在最后一排
     *
     * @param position child view position
     * @return true is very bottom layout
     */
    protected boolean isInLastRow(int position) {
        if (itemCount <= 0)
            return false;
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int lastRowStartIndex = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount);
        int currentItemStartIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        return currentItemStartIndex == lastRowStartIndex;
    }

    private void setupLayoutManager(RecyclerView parent) {
        RecyclerView.LayoutManager _layoutManager = parent.getLayoutManager();
        // Only a GridLayoutManager supplies the span sizes and span indexes used above; any other
        // manager throws on the first offset request.
        if (!(_layoutManager instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManger must instance of GridLayoutManager while using GridSpaceDecoration");
        }
        layoutManager = (GridLayoutManager) _layoutManager;
        spanCount = getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
    }

    /**
     * Subclasses may override this; setupLayoutManager stores its result in spanCount once.
     */
    protected int getSpanCount() {
        return layoutManager.getSpanCount();
    }
}
