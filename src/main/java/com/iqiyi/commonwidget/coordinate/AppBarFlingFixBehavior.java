/*
 * Expands an AppBarLayout when a fling toward the top of a RecyclerView beneath it would carry the
 * list back to its start. On each nested scroll start it binds the RecyclerView's
 * LinearLayoutManager and a touch listener that feeds a GestureDetector, and onNestedPreScroll
 * records the scroll direction. onFling estimates fling distance and duration with a spline model;
 * if the distance passes the list's offset from the top, it posts a message that expands the bar
 * once the fling should end. A scroll-idle check at item 0 acts as a fallback. isFlingPending
 * gates every expansion.
 */
package com.iqiyi.commonwidget.coordinate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

/**
 * Description: AppBarLayout状态控制Behavior
 * 1、当AppBarLayout没有完全展开时高速滑动，
 *    此Behavior会在惯性拖动到顶时将AppBarLayout完全展开
 */
public class AppBarFlingFixBehavior extends AppBarLayout.Behavior {

    /**
     * These fields are static and shared by all instances; physicalCoefficient is overwritten by
     * each context constructor using that context's screen density.
     */
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    /**
     * Evaluates to about 2.3585, the exponent base used by the distance and duration formulas
     * below.
     */
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private static float physicalCoefficient;
    private static final float INFLEXION = 0.35f;

    private AppBarLayout appBarLayout;
    private FlingGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private Handler handler;
    private boolean isScrollingDown = false;
    private boolean isFlingPending = false;

    public AppBarFlingFixBehavior() {
        super();
    }

    public AppBarFlingFixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureListener = new FlingGestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        int minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // For example, density 3 gives 3 × 160 × 386.0878 × 0.84 ≈ 155,671.
        physicalCoefficient = context.getResources().getDisplayMetrics().density
                * 160.0f * 386.0878f * 0.84f;
        // The handler keeps only a weak reference to this behavior, so a delayed expand message
        // does not keep the behavior alive.
        handler = new ExpandHandler(this);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // Keeps a reference to the child so that expandAppBar has a target even before a nested
        // scroll has bound one.
        appBarLayout = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
        // 清除开始嵌套滚动时设置的触摸监听
        target.setOnTouchListener(null);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // Negative dy means the content is moving toward its start. The value is stored before
        // super runs, so the fling and scroll-idle checks use the latest direction.
        isScrollingDown = dy < 0;
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only the context/attrs constructor creates the gesture objects; an instance built with
        // the no-argument constructor just accepts vertical scrolls like the base behavior.
        if (gestureListener == null) {
            return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }
        if (target instanceof RecyclerView) {
            // Rebinding on every nested scroll replaces the scroll listener added by the
            // previous binding.
            gestureListener.bindRecyclerView((RecyclerView)target);
        }
        gestureListener.bindAppBarLayout(child);
        // Returning false lets the target keep handling every touch while the detector watches for
        // down and fling events. This replaces any existing touch listener on the target until
        // onStopNestedScroll clears it.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                gestureDetector.onTouchEvent(ev);
                return false;
            }
        });
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * AppBarLayout惯性拖动Listener
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private RecyclerView.OnScrollListener scrollListener;

        @Override
        public boolean onDown(MotionEvent ev) {
            // Each new touch blocks expansion until onFling clears the flag, so lifting a finger
            // without a fling never triggers the scroll-idle expand.
            isFlingPending = true;
            return super.onDown(ev);
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            // Skipped unless a LinearLayoutManager was bound by a RecyclerView target.
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                // Example with scrollFriction 0.015 and density 3: friction × coefficient ≈ 2335;
                // velocity 4000 gives l = ln(0.35 × 4000 / 2335) ≈ −0.51, distance ≈ 2335 ×
                // e^(1.736 × −0.51) ≈ 960px and duration ≈ 1000 × e^(−0.51 / 1.3585) ≈ 690ms.
                int targetDy = (int)Math.abs(getFlingDistance((int)velocityY));
                int duration = getFlingDuration((int)velocityY);
                int firstItemOffset = getFirstItemOffset(layoutManager);
                isFlingPending = false;
                // Expansion is scheduled only if the fling would travel past the list's estimated
                // offset from the top, the finger moved down (positive velocityY), and the last
                // pre-scroll was toward the start. The delay equals the predicted fling duration.
                if (targetDy > firstItemOffset && velocityY > 0 && isScrollingDown) {
                    handler.sendEmptyMessageDelayed(0, duration);
                }
            }
            return super.onFling(event, event1, velocityX, velocityY);
        }

        /**
         * 绑定recyclerView
         */
        public void bindRecyclerView(RecyclerView recyclerView) {
            // Detaches the listener from the previously bound RecyclerView, so repeated binds
            // never stack listeners. The layout manager is cast to LinearLayoutManager, so a
            // RecyclerView with another manager type fails here.
            if (this.recyclerView != null && scrollListener != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                this.recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Fallback path: when the list comes to rest with item 0 fully visible
                        // after moving toward its start, and no fling is pending, any delayed
                        // message is dropped and the bar expands at once.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingDown && layoutManager
                                .findFirstCompletelyVisibleItemPosition() == 0 && !isFlingPending) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }

        /**
         * 绑定AppBarLayout
         */
        public void bindAppBarLayout(AppBarLayout appBarLayout) {
            AppBarFlingFixBehavior.this.appBarLayout = appBarLayout;
        }
    }

    /**
     * AppBarLayout展开
     */
    void expandAppBar() {
        // Sets isFlingPending after expanding, so further messages do nothing until the next
        // onFling clears the flag.
        if (appBarLayout != null && !isFlingPending) {
            isFlingPending = true;
            appBarLayout.setExpanded(true, true);
        }
    }

    public int getFirstItemOffset(LinearLayoutManager layoutManager) {
        // Estimates the distance from the list's start by assuming every item is as tall as the
        // first visible one; e.g. position 4, height 200 and top −50 give 4 × 200 + 50 = 850. It
        // returns 0 when no view is found for that position.
        int firstCompletePosition = layoutManager.findFirstVisibleItemPosition();
        View firstCompleteView = layoutManager.findViewByPosition(firstCompletePosition);
        return firstCompleteView == null ? 0 : firstCompletePosition * firstCompleteView.getHeight() -
                firstCompleteView.getTop();
    }

    /**
     * 用于定时开启AppBarLayout展开任务
     */
    private static class ExpandHandler extends Handler {
        private WeakReference<AppBarFlingFixBehavior> behaviorRef;

        ExpandHandler(AppBarFlingFixBehavior behavior) {
            this.behaviorRef = new WeakReference<>(behavior);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 triggers expansion, and only while the behavior has not been garbage
            // collected.
            if (msg.what == 0 && behaviorRef.get() != null) {
                behaviorRef.get().expandAppBar();
            }
        }
    }

    private double getSplineDeceleration(int velocity) {
        // Natural log of the velocity scaled against friction × coefficient; both the distance and
        // the duration formulas are built on this value.
        return Math.log(INFLEXION * Math.abs(velocity) / (scrollFriction * physicalCoefficient));
    }

    private double getFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Distance grows roughly as velocity^1.736, since decelerationRate / (decelerationRate −
        // 1) ≈ 1.736.
        return scrollFriction * physicalCoefficient * Math.exp(decelerationRate / decelMinusOne * l);
    }

    private int getFlingDuration(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Duration in milliseconds grows roughly as velocity^0.736.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }
}
