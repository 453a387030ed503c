/*
 * Lays children out left to right and wraps to a new row when the next child would cross the right
 * padding. Gaps between items and between rows are configurable, and the number of rows can be
 * limited. onMeasure measures every visible child and adds up the row heights to get its own
 * height. onLayout repeats the same wrapping walk with those measured sizes to place the children,
 * so the two walks must stay in step.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实现流式布局
 **/
public class FlowLayout extends ViewGroup {

    private float horizontalSpacing;// 每个item横向间距
    private float verticalSpacing;// 每个item纵向间距
    private int maxLineNumber;

    /**
     * Set by onMeasure when a child would need a row beyond maxLineNumber; only setMaxLineNumber
     * clears it.
     */
    private volatile boolean lineLimitReached;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isLineLimitReached() {
        return lineLimitReached;
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {

        int layoutWidth = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int childLeft = paddingLeft;
        int childTop = paddingTop;

        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // A child wraps when it would cross the right padding. Example: width 300, padding 10
            // on each side, childLeft 250 and childWidth 50 give 310 > 300, so the child starts a
            // new row at the left padding.
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            //换行
            if (childLeft + childWidth + paddingRight > layoutWidth) {
                childLeft = paddingLeft;
                // lineHeight holds only the children of the previous line.
                childTop += verticalSpacing + lineHeight;
                lineHeight = childHeight;
            }
            lineHeight = Math.max(childHeight, lineHeight);

            childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            // The float spacing is added and the compound assignment truncates the sum to int. For
            // example, childLeft 10, width 40 and spacing 4.5 give 54.
            childLeft += childWidth + horizontalSpacing;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes only from the parent's spec; resolveSize(0, …) returns the spec size
        // when the spec is EXACTLY, so children never widen the layout.
        int selfWidth = resolveSize(0, widthMeasureSpec);

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int selfPaddingRight = getPaddingRight();
        int selfPaddingBottom = getPaddingBottom();

        int lineHeight = 0;

        int lineNumber = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams childLayoutParams = childView.getLayoutParams();

            // Children are measured against the parent's specs minus this layout's padding, so a
            // match_parent child takes the full inner width.
            int widthMeasureSpecChild = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), childLayoutParams.width);
            int heightMeasureSpecChild = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), childLayoutParams.height);

            childView.measure(widthMeasureSpecChild, heightMeasureSpecChild);

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            //换行
            if (childLeft + selfPaddingRight + childWidth > selfWidth) {

                // A maxLineNumber of 0 means no limit. Otherwise the child that would open row
                // maxLineNumber + 1 ends the loop, so that child and every later one are not
                // measured in this pass and add no height.
                if (maxLineNumber != 0 && lineNumber >= maxLineNumber) {
                    lineLimitReached = true;
                    break;
                }

                childLeft = getPaddingLeft();
                childTop += verticalSpacing + lineHeight;
                lineHeight = childHeight;

                ++lineNumber;
            }
            lineHeight = Math.max(childHeight, lineHeight);

            childLeft += childWidth + horizontalSpacing;

        }

        // Closes the last row with its height plus the bottom padding. With no visible children
        // the height is just the top and bottom padding.
        childTop += lineHeight + selfPaddingBottom;

        setMeasuredDimension(selfWidth,
                resolveSize(childTop, heightMeasureSpec));

    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setMaxLineNumber(int maxLineNumber) {
        lineLimitReached = false;
        this.maxLineNumber = maxLineNumber;
        // The spacing setters do not request a layout, so new spacing takes effect on the next
        // measure pass.
        requestLayout();
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
