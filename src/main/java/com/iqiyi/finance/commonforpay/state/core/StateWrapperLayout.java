/*
 * Shows one child view at a time on top of a kept first child, filling the whole FrameLayout.
 * setContent stores the content view, copies its background onto this layout if it has one, then
 * passes it to showView. showView drops children from index 1 upward before adding the new child
 * full size with this layout's background. resetState runs the same removal.
 */
package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class StateWrapperLayout  extends FrameLayout {
    private View content;


    public StateWrapperLayout(Context context) {
        this(context, null);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置内容视图，沿用其背景并将其显示。
     */
    public void setContent(View content) {
        this.content = content;

        //修改父布局背景
        if (content.getBackground() != null) {
            setBackgroundDrawable(content.getBackground());
        }

        showView(content);
    }

    public void showView(View child) {
        // The loop starts at index 1, so the first child (normally the content from setContent) is
        // never removed here.
        removeExtraViews();

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // After setContent this is the content's own background, so any state view drawn on top
        // keeps the same backdrop.
        child.setBackgroundDrawable(getBackground());

        addView(child, lp);

    }

    private void removeExtraViews() {
        for (int i = 1; i < getChildCount(); i++) {
            removeViewAt(i);
        }
    }

    public void resetState() {
        removeExtraViews();
    }

}
