/*
 * Fits a pull-to-refresh layout around a ListView content view. initContentView builds the list
 * with no dividers, selector highlight, scrollbar, fading edge or overscroll, and copies this
 * layout's background onto it. It then installs one scroll listener that passes each event first
 * to the deprecated forward listener and then to every registered listener in order. The other
 * overrides answer the base layout's queries (visible positions, padding, emptiness, whether the
 * first or last item is fully on screen) and carry out its scroll requests on the list. Header and
 * footer views are added only while the list has no adapter.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.widget.ListViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.ScrollConvertUtils;

@SuppressWarnings("UnusedDeclaration")
public class PtrSimpleListView extends PtrSimpleLayout<ListView> {

    /**
     * Notified in registration order, after the forward listener, on every scroll event;
     * duplicates are kept and each copy is called.
     */
    private List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<>();
    /**
     * Holds a single listener that setOnScrollListener replaces rather than adds to; it is
     * independent of mScrollListeners.
     */
    private AbsListView.OnScrollListener mForwardScrollListener;

    public PtrSimpleListView(Context context) {
        super(context);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @RequiresApi(api = 21)
    public PtrSimpleListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Recreates the list if it has become null, so add and remove never dereference null; the
     * scroll callbacks skip a null list on their own.
     */
    private void ensureScrollListeners() {
        if (this.mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
    }

    /**
     * Once an adapter is attached, the call returns without adding the footer.
     */
    public void addFooterView(View v) {
        if (v != null && mContentView != null) {
            if (mContentView.getAdapter() != null) {
                return;
            }
            // getPositionForView gives -1 when the view is not in the list, so any other result
            // means the footer is already there and is not added twice; a NullPointerException is
            // swallowed and the view is then added.
            try {
                if (mContentView.getPositionForView(v) != -1) {
                    return;
                }
            } catch (NullPointerException e) {

            }
            mContentView.addFooterView(v);
        }
    }

    /**
     * Same rules as addFooterView: ignored once an adapter is set, and skipped if the view is
     * already in the list.
     */
    public void addHeaderView(View v) {
        if (v != null && mContentView != null) {
            if (mContentView.getAdapter() != null) {
                return;
            }

            try {
                if (mContentView.getPositionForView(v) != -1) {
                    return;
                }
            } catch (NullPointerException e) {

            }
            mContentView.addHeaderView(v);
        }
    }

    @Override
    public void addOnScrollListener(@NonNull WrapScrollListener<ListView> scrollListener) {
        ensureScrollListeners();

        // The wrapper is converted into an AbsListView listener bound to the current content view,
        // and that converted object is what gets stored.
        mScrollListeners.add(ScrollConvertUtils.convertWrapToAbsScroll(scrollListener, getContentView()));
    }

    public void addOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        ensureScrollListeners();

        mScrollListeners.add(scrollListener);
    }

    @Override
    protected boolean emptyContentView() {
        // Counts as empty when nothing has been laid out yet, even if the adapter has items,
        // because the last two checks look at child views.
        return mContentView == null || mContentView.getAdapter() == null || mContentView.getChildCount() ==0 || mContentView.getChildAt(0) == null;
    }

    public ListAdapter getAdapter() {
        if (mContentView != null) {
            return mContentView.getAdapter();
        }
        return null;
    }

    @Override
    public int getFirstVisiblePosition() {
        // These delegates dereference mContentView without a null check, so they assume the list
        // has been built.
        return mContentView.getFirstVisiblePosition();
    }

    @Override
    public IAdapter getIAdapter() {
        ListAdapter adapter = mContentView.getAdapter();
        // Returns null both when there is no adapter and when the adapter does not implement
        // IAdapter.
        return adapter instanceof IAdapter ? (IAdapter) adapter : null;
    }

    @Override
    public int getLastVisiblePosition() {
        return mContentView.getLastVisiblePosition();
    }

    @Override
    protected int getListPaddingBottom() {
        return mContentView.getListPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return mContentView.getListPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return mContentView.getListPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return mContentView.getListPaddingTop();
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        ensureScrollListeners();

        mScrollListeners.remove(scrollListener);
    }

    @Override
    protected void scrollListBy(int distance) {
        // Scrolls the list by a pixel distance at once, with no animation.
        ListViewCompat.scrollListBy(mContentView, distance);
    }

    @Override
    public void scrollToFirstItem(boolean smooth) {
        // The smooth path uses a threshold of 4 rows; see smoothScrollToFirstItem.
        if (smooth) smoothScrollToFirstItem(4);
        else {
            mContentView.setSelection(0);
            mContentView.onWindowFocusChanged(false);
        }
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        View firstVisibleView = mContentView.getChildAt(0);

        // Child 0 is the row at getFirstVisiblePosition, so this is true only when that row is
        // item 0 and its top is not above the list's edge; the check uses the edge, not the
        // padding.
        boolean firstVisibleViewShow = firstVisibleView != null && mContentView.getFirstVisiblePosition() == 0 && firstVisibleView.getTop() >= 0;

        return firstVisibleViewShow;
    }

    @Override
    protected boolean seeLastItemCompletely() {
        // Dereferences the adapter unchecked, so an adapter must be set. With 20 items, the last
        // visible position must be 19 and the last child's bottom at most the list height.
        final int count = mContentView.getAdapter().getCount();
        View lastVisibleView = mContentView.getChildAt(mContentView.getChildCount() - 1);

        boolean lastVisibleViewShow = lastVisibleView != null && lastVisibleView.getBottom() <= mContentView.getHeight();
        boolean lastPositionVisible = mContentView.getLastVisiblePosition() == count - 1;

        boolean lastItemShow = lastPositionVisible && lastVisibleViewShow;

        return lastItemShow;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // An IAdapter that is not a ListAdapter is ignored and the current adapter stays; null
        // clears it.
        if (adapter instanceof ListAdapter) setAdapter((ListAdapter) adapter);
        else if (adapter == null) setAdapter(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mContentView != null) {
            mContentView.setOnItemClickListener(listener);
        }
    }

    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Passing null removes the forward listener; listeners added through addOnScrollListener
        // are unaffected.
        this.mForwardScrollListener = l;
    }

    @Override
    public void setSelectionFromTop(int position, int offset) {
        mContentView.setSelectionFromTop(position, offset);
    }

    @Override
    public void smoothScrollBy(int distance) {
        // The argument is a pixel distance, animated over the platform's short animation time.
        mContentView.smoothScrollBy(distance, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    @Override
    public void smoothScrollToFirstItem(int firstVisibleItemThreshold) {
        int position = getFirstVisiblePosition();
        // Jumps close to the top first to bound the animation. With threshold 4 and first visible
        // 30, it jumps to 4 and then animates to 0; from 3 it animates directly.
        if (position > firstVisibleItemThreshold) mContentView.setSelection(firstVisibleItemThreshold);
        mContentView.smoothScrollToPosition(0);
    }

    @Override
    protected ListView initContentView(Context context) {
        // The list is a PinnedSectionListView held through its ListView type.
        ListView contentView = new PinnedSectionListView(context);
        contentView.setDivider(null);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setLayoutParams(generateDefaultLayoutParams());
        // A ColorDrawable with no color draws nothing, so touched rows show no selector highlight.
        contentView.setSelector(new ColorDrawable());
        contentView.setScrollingCacheEnabled(false);
        contentView.setFadingEdgeLength(0);
        contentView.setOverScrollMode(OVER_SCROLL_NEVER);

        // Copied once at creation; later background changes on this layout do not reach the list.
        Drawable background = getBackground();
        if (background != null) {
            contentView.setBackgroundDrawable(background);
        }

        // ListView keeps a single scroll listener, so this one fans each event out to the forward
        // listener and the registered list.
        contentView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != mForwardScrollListener) {
                    mForwardScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                if (null != mScrollListeners) {
                    for (AbsListView.OnScrollListener mScrollListener : mScrollListeners) {
                        mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != mForwardScrollListener) {
                    mForwardScrollListener.onScrollStateChanged(view, scrollState);
                }

                if (null != mScrollListeners) {
                    for (AbsListView.OnScrollListener mScrollListener : mScrollListeners) {
                        mScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });
        return contentView;
    }
}
