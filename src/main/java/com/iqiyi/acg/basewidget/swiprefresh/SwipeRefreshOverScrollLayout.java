package com.iqiyi.acg.basewidget.swiprefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pull-to-refresh container: the support library's swipe-to-refresh behaviour (pull the
 * content down past the trigger distance, the spinner turns until setRefreshing(false)), with the
 * listener and scroll-up check under this class's own names so that screens and the layouts built
 * on it (SwipeRefreshVPLayout, the personal page's layout) take them from here.
 */
public class SwipeRefreshOverScrollLayout extends SwipeRefreshLayout {

    /** Told when the user pulled far enough to refresh. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    /** Answers whether the content can still scroll up (then a pull scrolls it instead). */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(@NonNull SwipeRefreshOverScrollLayout parent, @Nullable View child);
    }

    public SwipeRefreshOverScrollLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshOverScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildScrollUpCallback(@Nullable final OnChildScrollUpCallback callback) {
        if (callback == null) {
            super.setOnChildScrollUpCallback((SwipeRefreshLayout.OnChildScrollUpCallback) null);
            return;
        }
        super.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return callback.canChildScrollUp(SwipeRefreshOverScrollLayout.this, child);
            }
        });
    }
}
