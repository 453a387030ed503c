package com.iqiyi.acg.smallvideo.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layer over the player that hands touches to a listener while it is open (landscape); closed, it
 * lets every touch through to the pages below.
 */
public class VideoGestureRelativeLayout extends RelativeLayout {
    public interface OnTouchEventListener {
        /** Returns true when the event was used. */
        boolean onGestureTouch(MotionEvent event);
    }

    private boolean open;
    private OnTouchEventListener touchEventListener;

    public VideoGestureRelativeLayout(Context context) {
        super(context);
    }

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return open && touchEventListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open && touchEventListener != null) {
            return touchEventListener.onGestureTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
