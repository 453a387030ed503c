/*
 * Makes smooth scrolls stop with the target item centred in the list, not merely brought into
 * view. smoothScrollToPosition first clamps the requested position using snapOffset. It then hands
 * the position to the inner CenterSmoothScroller, whose calculateDtToFit returns the distance
 * between the item's centre and the list's centre.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * Positions closer than snapOffset to either end are snapped to the first or last item; the
     * default of 1 only pulls a position at or past the last index back to the last item.
     */
    private int snapOffset = 1;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSnapOffset(int snapOffset) {
        this.snapOffset = snapOffset;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // Example with 10 items and snapOffset 2: position 1 becomes 0, position 8 becomes 9, and
        // position 5 stays 5.
        if (position < snapOffset)
            linearSmoothScroller.setTargetPosition(0);
        else if (position >= getItemCount() - snapOffset)
            linearSmoothScroller.setTargetPosition(getItemCount() - 1);
        else
            linearSmoothScroller.setTargetPosition(position);
        // With an empty adapter the middle branch sets getItemCount() - 1 = -1, so the target is
        // reset to 0 here.
        if (linearSmoothScroller.getTargetPosition() == -1) {
            linearSmoothScroller.setTargetPosition(0);
        }
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Ignores snapPreference, so items already partly visible are still moved to the centre.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Offset that aligns the view centre with the box centre; e.g.
            // box 0..100, view 120..140 gives 50 - 130 = -80.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);

        }
    }
}
