/*
 * Wraps one pager item view with the position it is attached at and whether it is currently in the
 * container; the adapter's pools use that flag to decide reuse. attach and detach add and remove
 * the view and flip the flag, and saveState and restoreState round-trip the view hierarchy state
 * in a Bundle.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/** 回收复用来的view可以加入自定义的业务，所以这里提供一个可以扩展的自定义ViewHolder类 */
class PagerItemHolder {
    final View itemView;
    /**
     * Only meaningful while attached; after detach it keeps the last position.
     */
    int position;
    boolean attached;

    PagerItemHolder(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView should not be null");
        }
        this.itemView = itemView;
    }

    void attach(ViewGroup container, int position) {
        this.attached = true;

        this.position = position;
        container.addView(itemView);
    }

    void detach(ViewGroup container) {
        container.removeView(itemView);

        this.attached = false;
    }

    private static final String stateKey = "b";
    void restoreState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            // Null or non-Bundle input, or a bundle without the key, leaves the view unchanged.
            SparseArray<Parcelable> sparseParcelableArray = bundle.containsKey(stateKey) ? bundle.getSparseParcelableArray(stateKey) : null;
            if (sparseParcelableArray != null) {
                itemView.restoreHierarchyState(sparseParcelableArray);
            }
        }
    }

    Parcelable saveState() {
        SparseArray<Parcelable> array = new SparseArray<>();
        // The framework saves state only for views that have ids.
        itemView.saveHierarchyState(array);
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray(stateKey, array);
        return bundle;
    }
}
