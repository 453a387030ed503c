/*
 * Maps ListView-style position queries onto a RecyclerView by its layout manager. Linear managers,
 * GridLayoutManager included as a subclass, answer directly. A staggered grid gives one position
 * per span, and this class reduces them to the smallest or largest. Counts are built from these
 * positions and from the adapter, and setSelectionFromTop scrolls the matching manager to a
 * position with an offset.
 */
package org.velreren.basecore.widget.ptr.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * List-style position queries on a RecyclerView, whatever its layout manager (linear, grid or
 * staggered). Without a layout manager the positions are -1 (RecyclerView.NO_POSITION).
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        // A null view, or a manager of another kind, yields NO_POSITION.
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one position per span, and the first visible item is the
            // smallest of them. Passing null lets the manager allocate the array.
            return min(((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // The last visible item is the largest of the per-span positions.
            return max(((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return min(((StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return max(((StaggeredGridLayoutManager) lm).findLastCompletelyVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    /** Number of items from the first to the last visible one; 0 when nothing is visible. */
    public static int getVisibleItemCount(RecyclerView recyclerView) {
        int first = getFirstVisiblePosition(recyclerView);
        int last = getLastVisiblePosition(recyclerView);
        // Example: first 3 and last 9 give 7.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return 0;
        }
        return last - first + 1;
    }

    public static int getTotalItemCount(RecyclerView recyclerView) {
        // Returns zero when there is no view or no adapter.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return recyclerView.getAdapter().getItemCount();
    }

    public static void setSelection(RecyclerView recyclerView, int position) {
        setSelectionFromTop(recyclerView, position, 0);
    }

    /** Puts the item at position offset pixels below the top, as ListView.setSelectionFromTop. */
    public static void setSelectionFromTop(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm != null) {
            // Managers of other kinds have no offset form, so they only bring the position into
            // view and the offset is dropped.
            lm.scrollToPosition(position);
        }
    }

    private static int min(int[] positions) {
        // Spans with no position are skipped. Example: {-1, 4, 2} gives 2, and all -1 gives -1.
        int result = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p != RecyclerView.NO_POSITION && (result == RecyclerView.NO_POSITION || p < result)) {
                result = p;
            }
        }
        return result;
    }

    private static int max(int[] positions) {
        // NO_POSITION is -1, so any real position of 0 or more replaces it. Example: {5, -1, 8}
        // gives 8.
        int result = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p > result) {
                result = p;
            }
        }
        return result;
    }
}
