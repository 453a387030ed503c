/*
 * A LinearLayoutManager whose constructors only forward to the superclass and whose layout pass
 * catches IndexOutOfBoundsException and logs it instead of letting it propagate.
 */
package com.iqiyi.commonwidget.detail.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.baseutils.AcgLog;

public class LinearLayoutManagerWorkaround extends LinearLayoutManager {
    public LinearLayoutManagerWorkaround(Context context) {
        super(context);
    }

    public LinearLayoutManagerWorkaround(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWorkaround(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When this exception is caught, the pass stops wherever the superclass threw. Exceptions
        // of any other type still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AcgLog.error(LinearLayoutManagerWorkaround.class.getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
        }
    }
}
