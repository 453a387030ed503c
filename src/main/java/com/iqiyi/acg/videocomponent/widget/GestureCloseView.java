package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The pull-down handle of the video screens' comment dialogs: the dialog hands it its touches, and
 * a drag downwards longer than a quarter of the handle's parent (or 120dp when there is no parent
 * yet) closes the dialog through its callback.
 */
public class GestureCloseView extends FrameLayout {

    /** What the handle asks of its dialog. */
    public interface GestureCloseCallback {
        void onGestureClose();
    }

    private GestureCloseCallback callback;
    private float downY;
    private boolean tracking;

    public GestureCloseView(Context context) {
        this(context, null);
    }

    public GestureCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIGestureCloseView(GestureCloseCallback callback) {
        this.callback = callback;
    }

    int closeDistance() {
        int parentHeight = getParent() instanceof android.view.View ? ((android.view.View) getParent()).getHeight() : 0;
        if (parentHeight > 0) {
            return parentHeight / 4;
        }
        return Math.round(120 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking && event.getRawY() - downY > closeDistance() && callback != null) {
                    tracking = false;
                    callback.onGestureClose();
                    return true;
                }
                tracking = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }
}
