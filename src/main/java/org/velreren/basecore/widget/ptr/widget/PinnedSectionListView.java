/*
 * Keeps section header rows of a ListView pinned at its top by handing layout, drawing, touch and
 * scroll events to a PinnedSectionHelper. The list also implements the IPinnedSectionView
 * callbacks the helper uses to query the adapter and build views. The constructor installs the
 * list's own scroll listener, and any listener set from outside is kept as a delegate, so the
 * helper keeps getting scroll positions. Position and view-type queries use the adapter as set,
 * header wrapping included. The IPinnedSection and SectionIndexer checks unwrap a
 * HeaderViewListAdapter first.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.velreren.basecore.widget.ptr.helper.PinnedSectionHelper;
import org.velreren.basecore.widget.ptr.internal.IPinnedSection;
import org.velreren.basecore.widget.ptr.internal.IPinnedSectionView;

/**
 * ListView whose section items (the adapter's IPinnedSection view types) stay pinned at the top
 * while their section scrolls, through PinnedSectionHelper. The list's own scroll listener feeds
 * the helper and forwards to the one set from outside.
 */
public class PinnedSectionListView extends ListView implements IPinnedSectionView {

    private final PinnedSectionHelper mPinnedSectionHelper;
    /**
     * Null until setOnScrollListener is called with something other than mOnScrollListener.
     */
    private OnScrollListener mDelegateOnScrollListener;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // The helper is told after the delegate, with the same first position and visible
            // count the framework reports. It runs even when no delegate is set.
            mPinnedSectionHelper.onScrolled(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // This list fills both helper arguments. The helper must exist before initView runs,
        // because initView calls into it.
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    private void initView() {
        // Calling super directly installs the internal listener. The override below would also
        // pass this exact instance through, because it checks for it.
        super.setOnScrollListener(mOnScrollListener);
        mPinnedSectionHelper.initView();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the internal listener reaches the framework, and any other value, null included,
        // replaces the delegate. For example, setOnScrollListener(null) clears the delegate but
        // leaves the internal listener, so the helper still gets scrolls.
        if (listener == mOnScrollListener) {
            super.setOnScrollListener(listener);
        } else {
            mDelegateOnScrollListener = listener;
        }
    }

    /**
     * ListView wraps the adapter in a HeaderViewListAdapter when headers or footers are added. One
     * layer is unwrapped so the capability checks see the caller's own adapter.
     */
    private ListAdapter getInnerAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    public boolean adapterNull() {
        // An empty adapter counts the same as no adapter.
        return getAdapter() == null || getAdapter().getCount() == 0;
    }

    @Override
    public int getItemCount() {
        // These positions index the adapter as set, so with header views they include the headers,
        // matching the list's own positions.
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemViewType(position);
    }

    @Nullable
    @Override
    public SectionIndexer getSectionIndexer() {
        ListAdapter adapter = getInnerAdapter();
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        ListAdapter adapter = getInnerAdapter();
        // Without the IPinnedSection interface no view type is pinned, so the helper has nothing
        // to pin.
        return adapter instanceof IPinnedSection && ((IPinnedSection) adapter).isItemTypePinned(viewType);
    }

    @Override
    public boolean isAdapterHasPinned() {
        ListAdapter adapter = getInnerAdapter();
        return adapter instanceof IPinnedSection && ((IPinnedSection) adapter).hasPinnedItem();
    }

    @Override
    public boolean drawChild(Canvas canvas, View view, long drawingTime) {
        return super.drawChild(canvas, view, drawingTime);
    }

    @Nullable
    @Override
    public View getListChildAt(int index) {
        return getChildAt(index);
    }

    @Nullable
    @Override
    public View createViewAt(int position, View convertView) {
        ListAdapter adapter = getAdapter();
        return adapter == null ? null : adapter.getView(position, convertView, this);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params for views built by createViewAt: full width, content height, view type 0.
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent ev) {
        // Goes straight to ListView's dispatch and skips the helper check in dispatchTouchEvent,
        // so an event forwarded here is not offered to the helper again.
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performPinnedItemClick(View view, int position, long id) {
        return performItemClick(view, position, id);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The pinned shadow is dropped only when a different adapter arrives. Setting the same
        // instance again keeps it.
        if (getAdapter() != adapter) {
            mPinnedSectionHelper.destroyPinnedShadow();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // mPinnedSectionHelper stays null until the constructor body runs after super(...). The
        // check guards any call that arrives before then.
        if (mPinnedSectionHelper != null) {
            mPinnedSectionHelper.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper draws after the children, so its pinned view appears on top of them.
        super.dispatchDraw(canvas);
        if (mPinnedSectionHelper != null) {
            mPinnedSectionHelper.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the helper consumes never reaches the list's own handling.
        if (mPinnedSectionHelper != null && mPinnedSectionHelper.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
