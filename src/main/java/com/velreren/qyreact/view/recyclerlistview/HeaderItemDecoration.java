package com.velreren.qyreact.view.recyclerlistview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the sticky header over the list: the header of the section the top row belongs to stays at
 * the top, and the next section's header pushes it up as it arrives. The header cell comes from
 * the list's pool through the StickyHeaderInterface; when the section changes the old header cell
 * goes back to the pool and the next one is prepared.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface StickyHeaderInterface {
        /** The header row of the section the given row is in, or -1 when it is in none. */
        int getHeaderPositionForItem(int itemPosition);

        /** A cell to draw the header row with. */
        View getHeaderLayout(int headerPosition);

        /** Shows the header row in the cell. */
        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);

        /** Gets the header after the given row ready, so it is there when it pushes the current one. */
        void prepareNextHeader(int itemPosition);
    }

    private final RecyclerView mParent;
    private final StickyHeaderInterface mListener;
    private View mCurrentHeader;
    private int mCurrentHeaderPos = -1;

    public HeaderItemDecoration(RecyclerView parent, StickyHeaderInterface listener) {
        mParent = parent;
        mListener = listener;
    }

    /** The row whose header is stuck at the top now, or -1. */
    public int getCurrentHeaderPos() {
        return mCurrentHeaderPos;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPos = mListener.getHeaderPositionForItem(topChildPosition);
        if (headerPos < 0) {
            releaseHeader();
            return;
        }
        if (headerPos != mCurrentHeaderPos || mCurrentHeader == null) {
            releaseHeader();
            mCurrentHeader = mListener.getHeaderLayout(headerPos);
            mListener.bindHeaderData(mCurrentHeader, headerPos);
            mCurrentHeaderPos = headerPos;
            mListener.prepareNextHeader(headerPos);
        }
        fixLayoutSize(parent, mCurrentHeader);

        View contact = childInContact(parent, mCurrentHeader.getBottom());
        if (contact != null && mListener.isHeader(parent.getChildAdapterPosition(contact))) {
            c.save();
            c.translate(0, contact.getTop() - mCurrentHeader.getHeight());
            mCurrentHeader.draw(c);
            c.restore();
        } else {
            c.save();
            c.translate(0, 0);
            mCurrentHeader.draw(c);
            c.restore();
        }
    }

    private void releaseHeader() {
        if (mCurrentHeader != null && mParent instanceof ReactRecyclerView) {
            ((ReactRecyclerView) mParent).recycleHeaderView(mCurrentHeader);
        }
        mCurrentHeader = null;
        mCurrentHeaderPos = -1;
    }

    /** The row under the given y, below the top one. */
    private View childInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /** Measures and lays the header out at the list's width and its own height. */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams() != null ? view.getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
