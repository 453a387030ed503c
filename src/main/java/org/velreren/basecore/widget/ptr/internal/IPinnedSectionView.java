/*
 * Lists the adapter, layout, drawing and touch operations that pinned section headers rely on, so
 * the pinning code can call them on whatever list widget implements the interface: item ids,
 * counts and view types, which view types are pinned, padding, the visible range, child lookup and
 * creation, and passing touches and clicks back to the list.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

/**
 * 为了支持Header固定，
 * 抽象一些AbsListView的方法出来，方便减轻替换掉AbsListView。
 */
public interface IPinnedSectionView {

    long getItemId(int position);

    boolean adapterNull();

    int getItemCount();

    int getItemViewType(int position);

    @Nullable
    SectionIndexer getSectionIndexer();

    boolean isItemViewTypePinned(int viewType);

    boolean drawChild(Canvas canvas, View view, long drawingTime);

    boolean isAdapterHasPinned();

    int getListPaddingLeft();

    int getListPaddingRight();

    int getListPaddingTop();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    @Nullable
    View getListChildAt(int index);

    @Nullable
    View createViewAt(int position, View convertView);

    ViewGroup.LayoutParams generateDefaultLayoutParams();

    int getListPaddingBottom();

    void superDispatchTouchEvent(MotionEvent ev);

    boolean performPinnedItemClick(View view, int position, long id);
}
