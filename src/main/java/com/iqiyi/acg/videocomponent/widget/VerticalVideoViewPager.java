/*
 * Lays its children one below the other, each exactly as tall as the pager, and shows one at a
 * time by setting the vertical scroll offset to currentPage times the height. A finger drag moves
 * that offset directly. On release, settle picks the page to land on and setCurrentPage animates
 * there with the Scroller, which computeScroll advances frame by frame. currentPage changes at
 * once, when the move starts, and the listener hears of it then. onLayout puts the offset back on
 * that page whenever no settle is running.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

/**
 * The vertical video screen's pager: its pages (one per episode) stand one below the other, each
 * as tall as the pager, and a swipe up or down moves to the next or previous page, settling on a
 * whole page. The page at index i is the pager's child i. Its listener hears which page is
 * selected and whether the move went upward (to a later page).
 */
public class VerticalVideoViewPager extends ViewGroup {

    public interface OnVerticalPageChangeListener {
        void onVerticalPageSelected(int position, boolean upward);
    }

    /**
     * Length in ms of a smooth settle onto a page.
     */
    private static final int SETTLE_MILLIS = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnVerticalPageChangeListener listener;
    /**
     * Index of the page stood on; setCurrentPage sets it before any animation runs, so onLayout
     * and settle always measure from the target page.
     */
    private int currentPage;
    private float downY;
    private float lastY;
    private boolean dragging;

    public VerticalVideoViewPager(Context context) {
        this(context, null);
    }

    public VerticalVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnVerticalPageChangeListener(OnVerticalPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the pages in, in order, and stands on the given page (no selection is told).
     */
    public void setViewList(List<? extends View> pages, int currentPosition) {
        removeAllViews();
        if (pages != null) {
            for (View page : pages) {
                // A page still attached to another parent is detached first, because addView
                // throws IllegalStateException for a view that already has a parent.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                addView(page);
            }
        }
        currentPage = clamp(currentPosition);
        // Before the first layout getHeight is 0, so this scrolls to 0; onLayout later moves the
        // offset onto currentPage once it knows the height.
        scrollTo(0, currentPage * getHeight());
    }

    /** Moves to a page, settling on it with smooth; the listener hears the selection. */
    public void setCurrentPage(int position, boolean smooth) {
        int target = clamp(position);
        // Upward means a later index, e.g. from page 2 to 3; asking for the current page snaps the
        // scroll but tells the listener nothing.
        boolean upward = target > currentPage;
        boolean changed = target != currentPage;
        currentPage = target;
        int targetY = target * getHeight();
        if (smooth) {
            // Starts from the present offset, so a half-dragged page moves on from where the
            // finger left it; computeScroll carries the animation forward.
            scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), SETTLE_MILLIS);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            scrollTo(0, targetY);
        }
        if (changed && listener != null) {
            listener.onVerticalPageSelected(target, upward);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*height to (i+1)*height, e.g. with height 1000 child 2 sits at
            // 2000..3000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Skipped while a settle runs, so that a layout pass does not cut the animation short;
        // otherwise it keeps the offset on the page after a size change.
        if (scroller.isFinished()) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // A down that lands during a settle is taken at once, so the finger catches the
                // moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a vertical move beyond the touch slop, and only with more than one page,
                // starts a drag; lastY is reset here so the page does not jump by the slop.
                if (Math.abs(ev.getY() - downY) > touchSlop && getChildCount() > 1) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up, which scrolls toward later pages. The
                // offset is held within 0..(n-1)*height, e.g. 3 pages of height 1000 allow
                // 0..2000.
                float dy = lastY - ev.getY();
                lastY = ev.getY();
                int maxY = Math.max(0, (getChildCount() - 1) * getHeight());
                scrollTo(0, (int) Math.max(0, Math.min(maxY, getScrollY() + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Speed in pixels per second; a negative value is an upward fling.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // A cancel settles the same way an up does, so the pager never rests between
                // pages.
                settle(velocity);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** After a drag: a fling or a move past half a page goes on to the next or previous page. */
    private void settle(float velocity) {
        int height = getHeight();
        // No height means no layout yet, so there is no page to settle on.
        if (height == 0) {
            return;
        }
        int target = currentPage;
        // e.g. height 1000 on page 1 at scrollY 1600 gives offset 600 > 500, so target becomes
        // page 2. A fling wins even after a short drag, and setCurrentPage clamps a target beyond
        // the first or last page.
        int offset = getScrollY() - currentPage * height;
        if (velocity < -minFlingVelocity || offset > height / 2) {
            target = currentPage + 1;
        } else if (velocity > minFlingVelocity || offset < -height / 2) {
            target = currentPage - 1;
        }
        setCurrentPage(target, true);
    }

    private int clamp(int position) {
        // With no children every position clamps to 0, otherwise to 0..count-1.
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(getChildCount() - 1, position));
    }
}
