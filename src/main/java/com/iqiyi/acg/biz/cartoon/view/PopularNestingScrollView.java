/*
 * A FrameLayout acting as a nested-scrolling parent that accepts every nested scroll from its
 * descendants but consumes none of it. It only watches each pre-scroll step's vertical direction
 * to hide or show its first child, treated as a background. Flings and leftover scroll are left
 * entirely to the child.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// FrameLayout实现NestedScrollingParent接口
public class PopularNestingScrollView extends FrameLayout implements NestedScrollingParent {

    private NestedScrollingParentHelper mParentHelper;
    /**
     * Set in onFinishInflate, so onNestedPreScroll relies on inflation having finished.
     */
    private View bgView;

    public PopularNestingScrollView(Context context) {
        this(context, null);
    }

    public PopularNestingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularNestingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is treated as the background, and the next line reads child 2, so the layout
        // must declare at least three children or inflation fails with a NullPointerException.
        bgView = getChildAt(0);
        FrameLayout.LayoutParams slayoutParams = (FrameLayout.LayoutParams) getChildAt(2).getLayoutParams();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any axis from any descendant, so every nested scroll is routed through this
        // view.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // consumed is left untouched, so the child scrolls by the full amount. Visibility follows
        // the last step: dy > 0 hides the background, while dy == 0 or dy < 0 shows it.
        bgView.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves the fling entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports the axes stored by the helper in onNestedScrollAccepted, which
        // onStopNestedScroll resets.
        return mParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View child) {
        mParentHelper.onStopNestedScroll(child);
    }

    /**
     * Unconsumed scroll left over by the child is ignored, so reaching the child's edge moves
     * nothing here.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }
}
