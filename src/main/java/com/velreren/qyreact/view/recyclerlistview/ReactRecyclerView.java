/*
 * Hosts React-supplied cells in a vertical RecyclerView that reuses a bounded pool of children
 * instead of inflating rows. Each cell arrives through addNewView into the idle list
 * mRecycleViews. The adapter and the sticky-header callbacks move cells into mRecycleViewsUsing:
 * first a cell of the same view type, then any idle cell retyped, and a newly built cell only when
 * both lists come up empty. Item count, default height and per-position view types come in from
 * props, and updateRecyclerView passes the count to the adapter only once a cell is pooled.
 * Jumping to an off-screen position takes two steps: scrollToPosition here, then an alignment
 * scroll in the scroll listener.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.velreren.qyreact.utils.QYReactLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactRecyclerView extends RecyclerView {
    private static String TAG = "ReactRecyclerView";

    /**
     * Idle cells not yet given to a row or header. addNewView and recycleHeaderView fill it, and
     * obtainCellView, obtainPositionCellView and transformCellView drain it.
     */
    private List<View> mRecycleViews = new ArrayList<View>();
    /**
     * Cells already handed out. They are kept so that getRecycleViews still reports every pooled
     * cell as a child.
     */
    private List<View> mRecycleViewsUsing = new ArrayList<View>();

    private final ReactRecyclerAdapter mReactRecyclerAdapter;
    /**
     * Default cell height in pixels. It is applied only to DEFAULT_VIEW_TYPE cells that report no
     * positive height of their own.
     */
    private int mCellViewHeight;
    /**
     * Caps the idle list in addViewToRecyclerList and RecyclerView's own pool for each view type.
     * A negative value makes addNewView throw.
     */
    private int mRecyclerSize;
    /**
     * Count held here until a cell exists; updateRecyclerView forwards it.
     */
    private int mDataSize;

    /**
     * Last positive height reported for each view type, read by transformCellView. A type with no
     * entry reads as 0.
     */
    private SparseIntArray viewTypeCellHeight = new SparseIntArray();

    private boolean mMoveState = false; //是否在滚动状态
    private int mMovePos = 0; //要滚到的位置

    private HeaderItemDecoration mHeaderItemDecoration = null;

    /**
     * setHasFixedSize means data changes do not resize the list itself. The ScrollEvent added here
     * performs the second half of moveToPosition.
     */
    public ReactRecyclerView(Context context) {
        super(context);
        this.setHasFixedSize(true);
        this.setLayoutManager(new LinearLayoutManager(getContext()));
        this.setItemAnimator(new NotAnimatedItemAnimator());
        mReactRecyclerAdapter = new ReactRecyclerAdapter(this);
        this.setAdapter(mReactRecyclerAdapter);
        this.addOnScrollListener(new ScrollEvent(this));
    }

    static final int DEFAULT_VIEW_TYPE = 0; //默认viewType

    /**
     * Cells beyond mRecyclerSize are not pooled, so with recyclerSize 3 a fourth added cell is
     * never handed to a row. Only default-type cells without a height inherit mCellViewHeight.
     */
    private void addViewToRecyclerList(ReactCellView reactCellView) {
        if (mRecycleViews == null) {
            mRecycleViews = new ArrayList<View>();
        }

        if (mRecycleViews.size() < mRecyclerSize) {
            mRecycleViews.add(reactCellView);
            if (reactCellView.getCellViewHeight() <= 0 && reactCellView.getViewType() == DEFAULT_VIEW_TYPE) {
                reactCellView.setCellViewHeight(mCellViewHeight);
            }
        }
    }

    private int getCellViewHeight(){
        return mCellViewHeight;
    }

    /**
     * Takes the first idle cell of the requested type and moves it to the in-use list. It returns
     * null when none matches, so the caller falls back to transformCellView.
     */
    private View obtainCellView(int viewType) {
        if (mRecycleViews.size() == 0) {
            return null;
        }

        int size = mRecycleViews.size();
        ReactCellView reactCellViewFind = null;
        for (int i = 0; i < size; i++) {
            if (((ReactCellView) mRecycleViews.get(i)).getViewType() == viewType) {
                reactCellViewFind = (ReactCellView) mRecycleViews.remove(i);
                mRecycleViewsUsing.add(reactCellViewFind);
                break;
            }
        }

        return reactCellViewFind;
    }

    //优先取 viewType 与 position 都相同的 cellView，否则取同 viewType 的最后一个
    private View obtainPositionCellView(int viewType, int position) {
        int size = mRecycleViews.size();
        if (size == 0) {
            return null;
        }

        ReactCellView reactCellViewFind = null;

        // First pass: a cell already bound to this exact position. Position -1 is excluded from
        // the match.
        for (int i = 0, count = mRecycleViews.size(); i < count; i++) {
            ReactCellView reactCellView = (ReactCellView) mRecycleViews.get(i);
            if (reactCellView.getViewType() == viewType && reactCellView.getPosition() != -1 && reactCellView.getPosition() == position) {
                reactCellViewFind = (ReactCellView) mRecycleViews.remove(i);
                break;
            }
        }

        if (reactCellViewFind == null) {
            // Second pass scans from the end. recycleHeaderView inserts at the front, so a
            // just-recycled header is the last same-type cell chosen here.
            for (int i = mRecycleViews.size() - 1; i >= 0; --i) {
                if (((ReactCellView) mRecycleViews.get(i)).getViewType() == viewType) {
                    reactCellViewFind = (ReactCellView) mRecycleViews.remove(i);
                    break;
                }
            }
        }

        if (reactCellViewFind != null) {
            mRecycleViewsUsing.add(reactCellViewFind);
        }

        return reactCellViewFind;
    }

    /**
     * Takes the front idle cell whatever its type and retypes it. It gets the height remembered
     * for the new type, or 0 if none was recorded.
     */
    private View transformCellView(int viewType) {
        if (mRecycleViews.size() == 0) {
            return null;
        }

        ReactCellView reactCellViewFind = (ReactCellView) mRecycleViews.remove(0);
        reactCellViewFind.setViewType(viewType);
        reactCellViewFind.setCellViewHeight(viewTypeCellHeight.get(viewType));
        mRecycleViewsUsing.add(reactCellViewFind);

        return reactCellViewFind;
    }

    //添加数据改变了，刷新列表
    private void updateRecyclerView() {
        // A dataSize prop that arrives before any cell only sets mDataSize. The next addNewView
        // calls this again and pushes the count to the adapter.
        if (mRecycleViews == null || mRecycleViews.size() <= 0) {
            //当都没有创建完成的时候，只记录dataSize
            return;
        }

        mReactRecyclerAdapter.setDataSize(mDataSize);
    }

    /**
     * Entry point for each React child. It records the cell's height for its type, pools the cell,
     * retries the pending data size, and limits RecyclerView's pool for that type to
     * mRecyclerSize.
     */
    void addNewView(View child) {
        if (!(child instanceof ReactCellView)) {
            throw new IllegalViewOperationException("ReactRecyclerView must be used with ReactCellView");
        }

        if (mRecyclerSize < 0) {
            throw new IllegalArgumentException("props 'recyclerSize' is illegal!");
        }

        ReactCellView reactCellView = (ReactCellView) child;

        int height = reactCellView.getCellViewHeight();
        if (height > 0) {
            // Zero or negative heights are not stored, so a type keeps its last positive height.
            viewTypeCellHeight.put(reactCellView.getViewType(), height);
        }

        addViewToRecyclerList(reactCellView);

        updateRecyclerView();

        getRecycledViewPool().setMaxRecycledViews(reactCellView.getViewType(), mRecyclerSize);
    }

    //获取要滚动的位置
    public int getMovePos() {
        return mMovePos;
    }

    //返回是否滚动状态
    public boolean getMoveState() {
        return mMoveState;
    }

    /**
     * Builds a new list on each call with idle cells first, then in-use cells. The manager's
     * getChildAt and getChildCount index into this list, so its order defines the child indices
     * React sees.
     */
    public List<View> getRecycleViews() {
        List<View> views = new ArrayList<View>();
        views.addAll(mRecycleViews);
        views.addAll(mRecycleViewsUsing);
        return views;
    }

    /**
     * Redraws the sticky header only while scrolling is idle and only when the cell that finished
     * rendering is the one currently pinned.
     */
    void invalidateHeader(int position) {
        if (mHeaderItemDecoration != null && this.getScrollState() == SCROLL_STATE_IDLE && mHeaderItemDecoration.getCurrentHeaderPos() == position) {
            this.invalidateItemDecorations();
        }
    }

    //滚动到某个位置
    public void moveToPosition(int n) {
        // Stored before scrolling because ScrollEvent.onScrolled reads it to finish an off-screen
        // jump. Example with positions 10 to 15 visible: 8 uses scrollToPosition, 12 scrolls by
        // the top of child 2, and 20 sets mMoveState for the follow-up.
        mMovePos = n;

        //获取可见项的范围
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) this.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        if (n <= firstItem) {
            //跳转位置在第一个可见项之前，直接使用scrollToPosition
            this.scrollToPosition(n);

        } else if (n <= lastItem) {
            //跳转位置在第一个可见项之后,且可见

            //找到要跳转的位置的item到top的距离
            int top = this.getChildAt(n - firstItem).getTop();
            // The child index is offset from the first visible position: n 12 with first visible
            // 10 reads child 2.
            this.scrollBy(0, top);

        } else {
            //跳转位置在第一个可见项之后，不可见
            this.scrollToPosition(n);
            // scrollToPosition only brings the item into view. This flag makes the next onScrolled
            // scroll it up to the top edge.
            mMoveState = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Reporting a native gesture when the list takes over a touch lets React cancel the JS
        // touch handling of the children.
        boolean intercept = super.onInterceptTouchEvent(e);
        if (intercept) {
            NativeGestureUtil.notifyNativeGestureStarted(this, e);
        }
        return intercept;
    }

    /**
     * Moves a header cell from the in-use list to the front of the idle list, where obtainCellView
     * and transformCellView look first.
     */
    void recycleHeaderView(View header) {
        if (header == null) {
            return;
        }
        if (mRecycleViews == null) {
            mRecycleViews = new ArrayList<View>();
        }
        mRecycleViewsUsing.remove(header);
        mRecycleViews.add(0, header);
    }

    /**
     * Zeroes the adapter count before clearing both lists. Until addNewView refills the pool,
     * onCreateViewHolder builds new cells.
     */
    public void removeAllView() {
        super.removeAllViews();
        mReactRecyclerAdapter.setDataSize(0);
        mRecycleViews.clear();
        mRecycleViewsUsing.clear();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Same deferred measure and layout, skipped if the given view has no parent by the time it
     * runs.
     */
    private class MeasureAndLayoutTask implements Runnable {
        private View view;

        public MeasureAndLayoutTask(View v) {
            view = v;
        }

        @Override
        public void run() {
            if (view.getParent() != null) {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        }

    }

    public void requestLayout(View v) {
        super.requestLayout();
        post(new MeasureAndLayoutTask(v));
    }

    /**
     * Only a visible position is checked. If that row's laid-out height differs from h, the whole
     * adapter is rebound.
     */
    public void setCellHeightByPos(int h, int pos) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) this.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        if (pos >= firstItem && pos <= lastItem) {
            ReactCellView cellView = (ReactCellView) this.getChildAt(pos - firstItem);
            if (cellView.getHeight() != h) {
                mReactRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    void setCellViewHeight(int cellViewHeight) {
        mCellViewHeight = cellViewHeight;
        // updateRecyclerView notifies a data change, and onBindViewHolder then gives the new
        // default height to default-type cells that have none.
        updateRecyclerView();
    }

    //设置数据数量
    void setDataSize(int dataSize) {
        mDataSize = dataSize;
        updateRecyclerView();
    }

    /**
     * The decoration is created and added once. Later calls only replace the header positions in
     * the adapter.
     */
    public void setHeaderInfo(ReadableArray array) {
        mReactRecyclerAdapter.setHeaderInfo(array);
        if (mHeaderItemDecoration == null) {
            mHeaderItemDecoration = new HeaderItemDecoration(this, mReactRecyclerAdapter);
            this.addItemDecoration(mHeaderItemDecoration);
        }
    }

    //设置是否处于滚动状态
    public void setMoveState(boolean state){
        mMoveState = state;
    }

    void setRecyclerSize(int recyclerSize) {
        mRecyclerSize = recyclerSize;
    }

    public void setViewTypeInfo(ReadableMap viewTypeInfo) {
        mReactRecyclerAdapter.setViewTypeInfo(viewTypeInfo);
    }

    /**
     * Adapter that draws item views from the parent's pool and view types from viewTypeInfo. It
     * also supplies HeaderItemDecoration with sticky-header cells.
     */
    private static class ReactRecyclerAdapter extends Adapter<ConcreteViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {
        private ReactRecyclerView recyclerViewBackedListView;
        private int mDataSize = 0;
        private ReadableArray headerInfo;
        private Map headerInfoMap;
        //{'0':0,'2':1}
        private ReadableMap viewTypeInfo;

        private ReactRecyclerAdapter(ReactRecyclerView recyclerViewBackedListView) {
            this.recyclerViewBackedListView = recyclerViewBackedListView;
        }

        @Override
        public void bindHeaderData(View header, int headerPosition) {
            // The second argument is 1 for header binds and 0 in onBindViewHolder. setPosition
            // lets obtainPositionCellView match this cell to the position later.
            ReactCellView cellView = (ReactCellView) header;
            cellView.notifyRowIdChanged(headerPosition, 1);
            cellView.setPosition(headerPosition);
        }

        @Override
        public View getHeaderLayout(int headerPosition) {
            // Prefers a cell already showing this position, then any idle cell retyped, and only
            // then a new cell, logging an error.
            int type = getItemViewType(headerPosition);
            ReactCellView cellView = (ReactCellView) recyclerViewBackedListView.obtainPositionCellView(type, headerPosition);
            if (cellView == null) {
                cellView = (ReactCellView) recyclerViewBackedListView.transformCellView(type);
                if (cellView == null) {
                    FLog.e(TAG, "recycler cell view is not enough, view type:", type);
                    cellView = new ReactCellView(recyclerViewBackedListView.getContext());
                }
            }
            return cellView;
        }

        @Override
        public int getHeaderPositionForItem(int itemPosition) {
            // Scans header positions backwards for the last one at or before the item, so the
            // array is expected in ascending order. Headers [0,5,9] and item 7 give 5, and -1
            // means no header precedes the item.
            int headerPosition = -1;
            for (int i = headerInfo.size() - 1; i >= 0; --i) {
                int tmpHeaderPosition = headerInfo.getInt(i);
                if (tmpHeaderPosition <= itemPosition) {
                    headerPosition = tmpHeaderPosition;
                    break;
                }
            }
            return headerPosition;
        }

        @Override
        public int getItemCount() {
            return mDataSize;
        }

        @Override
        public int getItemViewType(int position) {
            // Without viewTypeInfo every position gets the default type. Otherwise keys are
            // decimal position strings: position 3 looks up "3", and a missing key also gives type
            // 0.
            if (viewTypeInfo == null) {
                return DEFAULT_VIEW_TYPE;
            }
            String key = String.valueOf(position);
            if (viewTypeInfo.hasKey(key)) {
                return viewTypeInfo.getInt(key);
            }

            return DEFAULT_VIEW_TYPE;
        }

        public ReadableMap getViewTypeInfo() {
            return viewTypeInfo;
        }

        @Override
        public boolean isHeader(int itemPosition) {
            // headerInfoMap keys are header positions, so this is an O(1) check against
            // setHeaderInfo's data.
            if (headerInfoMap == null) {
                return false;
            }
            return headerInfoMap.containsKey(itemPosition);
        }

        @Override
        public void onBindViewHolder(ConcreteViewHolder viewHolder, int i) {
            View itemView = viewHolder.itemView;
            // Views that are not ReactCellView are left unbound.
            if (itemView instanceof ReactCellView) {
                ReactCellView cellView = (ReactCellView) viewHolder.itemView;
                cellView.notifyRowIdChanged(i, 0);
                if (cellView.getCellViewHeight() <= 0 && getItemViewType(i) == DEFAULT_VIEW_TYPE) {
                    cellView.setCellViewHeight(recyclerViewBackedListView.getCellViewHeight());
                }
            }
        }

        @Override
        public ConcreteViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Lookup order matches getHeaderLayout but without the position match, since a row
            // cell is rebound in onBindViewHolder.
            ReactCellView cellView = (ReactCellView) recyclerViewBackedListView.obtainCellView(type);
            if (cellView == null) {
                cellView = (ReactCellView) recyclerViewBackedListView.transformCellView(type);
                if (cellView == null) {
                    QYReactLog.e(TAG, "recycler cell view is not enough, view type:", type);
                    Context context = recyclerViewBackedListView.getContext();
                    // The fallback cell uses the base context, leaving out the scrollbar theme
                    // wrapper the manager puts around the list's context.
                    context = context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext() : context;
                    cellView = new ReactCellView(context);
                    if (type == DEFAULT_VIEW_TYPE) {
                        cellView.setCellViewHeight(recyclerViewBackedListView.getCellViewHeight());
                    }
                }
            }
            return new ConcreteViewHolder(cellView);
        }

        public void setDataSize(int dataSize) {
            mDataSize = dataSize;
            // Any count change rebinds all rows; no finer-grained notifications are sent.
            this.notifyDataSetChanged();
        }

        public void setHeaderInfo(ReadableArray headerInfo) {
            this.headerInfo = headerInfo;
            // A null array keeps the previous map. Otherwise the map goes from header position to
            // index, e.g. [0,5,9] gives {0:0, 5:1, 9:2}.
            if (this.headerInfo != null) {
                if (headerInfoMap == null) {
                    headerInfoMap = new HashMap();
                } else {
                    headerInfoMap.clear();
                }

                int size = this.headerInfo.size();
                for (int i = 0; i < size; ++i) {
                    headerInfoMap.put(this.headerInfo.getInt(i), i);
                }
            }
        }

        public void setViewTypeInfo(ReadableMap viewTypeInfo) {
            this.viewTypeInfo = viewTypeInfo;
        }

        @Override
        public void prepareNextHeader(int itemPosition) {
            // Finds the first header after the item, binds a cell to it and returns the cell
            // straight to the idle pool. When that header is needed, obtainPositionCellView finds
            // the cell already bound to it. Headers [0,5,9] with item 5 prepare 9.
            int next = -1;
            for (int i = 0, size = headerInfo.size(); i < size; ++i) {
                int tmpNext = headerInfo.getInt(i);
                if (tmpNext > itemPosition) {
                    next = tmpNext;
                    break;
                }
            }
            if (next >= 0) {
                ReactCellView cellView = (ReactCellView) getHeaderLayout(next);
                bindHeaderData(cellView, next);
                recyclerViewBackedListView.recycleHeaderView(cellView);
            }
        }

    }

    private static class ConcreteViewHolder extends RecyclerView.ViewHolder {
        public ConcreteViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class ScrollEvent extends OnScrollListener {
        //弱引用持有 RecyclerView，避免内存泄漏
        WeakReference<ReactRecyclerView> reactRecyclerViewRef;

        public ScrollEvent(ReactRecyclerView reactRecyclerView) {
            this.reactRecyclerViewRef = new WeakReference<>(reactRecyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ReactRecyclerView reactRecyclerView = reactRecyclerViewRef.get();
            if(reactRecyclerView == null) {
                return;
            }
            // Finishes an off-screen moveToPosition by scrolling the target's top to the list top.
            // The flag is cleared first so the onScrolled caused by scrollBy does not run this
            // again.
            if (reactRecyclerView.getMoveState()) {
                reactRecyclerView.setMoveState(false);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) reactRecyclerView.getLayoutManager();
                int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // getChildAt returns null when the target is not attached, for example when
                // movePos is past the last row.
                View surfaceView = reactRecyclerView.getChildAt(reactRecyclerView.getMovePos() - firstItem);
                if (surfaceView != null) {
                    int top = surfaceView.getTop();
                    reactRecyclerView.scrollBy(0, top);
                }
            }
        }

    }

}
