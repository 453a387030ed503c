/*
 * ListView that keeps the header of the top section drawn over the list and slides it up as the
 * next section's header scrolls into its place. The adapter must implement SectionAdapter;
 * SectionedBaseAdapter provides one by flattening sections into positions, each section being one
 * header position followed by its items. The view registers itself as its own scroll listener.
 * onScroll finds the top section, gets and measures its header view and computes headerOffset, and
 * dispatchDraw then paints that view after the children. A listener set from outside is stored and
 * called first from each scroll callback.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header drawn on top, or null when nothing is pinned.
     */
    private View pinnedHeaderView;

    private SectionAdapter sectionAdapter;

    private AbsListView.OnScrollListener scrollListener;

    /**
     * Width mode from the last onMeasure, reused when measuring the header.
     */
    private int headerMeasureMode;

    /**
     * View type of the section whose header is pinned. A cached header is reused only for a
     * section of the same type.
     */
    private int pinnedSection = 0;

    /**
     * Vertical shift of the pinned header, either 0 or negative, used to push it up.
     */
    private float headerOffset;

    private boolean pinHeaders = true;

    /**
     * Section of the last header that was measured in obtainHeaderView.
     */
    private int pinnedHeaderPosition = 0;

    public PinnedHeaderListView(Context context) {
        super(context);

        // super is called here because this class's own setOnScrollListener only stores a
        // delegate.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        super.setOnScrollListener(this);
    }

    private View obtainHeaderView(int position, View convertView) {
        // A new position or a missing convertView means the adapter may return a different view,
        // so the view is measured and laid out again.
        boolean create = (position != pinnedHeaderPosition || convertView == null);

        View view = sectionAdapter.getHeaderView(position, convertView, this);
        if (create) {
            measureAndLayoutHeader(view);
            pinnedHeaderPosition = position;
        }  
  
        return view;  
    }  
  
    @Override  
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header covers them.
        super.dispatchDraw(canvas);

        if (sectionAdapter == null || !pinHeaders) return;

        if (pinnedHeaderView != null) {
            int saveCount = canvas.save();
            // The header is translated by headerOffset and clipped to its own height, so it is
            // drawn sliding up under the top edge.
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeaderView.getMeasuredHeight());
            pinnedHeaderView.draw(canvas);  
            canvas.restoreToCount(saveCount);  
        }  
    }  
  
    public int getVerticalScrollExtent() {  
        return computeVerticalScrollExtent();  
    }  
  
    public int getVerticalScrollRange() {  
        return computeVerticalScrollRange();  
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Stores the width mode so the header can be measured the same way.
        headerMeasureMode = MeasureSpec.getMode(widthMeasureSpec);  
    }  
  
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
  
        // Pinning is off when there is nothing to pin or when the list's own header rows are at
        // the top. The visible rows are made visible again because earlier scrolls may have hidden
        // a section header.
        if (sectionAdapter == null 
            || sectionAdapter.getCount() == 0 
            || !pinHeaders 
            || firstVisibleItem < getHeaderViewsCount()) {

            pinnedHeaderView = null;  
            headerOffset = 0f;

            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View headerView = getChildAt(i - firstVisibleItem);
                if (headerView != null) headerView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Skips the ListView header rows to get an adapter position.
        int adapterFirstVisibleItem = firstVisibleItem - getHeaderViewsCount();
  
        int section = sectionAdapter.getSectionForPosition(adapterFirstVisibleItem);
        int sectionViewType = sectionAdapter.getSectionViewType(section);

        // The old pinned view is passed as convertView only if its type matches the new section's
        // type.
        View recycledView = (pinnedSection == sectionViewType ? pinnedHeaderView : null);
        pinnedHeaderView = obtainHeaderView(section, recycledView);
        measureAndLayoutHeader(pinnedHeaderView);
        pinnedSection = sectionViewType;
        headerOffset = 0f;

        // Child index i - adapterFirstVisibleItem matches because the first child is the first
        // visible row. A section header whose top lies inside the pinned header sets an offset
        // that pushes the pinned header up to meet it. A section header that has reached the top
        // is hidden, since the pinned copy shows it. With both headers 60 px tall and the incoming
        // top at 40, the offset is 40 - 60 = -20.
        for (int i = adapterFirstVisibleItem; i < adapterFirstVisibleItem + visibleItemCount; i++) {
            if (sectionAdapter.isSectionHeader(i)) {
                View headerView = getChildAt(i - adapterFirstVisibleItem);
                float viewTop = headerView.getTop();
                float pinViewHeight = pinnedHeaderView.getMeasuredHeight();
                headerView.setVisibility(View.VISIBLE);
                if (pinViewHeight >= viewTop && viewTop > 0) {
                    headerOffset = viewTop - (float) headerView.getHeight();
                } else if (viewTop <= 0) {
                    headerView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Redraws so that dispatchDraw paints the header at its new offset.
        invalidate();  
    }  
  
    @Override    
    public void onScrollStateChanged(AbsListView view, int scrollState) {    
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);  
    }  
  
    public void setOnItemClickListener(OnSectionItemClickListener listener) {
        // Takes an OnSectionItemClickListener and passes it on to the plain ListView setter.
        super.setOnItemClickListener(listener);
    }  
  
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {    
        // Stores the listener instead of replacing this view as the listener, so the pinning logic
        // keeps receiving scroll events.
        scrollListener = listener;   
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }
  
    @Override    
    public void setAdapter(ListAdapter adapter) {  
        // adapter must implement SectionAdapter
        pinnedHeaderView = null;  
        // Throws ClassCastException for an adapter that is not a SectionAdapter.
        sectionAdapter = (SectionAdapter) adapter;
        super.setAdapter(adapter);  
    }

    private void measureAndLayoutHeader(View target) {
      // Does nothing unless the header has a pending layout request.
      if (target.isLayoutRequested()) {
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), headerMeasureMode);  
        ViewGroup.LayoutParams params = target.getLayoutParams();  

        int heightSpec;
        // A positive fixed height in LayoutParams is used exactly. MATCH_PARENT and WRAP_CONTENT
        // are negative constants, so they are measured unconstrained.
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);  
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
  
        target.measure(widthSpec, heightSpec);
        // Laid out at the origin, because dispatchDraw positions the header with a canvas
        // translation.
        target.layout(0, 0, target.getMeasuredWidth(), target.getMeasuredHeight());  
      }  
    }  
  
    /**
     * Every section takes one header position followed by its items. With item counts [2, 3],
     * position 0 is section 0's header and 1 and 2 are its items. Position 3 is section 1's header
     * and 4 to 6 are its items, so getCount is 7. Lookups are cached per position and cleared by
     * notifyDataSetChanged and notifyDataSetInvalidated, so one of these must be called after the
     * data changes.
     */
    public static abstract class SectionedBaseAdapter extends BaseAdapter implements SectionAdapter {
        /**
         * Static, so shared by every instance. Both stay at their default of 0 in this class.
         */
        private static int sectionViewType;
        private static int itemViewType;

        private SparseArray<Integer> sectionForPositionCache = new SparseArray<Integer>();
        private SparseArray<Integer> itemPositionCache = new SparseArray<Integer>();
        private SparseArray<Integer> sectionItemCountCache = new SparseArray<Integer>();
        /**
         * -1 means not yet computed.
         */
        private int totalCount = -1;
        private int sectionCount = -1;

        private int getCachedItemCount(int section) {
            Integer count = sectionItemCountCache.get(section);
            if (count != null) {
                return count.intValue();
            } else {
                count = getItemCount(section);
                sectionItemCountCache.put(section, count);
                return count.intValue();
            }
        }
  
        @Override    
        public final boolean isSectionHeader(int position) {
            // Walks the sections from the start on each call and is not cached. Each section moves
            // the start on by its item count plus one.
            int start = 0;
            for (int i = 0; i < getCachedSectionCount(); i++) {
                if (position == start) {
                    // The item is the header for this section.  
                    return true;
                } else if (position < start) {
                    // The item is in a previous section, so we've missed it.  
                    return false;
                } else {
                    int sectionItemCount = getCachedItemCount(i);
                    int end = start + sectionItemCount + 1;
                    if (position < end) {
                        // The item is in this section.  
                        return false;
                    }
                    start = end;
                }
            }
  
            return false;
        }  
  
        @Override    
        public int getSectionViewType(int sectionIndex) { return sectionViewType; }

        public int getItemViewType2(int sectionIndex, int itemPosition) { return itemViewType; }

        public int getPositionInSection(int position) {
            Integer itemPosition = itemPositionCache.get(position);
            if (itemPosition != null) {
                return itemPosition.intValue();
            }

            int start = 0;
            for (int i = 0; i < getCachedSectionCount(); i++) {
                int sectionItemCount = getCachedItemCount(i);
                int end = start + sectionItemCount + 1;

                // Check if position falls in a section
                if (position >= start && position < end) {
                    // Subtracts the section start and the header slot. With counts [2, 3],
                    // position 4 gives 4 - 3 - 1 = 0, and a header position gives -1.
                    itemPosition = Integer.valueOf(position - start - 1);
                    itemPositionCache.put(position, itemPosition);
                    return itemPosition.intValue();
                }

                start = end;
            }  

            // A position past the end gives 0 and is not cached.
            return 0;
        }
  
        @Override    
        public final int getCount() {
            if (totalCount >= 0) {
                return totalCount;
            } 

            int sectionCount = getCachedSectionCount();
            int countTotal = 0;
            for (int i = 0; i < sectionCount; i++) {
                countTotal += getCachedItemCount(i) + 1;
            }

            totalCount = countTotal;
            return totalCount;
        }  
  
        @Override    
        public final Object getItem(int position) {
            int sectionIndex = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);
            return getItemInSection(sectionIndex, itemPosition);
        }  
  
        @Override    
        public final long getItemId(int position) {
            int sectionIndex = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);
            return getItemId2(sectionIndex, itemPosition);
        }  
  
        @Override    
        public final int getItemViewType(int position) {
            // Header types are offset by getItemViewTypeCount(). With the default counts of 1,
            // items get 0 and headers get 1. Every value returned must stay below
            // getViewTypeCount().
            if (isSectionHeader(position))
                return getItemViewTypeCount() + getSectionViewType(getSectionForPosition(position));
  
            int sectionIndex = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);
            return getItemViewType2(sectionIndex, itemPosition);
        }  
  
        @Override    
        public final int getSectionForPosition(int position) {
            Integer section = sectionForPositionCache.get(position);
            if (section != null) {
                return section.intValue();
            } 

            int start = 0;
            for (int i = 0; i < getCachedSectionCount(); i++) {
                int sectionItemCount = getCachedItemCount(i);
                int end = start + sectionItemCount + 1;

                // Check if position falls in a section
                if (position >= start && position < end) {
                    sectionForPositionCache.put(position, i);
                    return i;
                }

                start = end;
            }  

            // A position past the end is reported as section 0, and nothing is cached for it.
            return 0;
        }  
  
        @Override    
        public final View getView(int position, View view, ViewGroup viewgroup) {
            if (isSectionHeader(position))
                return getHeaderView(getSectionForPosition(position), view, viewgroup);

            int sectionIndex = getSectionForPosition(position);
            int itemPosition = getPositionInSection(position);
            return getItemView(sectionIndex, itemPosition, view, viewgroup);
        }  
  
        @Override    
        public final int getViewTypeCount() {
            // ListView requires each value from getItemViewType to be below this sum.
            return getSectionViewTypeCount() + getItemViewTypeCount();
        }  
  
        public int getSectionViewTypeCount() { return 1; }

        public int getItemViewTypeCount() { return 1; }

        @Override
        public void notifyDataSetChanged() {
            // All caches and counts are reset before the list is told to reload.
            sectionForPositionCache.clear();
            itemPositionCache.clear();
            sectionItemCountCache.clear();
            totalCount = -1;
            sectionCount = -1;
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            sectionForPositionCache.clear();
            itemPositionCache.clear();
            sectionItemCountCache.clear();
            totalCount = -1;
            sectionCount = -1;
            super.notifyDataSetInvalidated();
        }

        private int getCachedSectionCount() {
            if (sectionCount >= 0) {
                return sectionCount;
            } else {
                sectionCount = getSectionCount();
                return sectionCount;
            }
        }

        public abstract Object getItemInSection(int sectionIndex, int itemPosition);
        public abstract long getItemId2(int sectionIndex, int itemPosition);  
        public abstract int getSectionCount();
        public abstract int getItemCount(int sectionIndex);
        public abstract View getItemView(int sectionIndex, int itemPosition, View view, ViewGroup viewgroup);
        @Override
        public abstract View getHeaderView(int sectionIndex, View view, ViewGroup viewgroup);
    }  
  
    /**
     * The contract the list uses to find and render section headers.
     */
    public interface SectionAdapter {
        /**  
         * Returns view type for section views.
         */  
        public int getSectionViewType(int position);

        /**  
         * Returns true if specified position represents a header.
         */  
        public boolean isSectionHeader(int paramInt);

        /**  
         * Returns the section index for an adapter position.  
         */  
        public int getSectionForPosition(int position);

        /**  
         * Returns the header view for a section.  
         */  
        public View getHeaderView(int position, View view, ViewGroup group);

        /**  
         * Returns total number of adapter elements.  
         */  
        public int getCount();
    }  
  
    /**
     * Adds no members to OnItemClickListener. It serves as the parameter type of the
     * setOnItemClickListener overload.
     */
    public static abstract class OnSectionItemClickListener implements AdapterView.OnItemClickListener {
    }  
  
}
