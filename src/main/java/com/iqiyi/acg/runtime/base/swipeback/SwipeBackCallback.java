package com.iqiyi.acg.runtime.base.swipeback;

/**
 * Marks a view that sits on a screen closed by swiping it away (see SwipeBackContract); the view
 * holds no swipe state of its own.
 */
public interface SwipeBackCallback {
}
