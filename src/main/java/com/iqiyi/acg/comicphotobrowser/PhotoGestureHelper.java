package com.iqiyi.acg.comicphotobrowser;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag to dismiss for the photo browser: a vertical drag (while the callback allows it) moves the
 * page with the finger and fades the background by the callback's progress (1 at rest, toward 0
 * as the drag grows); let go past a quarter of the page's height it finishes, otherwise the page
 * goes back and the drag is cancelled.
 */
class PhotoGestureHelper {
    interface Callback {
        boolean needHandleGesture();

        void onCancel();

        void onProgress(float progress);

        void onFinishing(boolean finish);

        void onStart();
    }

    private final int touchSlop;
    private View rootView;
    private View dragView;
    private Callback callback;
    private boolean transitionEnabled;
    private boolean dragging;
    private float downX;
    private float downY;

    PhotoGestureHelper(Activity activity) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    void attach(View rootView, View dragView) {
        this.rootView = rootView;
        this.dragView = dragView;
    }

    void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Ends a drag under way and puts the page back. */
    void reset() {
        dragging = false;
        if (dragView != null) {
            dragView.setTranslationY(0);
        }
    }

    /** True when the event belongs to a drag to dismiss. */
    boolean handleTouchEvent(MotionEvent ev) {
        if (dragView == null || callback == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && callback.needHandleGesture()) {
                        dragging = true;
                        callback.onStart();
                    } else {
                        return false;
                    }
                }
                dragView.setTranslationY(dy);
                callback.onProgress(progress(dy));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float dy = ev.getRawY() - downY;
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > height() / 4f;
                if (finish) {
                    if (!transitionEnabled) {
                        // Only without the exit transition is the page put back; the transition
                        // starts from the page where the finger left it.
                        dragView.setTranslationY(0);
                    }
                    callback.onFinishing(true);
                } else {
                    dragView.setTranslationY(0);
                    callback.onCancel();
                }
                return true;
            }
            default:
                return dragging;
        }
    }

    private int height() {
        View v = rootView != null ? rootView : dragView;
        return Math.max(1, v.getHeight());
    }

    private float progress(float dy) {
        return Math.max(0f, Math.min(1f, 1f - Math.abs(dy) / height()));
    }
}
