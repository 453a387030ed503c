/*
 * Shows search results in a RecyclerView backed by SearchTTResultAdapter, next to an empty-state
 * view, and forwards item clicks to the listener given to setOnClickCallback. setContent picks one
 * of three states from the data: nothing shown, the empty view, or the list. The nested
 * FullyLinearLayoutManager turns off vertical scrolling and sizes itself from every item it
 * measures, adding up item heights, or widths when horizontal.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;

public class SearchTTMixResultsContainer extends FrameLayout {
    private RecyclerView resultsList;
    private View emptyView;
    private SearchTTResultAdapter adapter;

    /**
     * Read at click time by the adapter's listener, so it may be set or replaced after
     * construction.
     */
    private OnResultClickListener clickCallback;

    public SearchTTMixResultsContainer(@NonNull Context context) {
        this(context, null);
    }

    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs once per instance: the one- and two-argument constructors chain to the three-argument
     * one, and the four-argument one calls it directly.
     */
    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.search_tt_topics_mix_results_view, this, true);
        resultsList = (RecyclerView) findViewById(R.id.search_tt_results);
        emptyView = findViewById(R.id.search_tt_results_empty);

        // The adapter gets a fixed wrapper rather than clickCallback itself, so later
        // setOnClickCallback calls take effect without touching the adapter.
        adapter = new SearchTTResultAdapter(getContext(), new OnResultClickListener() {
            @Override
            public void onResultClick(int position, SearchResultTTData.Bean bean) {
                if (clickCallback != null) {
                    clickCallback.onResultClick(position, bean);
                }
            }
        });
        resultsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        // The list does not take part in nested scrolling with an enclosing scrolling parent.
        resultsList.setNestedScrollingEnabled(false);
        resultsList.setAdapter(adapter);
    }

    /**
     * Null data or a null list hides both views; an empty list shows only the empty view;
     * otherwise only the list is shown. The first two cases also clear the adapter so old rows are
     * dropped.
     */
    public void setContent(SearchResultTTData data) {
        if (data == null || data.result == null) {
            emptyView.setVisibility(View.GONE);
            resultsList.setVisibility(View.GONE);
            adapter.setResults(new ArrayList<SearchResultTTData.Bean>());
        } else if (data.result.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
            adapter.setResults(new ArrayList<SearchResultTTData.Bean>());
        } else {
            emptyView.setVisibility(View.GONE);
            resultsList.setVisibility(View.VISIBLE);
            adapter.setResults(data.result);
        }
    }

    public void setOnClickCallback(OnResultClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface OnResultClickListener {
        void onResultClick(int position, SearchResultTTData.Bean bean);
    }


    /**
     * Not scrollable vertically; onMeasure sizes the list from its items, so it wraps its content.
     */
    public class FullyLinearLayoutManager extends LinearLayoutManager {
        private final String tag = FullyLinearLayoutManager.class.getSimpleName();
        /**
         * Scratch pair of width and height, margins included, overwritten by each measureChild
         * call.
         */
        private int childSize[] = new int[2];

        public FullyLinearLayoutManager(Context context) {
            super(context);
        }

        public FullyLinearLayoutManager(Context context, int orientation,
                                   boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        /**
         * For a vertical list with item heights 40, 50 and 60 (margins included), height becomes
         * 150 and width comes from the first item. An EXACTLY spec replaces the computed value on
         * that axis. If measuring one item fails, childSize still holds the previous item's size
         * and that size is added again.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                              int widthSpec, int heightSpec) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);
            Log.i(tag, "onMeasure called. \n" +
                    "widthMode " + widthMode + " \n" +
                    "heightMode " + heightMode + " \n" +
                    "widthSize " + widthSize + " \n" +
                    "heightSize " + heightSize + " \n" +
                    "getItemCount() " + getItemCount());
            int width = 0;
            int height = 0;
            for (int i = 0; i < getItemCount(); i++) {
                // Both specs are UNSPECIFIED with size i. measureChild measures the item at
                // position i, so each row is sized by its own item.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

                if (getOrientation() == HORIZONTAL) {
                    // add item width to layout width (width += ...)
                    // layout height is taken from the first item
                    width += childSize[0];
                    if (i == 0) {
                        height = childSize[1];
                    }
                } else {
                    height += childSize[1];
                    if (i == 0) {
                        width = childSize[0];
                    }
                }
            }
            width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
            height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
            setMeasuredDimension(width, height);
        }

        /**
         * Fetches the view for the position from the recycler, measures it against the parent spec
         * minus this manager's padding, stores its size plus margins and hands the view back to
         * the recycler. Any exception is printed and swallowed, leaving childSize unchanged.
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                  int heightSpec, int[] childSize) {
            try {
                View view = recycler.getViewForPosition(position);

                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            }
        }
    }
}
