/*
 * Turns RecyclerView scroll callbacks into three hooks for subclasses. onLoadMore fires when
 * scrolling stops near the end of the list, onShow and onHide fire when the user scrolls far
 * enough in one direction, and onScrollPosition receives running scroll offsets. onScrolled
 * records the last visible position for the active layout manager, and onScrollStateChanged later
 * compares it with a trigger position. Only linear, grid and staggered grid layout managers are
 * accepted.
 */
package com.iqiyi.acg.basewidget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Pixels scrolled in the direction that would flip the controls, reset to 0 whenever they
     * flip.
     */
    private int scrollDelta = 0;
    private boolean controlsVisible = true;
    /**
     * Written by each onScrolled and read by onScrollStateChanged.
     */
    private int lastVisiblePosition;
    /**
     * Running sums of the scroll deltas, kept at 0 or above.
     */
    private int scrollY = 0;
    private int scrollX = 0;
    private int[] lastPositions;
    /**
     * How many items before the last one the load-more trigger sits.
     */
    private int threshold = 0;

    public OnRcvScrollListener(){
        this(0);
    }

    public OnRcvScrollListener(int threshold) {
        this.threshold = threshold;
    }

    private int getLayoutManagerType(RecyclerView.LayoutManager layoutManager){
        int layoutManagerType;
        // GridLayoutManager is checked before LinearLayoutManager because it is a subclass of it
        // and would otherwise be reported as linear.
        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = 2;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        return layoutManagerType;
    }

    protected void onScrollPosition(int scrollX, int scrollY){

    }

    /**
     * 滚动停止且最后可见项到达触发位置时加载更多
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // With 20 items and a threshold of 3, the trigger is position 16. If the threshold reaches
        // past the start, as with 25, the trigger falls back to the last position, 19.
        int triggerPosition = totalItemCount - 1 - threshold;
        if( totalItemCount -1 - threshold < 0 ){
            triggerPosition = totalItemCount -1;
        }
        // Fires only when idle, whether the controls show or not. lastVisiblePosition is the value
        // from the latest onScrolled.
        if( (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= triggerPosition)){
            onLoadMore();
        }
    }

    protected void onLoadMore(){}

    /**
     * 根据滚动距离更新控件显示状态，并回调累计的滚动位置
     * @param recyclerView
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int layoutManagerType = getLayoutManagerType(layoutManager);
        int firstVisibleItemPosition = findFirstVisiblePosition(layoutManagerType, layoutManager, 0);
        updateVisibility(firstVisibleItemPosition, dy);
        // Offsets are summed from deltas instead of being read from the view, and they are clamped
        // so they never go below zero.
        scrollX += dx;
        scrollY += dy;
        if( scrollX < 0){
            scrollX = 0;
        }
        if( scrollY < 0){
            scrollY = 0;
        }
        onScrollPosition(scrollX, scrollY);
    }

    /**
     * Also stores lastVisiblePosition as a side effect. The count argument is only the fallback
     * result.
     */
    private int findFirstVisiblePosition(int layoutManagerType, RecyclerView.LayoutManager layoutManager, int count){
        switch (layoutManagerType) {
            case 0: {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = manager.findLastVisibleItemPosition();
                count = manager.findFirstVisibleItemPosition();
                break;
            }
            case 1:{
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = manager.findLastVisibleItemPosition();
                count = manager.findFirstVisibleItemPosition();
                break;
            }
            case 2: {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                // The span array is allocated once and reused. For staggered grids the first
                // position is the smallest first completely visible one across spans.
                if (lastPositions == null) {
                    lastPositions = new int[manager.getSpanCount()];
                }
                lastPositions = manager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxValue(lastPositions);
                manager.findFirstCompletelyVisibleItemPositions(lastPositions);
                count = findMinValue(lastPositions);
                break;
            }
        }
        return count;
    }

    /**
     * Expects a non-empty array, since positions[0] is read first.
     */
    private int findMinValue(int[] positions){
        int min = positions[0];
        for(int value : positions ){
            min = Math.min(min, value);
        }
        return min;
    }

    private int findMaxValue(int[] lastPositions){
        int max = lastPositions[0];
        for(int value : lastPositions ){
            max = Math.max(max, value);
        }
        return max;
    }

    /**
     * 设置控件是否显示
     */
    private void updateVisibility(int count, int dy){
        // At the first item the controls are always shown. Otherwise the check runs before this
        // call's dy is added. With the controls visible and a dy of 8 per call, scrollDelta
        // reaches 24 after three calls and onHide fires on the fourth.
        if( count == 0 ){
            if( !controlsVisible ){
                onShow();
                controlsVisible = true;
            }
        }else if( scrollDelta > 20 && controlsVisible ){
            onHide();
            controlsVisible = false;
            scrollDelta = 0;
        }else if( scrollDelta < -20 && !controlsVisible ){
            onShow();
            controlsVisible = true;
            scrollDelta = 0;
        }

        // Only movement toward a flip counts: downward while the controls are visible, upward
        // while they are hidden.
        if (controlsVisible && dy > 0 || (!controlsVisible && dy < 0)) {
            scrollDelta += dy ;
        }
    }

    protected void onShow(){}
    protected void onHide(){}
}
