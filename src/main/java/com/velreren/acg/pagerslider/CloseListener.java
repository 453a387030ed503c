/*
 * Callback that SlideColorListener calls on close instead of finishing the activity.
 */
package com.velreren.acg.pagerslider;

public interface CloseListener {
    boolean onClose();
}
