/*
 * Adds a spacing gap only before the first item, after the last item, or at both ends of a plain
 * LinearLayoutManager list, and middle items get no offset. The edge mode picks the ends. The
 * orientation given to the constructor picks whether the gap goes top and bottom or left and
 * right. Grid layouts and other layout managers get no spacing.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int orientation;
    
    /**
     * Any value other than 0, 1 or 2 matches no case, and no spacing is added.
     */
    private int edgeMode = 0;

    /**
     * 可以用于设置RecyclerView两头是否有边距，orientation 指线性LinearLayout方向
     *
     * @param orientation 线性的方向
     * @param spacing 边距大小
     * @param withEdge 0：最后有边距，1：第一个有边距，2：两头都有边距
     */
    public SpaceItemDecoration(int orientation, int spacing, int withEdge) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.edgeMode = withEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        
        // Index of the last item; it is -1 for an empty list, which no valid position matches.
        int totalCount = state.getItemCount() -1;
        int position = parent.getChildLayoutPosition(view);
        
        // A view with no layout position gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        
        // GridLayoutManager extends LinearLayoutManager, so it has to be excluded explicitly.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            // The orientation comes from the constructor and not from the layout manager, so the
            // two must agree.
            if (orientation == LinearLayoutManager.VERTICAL) {
                switch (edgeMode) {
                    // 最后有一个边距
                    case 0:
                        if (position == totalCount) {
                            outRect.set(0, 0, 0, spacing);
                        }
                        break;
                    // 第一个有边距
                    case 1:
                        if (position == 0) {
                            outRect.set(0, spacing, 0, 0);
                        }
                        break;
                    // 两头都有一个边距
                    case 2:
                        if (position == 0) {
                            outRect.set(0, spacing, 0, 0);
                        }

                        // With a single item, position 0 is also the last. The size check keeps
                        // its top gap instead of overwriting it with a bottom gap, so a lone item
                        // gets spacing on one side only.
                        if (position == totalCount && state.getItemCount() > 1) {
                            outRect.set(0, 0, 0, spacing);
                        }
                        break;
                }
            } else {
                // 水平
                switch (edgeMode) {
                    // 最右边有一个边距
                    case 0:
                        if (position == totalCount) {
                            outRect.set(0, 0, spacing, 0);
                        }
                        break;
                    // 最左边有一个边距
                    case 1:
                        if (position == 0) {
                            outRect.set(spacing, 0, 0, 0);
                        }
                        break;
                    // 两头各一个边距
                    case 2:
                        if (position == 0) {
                            outRect.set(spacing, 0, 0, 0);
                        }

                        // Same single-item guard as the vertical case: a lone item keeps only its
                        // left gap.
                        if (position == totalCount && state.getItemCount() > 1) {
                            outRect.set(0, 0, spacing, 0);
                        }
                        break;
                }
            }
        }
    }
}
