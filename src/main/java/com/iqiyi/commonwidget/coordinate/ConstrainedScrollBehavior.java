/*
 * Measures a MATCH_PARENT scrolling view under an AppBarLayout so that its height is at least the
 * space below the header and at most the parent's height. When the view is given exactly the space
 * below the header, the header's exit-until-collapsed child gets a matching minimum height. Any
 * other child height, or a child without an AppBarLayout dependency, falls through to the base
 * behavior.
 */
package com.iqiyi.commonwidget.coordinate;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Description: 将滚动视图高度限制在AppBarLayout下方可用空间内的ScrollingViewBehavior
 */
public class ConstrainedScrollBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Computed once, from the first measure with a header, as the header height minus its total
     * scroll range; it is never recalculated later.
     */
    private int collapsedHeight = -1;

    public ConstrainedScrollBehavior() {
        super();
    }

    public ConstrainedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            List<View> dependencies = parent.getDependencies(child);
            final AppBarLayout header = findAppBarLayout(dependencies);
            if (header != null) {
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) header
                        .getLayoutParams()).getBehavior();
                if (behavior.getTopAndBottomOffset() == 0) {
                    behavior.setTopAndBottomOffset(-1);
                }
                if (collapsedHeight == -1) {
                    collapsedHeight = header.getMeasuredHeight() - header.getTotalScrollRange();
                }
                // When the header fits system windows but the child does not, the flag is copied
                // onto the child and a new layout is requested. The method returns without
                // measuring, so the next pass does the real measure.
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }

                // A spec size of 0 falls back to the parent's current height.
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // The space left below the header when it is fully expanded.
                final int aboveDiff = availableHeight - header.getMeasuredHeight();

                // An UNSPECIFIED height spec lets the child report its natural content height.
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED);

                // First measure the child view to get its initial measured size
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec,
                        heightUsed);

                // The height is at least the space below the header and at most the available height
                final int contentHeight = child.getMeasuredHeight();
                // Example: available 2000 and header 600 give aboveDiff 1400. Content 900 gives
                // maxHeight 1400 and height 1400, so the child is measured again exactly. Content
                // 2500 gives maxHeight 2500, capped to height 2000.
                final int maxHeight = Math.max(aboveDiff, contentHeight);
                int height = Math.min(maxHeight, availableHeight);
                final int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(
                        height, View.MeasureSpec.EXACTLY);
                // If the height changed, measure again with the new height
                if (height != contentHeight) {
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, exactHeightSpec,
                            heightUsed);
                }

                // In the 900-content case maxHeight equals height, so the collapsing child's
                // minimum height becomes 2000 − 1400 = 600. In the 2500 case it is reset to 0.
                // When maxHeight equals the available height, nothing is changed.
                if (maxHeight != availableHeight) {
                    // Update the minimum height of the collapsing header child
                    final View scrollTarget = findScrollableChild(header);
                    if (scrollTarget != null) {
                        scrollTarget.setMinimumHeight(maxHeight == height
                                ? (availableHeight - height)
                                : 0);
                    }
                }

                // Returning true tells CoordinatorLayout the child has already been measured.
                return true;
            }
        }
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Returns the first AppBarLayout among the dependencies, or null when there is none.
     */
    protected AppBarLayout findAppBarLayout(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) return (AppBarLayout) view;
        }
        return null;
    }

    /**
     * Scans the header's children from the top, stops at the first child without the SCROLL flag,
     * and returns the first child that has EXIT_UNTIL_COLLAPSED before that point, otherwise null.
     */
    protected View findScrollableChild(AppBarLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
            if ((lp.getScrollFlags() & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) == 0) break;
            if ((lp.getScrollFlags() & AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0)
                return child;
        }
        return null;
    }
}
