/*
 * Adds header room and draws headers through the RecyclerView decoration callbacks. hasNewHeader
 * decides which items start a section, and getItemOffsets reserves the header's height above those
 * items. onDrawOver paints headers into those gaps and paints the sticky header for the first
 * child, using nextHeaderTop to push it up. Header views are built once per header id, measured
 * and laid out by hand, and kept in a map until invalidateHeaders clears it.
 */
package com.iqiyi.commonwidget.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the adapter's section headers over a vertical RecyclerView: each item whose header id
 * differs from the one before it gets room for its header above it, and the header of the first
 * visible item stays at the top of the list until the next section's header pushes it up. Items
 * with a negative header id have no header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Header holders keyed by header id; a header bound for one position is reused for every other
     * position with the same id.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the built headers, so the next draw binds them again (after the data changed). */
    public void invalidateHeaders() {
        headers.clear();
    }

    boolean hasNewHeader(int position) {
        // Out-of-range positions and negative ids never start a section.
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // A section starts at position 0 or where the id differs from the previous item's; ids 5,
        // 5, 7 give headers at positions 0 and 2.
        return position == 0 || adapter.getHeaderId(position - 1) != headerId;
    }

    @SuppressWarnings("unchecked")
    View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                // Headers without layout params get full width and wrapped height.
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header is not a child of the RecyclerView, so it is measured here: exactly the
            // parent's inner width and any height. It is then laid out at the origin so getHeight
            // returns the measured height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(headerId, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // Items that start a section get a top inset equal to their header's height, and
            // onDrawOver draws the header into that gap.
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount == 0 || adapter.getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first child is considered even in the middle of a section, since its header is
            // the sticky one; later children count only when they start a section.
            boolean first = i == 0;
            if (!first && !hasNewHeader(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top;
            if (first) {
                // the first visible item's header sticks at the top, pushed up by the next section's
                top = Math.max(parent.getPaddingTop(), child.getTop() - header.getHeight());
                // The top first pins to the top padding once the section's start has scrolled past
                // it; a following header closer than one header height then pushes it up. With
                // padding 0, header height 100 and the next header's top at 50, top becomes -50,
                // so the header is half hidden.
                int next = nextHeaderTop(parent, i + 1, adapter.getHeaderId(position));
                if (next != Integer.MAX_VALUE && next - header.getHeight() < top) {
                    top = next - header.getHeight();
                }
                // Drawn when its natural place reaches above the top padding or when the child
                // starts a section; a mid-section first child with room above it gets no header.
                if (child.getTop() - header.getHeight() < parent.getPaddingTop() || hasNewHeader(position)) {
                    drawHeader(canvas, parent, header, top);
                }
            } else {
                // Later section starts draw into the gap that getItemOffsets left above them.
                drawHeader(canvas, parent, header, child.getTop() - header.getHeight());
            }
        }
    }

    /**
     * Returns the header top of the first child, from index from on, that starts a section with
     * another id, or Integer.MAX_VALUE when none is visible, which the caller treats as nothing
     * pushing.
     */
    private int nextHeaderTop(RecyclerView parent, int from, long headerId) {
        for (int i = from; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && hasNewHeader(position)
                    && adapter.getHeaderId(position) != headerId) {
                return child.getTop() - getHeaderView(parent, position).getHeight();
            }
        }
        return Integer.MAX_VALUE;
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        // save and restore keep the translation from carrying over to the next header or to other
        // drawing on this canvas.
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
