/*
 * Configures ItemTouchHelper for album feed lists. Items drag only vertically in a plain list and
 * in all four directions in a grid, and never swipe. Dragging starts only through an explicit
 * startDrag call, not a long press. While an item is held it is faded and raised, and clearView
 * restores it. Each hover over a target of the same view type reports both layout positions to the
 * listener, which does the reordering.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumViewHolder;

public class AlbumFeedItemTouchCallBack extends ItemTouchHelper.Callback {

    private AlbumFeedActionListener listener;

    public AlbumFeedItemTouchCallBack(AlbumFeedActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls this when a drag ends or is cancelled, undoing the 0.75 alpha and
        // elevation 8 set in onSelectedChanged.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) viewHolder).setElevation(0);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid layouts need sideways drag to reach neighbouring columns; a linear list moves along
        // one axis only.
        if (layoutManager instanceof GridLayoutManager
                || layoutManager instanceof StaggeredGridLayoutManager) { //grid布局
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {//list布局
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Zero swipe flags grant no swipe direction, matching isItemViewSwipeEnabled returning
        // false.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The first-row limit below needs a LinearLayoutManager; other layouts such as a staggered
        // grid, which getMovementFlags also accepts, skip it.
        LinearLayoutManager layoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        // This applies only while adapter item 0 is on screen: the dragged item may not be drawn
        // with its top closer than 40dp below item 0's bottom. Example: item 0 ends at 200px and
        // 40dp is 120px at 3x density, so a frame that would put the top at 300px is skipped and
        // the item stays where it was last drawn.
        if (layoutManager!=null&&layoutManager.findFirstVisibleItemPosition() <= 0) {
            View topView = layoutManager.findViewByPosition(0);
            if (topView != null && viewHolder.itemView.getTop() + dY < topView.getBottom() + DensityUtil.dp2px(recyclerView.getContext(), 40)) {
                return;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag begins only when ItemTouchHelper.startDrag is called for a
        // holder.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Items of different view types are never swapped. Both branches return false, so
        // ItemTouchHelper never calls onMoved; the listener gets the layout positions and is left
        // to update the data and the adapter.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMoved(source.getLayoutPosition(), target.getLayoutPosition());
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Any active state highlights the picked item; the IDLE call on release, which can carry a
        // null holder, is left to clearView.
        if (actionState!=ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setAlpha(0.75f);

            if (viewHolder instanceof AlbumViewHolder) {
                ((AlbumViewHolder) viewHolder).setElevation(8);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getLayoutPosition());
    }

}
