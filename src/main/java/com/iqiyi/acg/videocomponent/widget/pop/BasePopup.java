package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup of the video screens over a PopupWindow. Preparing it (init) runs its onShow hook, where
 * a subclass names its content layout, size, animation and listeners, then inflates the layout in
 * the window's frame (so the content has its layout params) and hands the view to onViewCreated.
 * It shows at a place in a window, tells its show listener, and tells its dismiss listener when it
 * goes. Unless told otherwise a touch outside it dismisses it.
 */
public abstract class BasePopup implements PopupWindow.OnDismissListener {

    /** Hears the popup being shown, with where it was shown. */
    public interface OnPopupShowListener {
        void onPopupShow(int x, int y, BasePopup popup);
    }

    private final Context context;
    private PopupWindow window;
    private View contentView;
    private int layoutId;
    private int width;
    private int height;
    private int animStyle = -1;
    private boolean dismissOnTouchOutside = true;
    private OnPopupShowListener showListener;
    private PopupWindow.OnDismissListener dismissListener;

    protected BasePopup(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected void setContentLayout(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    protected void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        if (window != null) {
            window.setAnimationStyle(animStyle);
        }
    }

    protected void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        if (window != null) {
            window.setOutsideTouchable(dismissOnTouchOutside);
        }
    }

    public void setOnPopupShowListener(OnPopupShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** Prepares the popup: its settings (onShow), then its content view (onViewCreated). */
    public void init() {
        if (window != null) {
            return;
        }
        onShow();
        FrameLayout container = new FrameLayout(context);
        contentView = LayoutInflater.from(context).inflate(layoutId, container, false);
        container.addView(contentView);
        window = new PopupWindow(container, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(dismissOnTouchOutside);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouchOutside) {
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN
                        && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()));
            }
        });
        if (animStyle != -1) {
            window.setAnimationStyle(animStyle);
        }
        window.setOnDismissListener(this);
        onViewCreated(contentView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    protected abstract void onViewCreated(View contentView);

    /** The popup's settings, before its view is made. */
    protected void onShow() {
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        init();
        window.showAtLocation(parent, gravity, x, y);
        if (showListener != null) {
            showListener.onPopupShow(x, y, this);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
