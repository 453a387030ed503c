/*
 * Supplies items and item views to VerticalBannerView: getCount sizes the list, getItem picks one
 * by index, and subclasses create and fill the views the banner recycles.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.view.View;

import java.util.List;

public abstract class BannerAdapter<T> {
    private List<T> items;

    public BannerAdapter(List<T> items) {
        this.items = items;
    }

    void registerObserver(DataObserver dataObserver) {

    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T item);

    interface DataObserver {

    }
}
