package com.iqiyi.commonwidget.photoview.listener;

/**
 * Which edges of the view a zoomed picture stands against, told when that changes (after a drag,
 * a zoom or a new picture). Per axis: EDGE_START (left/top edge reached, it can't move further that
 * way), EDGE_END (right/bottom), EDGE_BOTH (the picture fits the view on that axis), EDGE_NONE.
 */
public interface OnEdgeChangeListener {
    int EDGE_NONE = 0;
    int EDGE_START = -1;
    int EDGE_END = 1;
    int EDGE_BOTH = 2;

    void onEdgeChange(int vectorX, int vectorY);
}
