/*
 * AppBarLayout behavior that stops fling-driven (non-touch) nested scrolling once the app bar
 * already sits at either end of its range. Both nested-scroll callbacks first let the base
 * behavior move the bar, then check the resulting offset against the direction of motion.
 * Touch-driven scrolling is left entirely to the base class.
 */
package com.iqiyi.acg.comic.cpreview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses dyUnconsumed, the scroll left over after the target itself scrolled, so only motion
        // that would push past the target's own content is checked.
        stopScrollAtBoundary(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Here dy is the full pending delta, checked before the target consumes any of it.
        stopScrollAtBoundary(dy, child, target, type);
    }

    /**
     * Example: with a total scroll range of 300, the offset runs from 0 (fully expanded) to -300
     * (fully collapsed); a downward fling (dy < 0) at 0, or an upward one (dy > 0) at -300, is
     * stopped.
     */
    private void stopScrollAtBoundary(int dy, AppBarLayout child, View target, int type) {
        // Touch scrolls are never interrupted; only the momentum phase is.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topBottomOffsetForScrollingSibling = getTopAndBottomOffset(); // 获取当前的偏移值
            if ((dy < 0 && topBottomOffsetForScrollingSibling == 0) || // 当向下为拉且到达顶部时
                    (dy > 0 && topBottomOffsetForScrollingSibling == -child.getTotalScrollRange())) { // 当向上拉且到达底部时
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH); // 停止惯性滑动
            }
        }
    }

}
