package com.iqiyi.acg.runtime.base.swipeback;

/**
 * A screen that can be closed by swiping its content away from an edge.
 */
public interface SwipeBackContract {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
