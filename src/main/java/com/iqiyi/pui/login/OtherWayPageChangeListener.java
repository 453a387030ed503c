/*
 * Dims every page view in the list to 30 percent opacity except the selected one, which is made
 * fully opaque. The list is indexed by page position, so it must hold one view per page in pager
 * order. Scroll callbacks are ignored.
 */
package com.iqiyi.pui.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class OtherWayPageChangeListener implements ViewPager.OnPageChangeListener {

    private List<View> pageViews;

    public OtherWayPageChangeListener(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With three views and position 1, the alphas become 0.3, 1.0 and 0.3; a position outside
        // the list leaves every view dimmed.
        for (int index = 0; index < pageViews.size(); index++) {
            if (position == index) {
                pageViews.get(index).setAlpha(1.0f);
            } else {
                pageViews.get(index).setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
