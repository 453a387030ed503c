/*
 * NestedScrollView that reports the start and the end of each touch gesture to an optional
 * TouchListener, then hands the event on to normal scrolling.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomNestedScrollView extends NestedScrollView {

    /**
     * Stays null until setTouchListener is called; each callback checks it, so with no listener
     * the events pass through unchanged.
     */
    private TouchListener touchListener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is compared without masking, so only the first finger down and the final up
        // or cancel match these cases.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchStart();
                break;
            // Cancel is handled like up, so onTouchEnd also fires when the gesture is cancelled.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchEnd();
                break;
        }
        // Every event reaches super, so the listener never blocks scrolling, and the parent's
        // return value is passed back.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callbacks for the start and the end of a touch gesture, called before the scroll view
     * handles the event.
     */
    public interface TouchListener {
        void onTouchStart();

        void onTouchEnd();
    }
}
