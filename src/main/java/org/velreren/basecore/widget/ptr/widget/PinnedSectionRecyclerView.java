/*
 * Extends RecyclerView and hands its drawing, touch dispatch, layout and invalidation to a
 * PinnedSectionHelper. Through IPinnedSectionView it also answers list-style questions: visible
 * positions, item types, paddings, child views and the section indexer. This lets the helper drive
 * a pinned section without RecyclerView-specific code. Each constructor creates the helper before
 * initView, which adds the scroll listener that reports the first visible position and visible
 * count. A data-set change, an adapter swap or a restored state rebuilds or drops the pinned
 * shadow. What the adapter can do is read from whether it implements IPinnedSection or
 * SectionIndexer.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.widget.ptr.helper.PinnedSectionHelper;
import org.velreren.basecore.widget.ptr.internal.IPinnedSection;
import org.velreren.basecore.widget.ptr.internal.IPinnedSectionView;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class PinnedSectionRecyclerView extends RecyclerView implements IPinnedSectionView {

    private static final String TAG = "PinnedSectionRecyclerView";

    /**
     * Created with this view as both of the helper's arguments. The null checks in the overrides
     * cover calls made while the superclass constructor runs, before this field has been assigned.
     */
    private final PinnedSectionHelper mPinnedSectionHelper;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged rebuilds the shadow. Item-range
     * notifications such as notifyItemInserted fall to the observer's default methods and leave
     * the shadow as it is.
     */
    private final AdapterDataObserver mDataSetObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mPinnedSectionHelper.recreatePinnedShadow();
        }
    };
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The helper gets adapter positions, not child indexes, so it can find the section
            // header that covers the top of the list.
            int firstVisible = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
            int visibleItemCount = RecyclerViewUtils.getVisibleItemCount(recyclerView);
            mPinnedSectionHelper.onScrolled(firstVisible, visibleItemCount);
        }
    };

    public PinnedSectionRecyclerView(Context context) {
        super(context);
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPinnedSectionHelper = new PinnedSectionHelper(this, this);
        initView();
    }

    private void initView() {
        addOnScrollListener(mOnScrollListener);
        mPinnedSectionHelper.initView();
    }

    @Override
    public boolean adapterNull() {
        // An adapter with zero items counts the same as having no adapter.
        return getAdapter() == null || getItemCount() == 0;
    }

    @Nullable
    @Override
    public View createViewAt(int position, View view) {
        // Builds a new holder outside the recycler's pool and binds it, for the helper to use as
        // the pinned copy. The view argument is ignored, and null is returned when there is no
        // adapter.
        View result = null;
        Adapter listAdapter = getAdapter();
        if (listAdapter != null) {
            int itemVewType = listAdapter.getItemViewType(position);
            ViewHolder viewHolder = listAdapter.createViewHolder(this, itemVewType);
            if (viewHolder != null) {
                listAdapter.bindViewHolder(viewHolder, position);
                result = viewHolder.itemView;
            }
        }
        return result;
    }

    /**
     * The super call runs first, so the pinned shadow is painted over the list's own children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mPinnedSectionHelper != null) {
            mPinnedSectionHelper.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the helper consumes the event, the list itself never sees it; superDispatchTouchEvent
        // gives the helper a way to forward events past this override.
        boolean onInterceptedTouchEvent = false;
        if (mPinnedSectionHelper != null) {
            onInterceptedTouchEvent = mPinnedSectionHelper.dispatchTouchEvent(ev);
        }
        return onInterceptedTouchEvent || super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        // With a linear layout manager, rows fill the list width by default instead of wrapping
        // their content.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return layoutParams;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.getFirstVisiblePosition(this);
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Like getItemCount and getItemViewType, this returns 0 when no adapter is set, so the
        // helper can call it without a null check.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getItemId(position);
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils.getLastVisiblePosition(this);
    }

    @Nullable
    @Override
    public View getListChildAt(int index) {
        View view = null;
        if (getLayoutManager() != null) {
            // The index counts attached children, not adapter positions, so index 0 is the topmost
            // child on screen.
            view = getLayoutManager().getChildAt(index);
        }
        return view;
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Nullable
    @Override
    public SectionIndexer getSectionIndexer() {
        // Null when the adapter does not implement SectionIndexer.
        return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (mPinnedSectionHelper != null) {
            mPinnedSectionHelper.invalidate();
        }
    }

    @Override
    public boolean isAdapterHasPinned() {
        // False when no adapter is set or it does not implement IPinnedSection.
        Adapter adapter = getAdapter();
        return adapter instanceof IPinnedSection && ((IPinnedSection) adapter).hasPinnedItem();
    }

    @Override
    public boolean isItemViewTypePinned(int itemViewType) {
        Adapter adapter = getAdapter();
        return adapter instanceof IPinnedSection && ((IPinnedSection) adapter).isItemTypePinned(itemViewType);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A NullPointerException thrown during layout is logged and reported with the page info,
        // the adapter class and the context class. It is rethrown only in debug builds, so in
        // release the layout pass just ends here.
        try {
            super.onLayout(changed, l, t, r, b);
            if (mPinnedSectionHelper != null) {
                mPinnedSectionHelper.onLayout(changed, l, t, r, b);
            }
        } catch (NullPointerException e) {
            DebugLog.e(TAG, "PinnedSectionRecyclerView error: " + e.getMessage());
            Adapter adapter = getAdapter();
            Context context = getContext();
            String strException = "PinnedSectionRecyclerView";
            CommonInteractUtils.reportBizError(e, TAG, strException, "1",
                    " ptr pageInfo=" + pageInfo + " adapter: " +
                            (null != adapter ? adapter.getClass().getName() : "null")
                            + " context: "
                            + (null != context ? context.getClass().getName() : "null "
                    ));
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Recreate the pinned shadow after the restored state has been applied.
        post(new Runnable() {
            @Override
            public void run() {
                if (mPinnedSectionHelper != null) {
                    mPinnedSectionHelper.recreatePinnedShadow();
                }
            }
        });
    }

    @Override
    public boolean performPinnedItemClick(View v, int position, long id) {
        // Only the view's own click listener runs; position and id are ignored, and a null view
        // gives false.
        return null != v && v.performClick();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (mPinnedSectionHelper != null) {
            mPinnedSectionHelper.postInvalidate();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one before super.setAdapter. Setting
        // the same adapter again unregisters and re-registers it, so it is never registered twice.
        Adapter previousAdapter = getAdapter();
        if (previousAdapter != null) {
            previousAdapter.unregisterAdapterDataObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataSetObserver);
        }

        // The shadow is dropped only when the adapter really changes, so it will not show an item
        // from the old data.
        if (previousAdapter != adapter && mPinnedSectionHelper != null) {
            mPinnedSectionHelper.destroyPinnedShadow();
        }

        super.setAdapter(adapter);
    }

    /**
     * Read only by the error report in onLayout.
     */
    private String pageInfo = null;
    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        // Skips this class's override, so the helper is not asked about the event again.
        super.dispatchTouchEvent(event);
    }

}
