/*
 * Reports the soft keyboard's height to one observer. The constructor builds the popup and hooks
 * its global layout, and each layout pass measures again. The observer hears only when the height
 * differs from the last one. start() must come after the activity's window is attached, and
 * close() drops the observer before dismissing.
 */
package com.iqiyi.acg.basewidget.keyboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, zero-width popup that resizes with the keyboard sits
 * over the activity; the keyboard's height is the screen height below the popup's visible frame.
 * start() shows the popup once the activity's window is attached, close() dismisses it.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    /**
     * Last height reported; since it starts at 0, a keyboard that is closed at the first layout is
     * not reported.
     */
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE shrinks the popup's window above the keyboard, which moves the frame
        // bottom that the measurement reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        // Without a window token, showing would fail; the isShowing check keeps a second start()
        // from showing the popup twice.
        if (!isShowing() && parent != null && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // With a screen 1920 tall and a frame bottom at 1180, the height is 740; a frame reaching
        // past the reported screen size would give a negative value, so it is clamped to 0.
        int height = Math.max(0, screenSize.y - rect.bottom);
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
