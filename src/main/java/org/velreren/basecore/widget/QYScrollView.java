/*
 * A ScrollView that reports each scroll position change to one optional listener, passing the view
 * itself with the new and previous offsets, after the base class has handled the change.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView
 * 能够在上下滚动时，监听滚动位置
 */
public class QYScrollView extends ScrollView {

    /**
     * Holds at most one listener; it may stay null, and then scroll changes are only handled by
     * the base class.
     */
    private ScrollViewListener mScrollViewListener;

    public QYScrollView(Context context) {
        super(context);
    }

    public QYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QYScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener listener){
        this.mScrollViewListener = listener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(QYScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
