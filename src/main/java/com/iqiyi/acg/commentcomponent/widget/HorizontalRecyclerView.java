/*
 * A recycler view that keeps its parent from taking over sideways drags, so it can scroll
 * horizontally inside a vertically scrolling container.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalRecyclerView extends RecyclerView {

    int lastX = 0;
    int lastY = 0;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      int x = (int) ev.getRawX();
      int y = (int) ev.getRawY();
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          // On touch down the parent is blocked at once, so the first moves reach this list before
          // any direction is known.
          getParent().requestDisallowInterceptTouchEvent(true);
          lastX = x;
          lastY = y;
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          int deltaX = x - lastX;
          int deltaY = y - lastY;
          // Each move compares only the step since the previous event. A step of 3 px sideways and
          // 8 px down hands the gesture back to the parent, while a tie or a wider step keeps it
          // here.
          if (Math.abs(deltaX) + 0 < Math.abs(deltaY) + 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
          } else {
            getParent().requestDisallowInterceptTouchEvent(true);
          }
          lastX = x;
          lastY = y;
          break;
        }
      }
      return super.dispatchTouchEvent(ev);
    }
}
