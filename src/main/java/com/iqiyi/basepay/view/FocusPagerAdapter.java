/*
 * Serves a ViewPager prebuilt views: each view is its own page key, so isViewFromObject checks
 * identity, and pages are added or removed as the pager asks.
 */
package com.iqiyi.basepay.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a banner pager held as ready-made views; setViewList swaps them for a new list.
 */
public class FocusPagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public FocusPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    public void setViewList(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view still under another parent is detached first, since addView throws for a child
        // that already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports as gone, so a data-set change rebuilds all pages from the current
        // list.
        return POSITION_NONE;
    }
}
