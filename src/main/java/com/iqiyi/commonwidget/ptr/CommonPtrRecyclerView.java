/*
 * Pull-to-refresh RecyclerView that decides when a downward pull may start a refresh and can
 * report taps on the content view. canPullDown checks conditions in order: a pull already
 * underway, refresh disabled, an empty content view, and finally whether the list is scrolled to
 * its top. setEmptyClickListener installs a touch listener that treats a small press-and-release
 * as a click.
 */
package com.iqiyi.commonwidget.ptr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class CommonPtrRecyclerView extends PtrSimpleRecyclerView {

    private boolean canPullDownAtEmptyView;

    public CommonPtrRecyclerView(Context context) {
        super(context);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True only when a first child exists, the first visible adapter position is 0 and that
     * child's top is not cut off. An empty list with no children returns false.
     */
    public boolean isContentAtTop() {
        if (mContentView == null){
            return false;
        }

        RecyclerView rv = mContentView;
        View v = rv.getChildAt(0);

        return v != null && getFirstVisiblePosition() == 0 && (v.getTop() >= 0);
    }

    @Override
    protected boolean canPullDown() {
        if(null == mContentView || null == mRefreshView){
            return false;
        }

        // This check comes before the enableRefresh check, so a pull that has already moved the
        // header can continue even when refresh is disabled.
        if(!mPtrIndicator.isInStartPosition()){
            // 已经正在刷新，可以直接下拉
            return true;
        }

        if(!enableRefresh){
            // 不支持下拉刷新
            return false;
        }

        if(emptyContentView()){
            // 空view，
            return canPullDownAtEmptyView;
        }

        // Both the list being at its top and the refresh view sitting no lower than the content
        // view are required.
        boolean isTop = mRefreshView.getTop() <= mContentView.getTop();
        // 如果下拉刷新是支持的， 那么判断对应的view栈顶是否滑动到顶部
        return isContentAtTop() && isTop;
    }

    /**
     * 设置空view是否支持下拉刷新，默认否
     * @param canPullDown
     */
    public void setCanPullDownAtEmptyView(boolean canPullDown){
        canPullDownAtEmptyView = canPullDown;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setEmptyClickListener(final OnEmptyClickListener listener){
        // mContentView must already be set. Any touch listener previously on the content view is
        // replaced.
        mContentView.setOnTouchListener(new OnTouchListener() {
            private float downY;
            private float downX;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    downX = event.getX();
                    downY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // A release within 5 pixels of the press on both axes counts as a click; for
                    // example, moving 3 px right and 4 px down still clicks.
                    if(Math.abs(downX - event.getX()) <=5 && Math.abs(downY - event.getY()) <= 5){
                        listener.onEmptyClick();
                    }
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling.
                return false;
            }
        });
    }

    public interface OnEmptyClickListener{
        void onEmptyClick();
    }
}
