/*
 * Fits the pull-to-refresh layout around a RecyclerView. initContentView builds a pinned-section
 * RecyclerView with overscroll off and this layout's background, and the overrides answer the base
 * layout's queries and scroll requests through the view or RecyclerViewUtils. Scroll listeners go
 * straight onto the RecyclerView instead of a local list, and initPtr turns on nested scrolling.
 * No layout manager is set here, so until setLayoutManager and setAdapter are called the view
 * counts as empty and neither end is reported as fully visible.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.basecore.widget.ptr.util.ScrollConvertUtils;

@SuppressWarnings("UnusedDeclaration")
public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {

    public PtrSimpleRecyclerView(Context context) {
        // Chains to the three-argument constructor with null attributes and default style 0.
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = 21)
    public PtrSimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Like the other pass-through setters, this does nothing when no content view exists.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (mContentView != null) {
            mContentView.addItemDecoration(decoration);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (mContentView != null) {
            mContentView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void addOnScrollListener(@NonNull WrapScrollListener<RecyclerView> wrapScrollListener) {
        // The wrapper is converted into a RecyclerView listener and registered through the
        // overload above.
        addOnScrollListener(ScrollConvertUtils.convertWrapToRecyclerScroll(wrapScrollListener));
    }

    @Override
    protected boolean emptyContentView() {
        // Unlike the list variant, this looks at the adapter's item count rather than laid-out
        // children, and a missing layout manager also counts as empty.
        return mContentView == null || mContentView.getLayoutManager() == null || mContentView.getAdapter() == null || mContentView.getAdapter().getItemCount() == 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.getFirstVisiblePosition(mContentView);
    }

    @Override
    public IAdapter getIAdapter() {
        RecyclerView.Adapter adapter = mContentView.getAdapter();
        return adapter instanceof IAdapter ? (IAdapter) adapter : null;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils.getLastVisiblePosition(mContentView);
    }

    @Override
    protected int getListPaddingBottom() {
        // The plain view padding is used for the list-padding queries.
        return mContentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return mContentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return mContentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return mContentView.getPaddingTop();
    }

    @Override
    protected void initPtr(Context context) {
        super.initPtr(context);
        // Runs after the base setup so nested scrolling is enabled on top of it.
        setEnableNestedScroll(true);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (mContentView != null) {
            mContentView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void scrollListBy(int distance) {
        // Scrolls vertically only, by pixels and without animation.
        mContentView.scrollBy(0, distance);
    }

    @Override
    public void scrollToFirstItem(boolean smooth) {
        // The smooth path uses a threshold of 4, as in the list variant.
        if (smooth) smoothScrollToFirstItem(4);
        else {
            RecyclerViewUtils.setSelection(mContentView, 0);
            mContentView.onWindowFocusChanged(false);
        }
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        // False when no layout manager is set; otherwise true only when item 0 is the first
        // completely visible position.
        return mContentView != null && mContentView.getLayoutManager() != null && RecyclerViewUtils.getFirstCompletelyVisiblePosition(mContentView) == 0;
    }

    @Override
    protected boolean seeLastItemCompletely() {
        // With 20 items, the last completely visible position must be 19; a missing layout manager
        // or adapter gives false.
        boolean mLastItemVisible = mContentView != null && mContentView.getLayoutManager() != null &&
                mContentView.getAdapter() != null &&
                RecyclerViewUtils.getLastCompletelyVisiblePosition(mContentView) == mContentView.getAdapter().getItemCount() - 1;
        return mLastItemVisible;
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // An IAdapter that is not a RecyclerView.Adapter is ignored and the current adapter stays;
        // null clears it.
        if (adapter instanceof RecyclerView.Adapter) setAdapter((RecyclerView.Adapter) adapter);
        else if (adapter == null) setAdapter(null);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (mContentView != null) {
            mContentView.setItemAnimator(animator);
        }
    }

    public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        if (mContentView != null) {
            mContentView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void setSelectionFromTop(int position, int offset) {
        RecyclerViewUtils.setSelectionFromTop(mContentView, position, offset);
    }

    @Override
    public void smoothScrollBy(int distance) {
        // Animates vertically only; the horizontal distance is always 0.
        mContentView.smoothScrollBy(0, distance);
    }

    @Override
    public void smoothScrollToFirstItem(int firstVisibleItemThreshold) {
        int position = getFirstVisiblePosition();
        // With threshold 4 and first visible 30, it jumps to position 4 and then animates to 0,
        // which keeps the smooth scroll short.
        if (position > firstVisibleItemThreshold) {
            RecyclerViewUtils.setSelection(mContentView, firstVisibleItemThreshold);
        }
        mContentView.smoothScrollToPosition(0);
    }

    @Override
    protected RecyclerView initContentView(Context context) {
        // Apart from overscroll, layout params and background, the view is left as built; the
        // layout manager comes from setLayoutManager.
        PinnedSectionRecyclerView contentView = new PinnedSectionRecyclerView(context);
        contentView.setOverScrollMode(OVER_SCROLL_NEVER);
        contentView.setLayoutParams(generateDefaultLayoutParams());

        Drawable background = getBackground();
        if (background != null) {
            contentView.setBackgroundDrawable(background);
        }
        return contentView;
    }
}
