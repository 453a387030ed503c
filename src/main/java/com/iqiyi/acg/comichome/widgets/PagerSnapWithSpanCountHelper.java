package com.iqiyi.acg.comichome.widgets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a horizontal grid page by page, a page being spanCount columns: with a GridLayoutManager of
 * 3 rows and a helper of 3, a page holds 9 items (positions 0-8, 9-17, ...). A fling moves at most
 * one page on; a slow drag settles on the page whose first column is nearest the list's start.
 */
public class PagerSnapWithSpanCountHelper extends SnapHelper {
    /** Columns per page. */
    private final int spanCount;
    private OrientationHelper horizontalHelper;

    public PagerSnapWithSpanCountHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** Items in one column: the grid's span count (its rows when horizontal), else 1. */
    private int itemsPerColumn(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        return 1;
    }

    private int itemsPerPage(RecyclerView.LayoutManager layoutManager) {
        return itemsPerColumn(layoutManager) * spanCount;
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHelper(layoutManager);
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    /**
     * The first item of the page whose start is nearest the list's start, among the laid-out
     * children.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            return null;
        }
        OrientationHelper helper = getHelper(layoutManager);
        int perPage = itemsPerPage(layoutManager);
        int start = helper.getStartAfterPadding();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            if (position % perPage != 0) {
                continue;
            }
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * A fling forwards goes to the next page's first item, backwards to the current page's first
     * item (or the one before when already at a page start); the target stays within the list.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || !layoutManager.canScrollHorizontally() || layoutManager.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        OrientationHelper helper = getHelper(layoutManager);
        int start = helper.getStartAfterPadding();
        // The first item whose column still shows at the start decides the current page.
        int firstPosition = RecyclerView.NO_POSITION;
        int firstStart = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            if (helper.getDecoratedEnd(child) > start
                    && (firstPosition == RecyclerView.NO_POSITION || position < firstPosition)) {
                firstPosition = position;
                firstStart = helper.getDecoratedStart(child);
            }
        }
        if (firstPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        int perPage = itemsPerPage(layoutManager);
        int page = firstPosition / perPage;
        int target;
        if (velocityX > 0) {
            target = (page + 1) * perPage;
        } else if (velocityX < 0) {
            boolean atPageStart = firstPosition % perPage == 0 && firstStart >= start;
            target = atPageStart ? (page - 1) * perPage : page * perPage;
        } else {
            return RecyclerView.NO_POSITION;
        }
        int lastPage = (itemCount - 1) / perPage;
        target = Math.max(0, Math.min(target, lastPage * perPage));
        return target;
    }
}
