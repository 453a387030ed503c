/*
 * Feeds a ViewPager a prepared list of views handed over through setViews. Each page adds the view
 * at its index to the container, and that view is removed again when the pager drops the page.
 * Because getItemPosition always returns POSITION_NONE, every data-set change makes the pager
 * rebuild all pages. setViews must be called before the pager asks for the count, since views
 * starts unset.
 */
package com.iqiyi.vipcashier.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class VipPagerAdapter extends PagerAdapter{
    List<View> views ;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(views.size()>position) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(views.size()>position) {
            container.addView(views.get(position));
            return views.get(position);
        }
        return super.instantiateItem(container, position);
    }

    public void setViews(@NonNull List<View> views) {
        this.views = views;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This match works because instantiateItem returns the page view itself as the page key.
        return view == o;
    }
}
