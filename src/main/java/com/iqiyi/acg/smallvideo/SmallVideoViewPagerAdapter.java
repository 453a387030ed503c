/*
 * Pages an append-only list of feed items, each shown by a new SmallVideoFragment that receives
 * its item through arguments. Adds and removals within one pager update go into a single
 * FragmentTransaction, opened lazily in instantiateItem or destroyItem and committed in
 * finishUpdate. setPrimaryItem switches the visibility hint, which is what moves the shared player
 * into the selected page.
 */
package com.iqiyi.acg.smallvideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoViewPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Open from the first instantiateItem or destroyItem of an update until finishUpdate, and null
     * otherwise.
     */
    private FragmentTransaction currentTransaction;
    /**
     * Compared by reference, so repeated calls for the same page do nothing.
     */
    private SmallVideoFragment primaryFragment = null;

    private List<SmallVideoBean.FeedsBean> videoBeans = new ArrayList<>();
    public SmallVideoViewPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Appends only, so existing positions keep their items, and null input is ignored.
     */
    public void addVideos(List<SmallVideoBean.FeedsBean> feedsBeans) {
        if (feedsBeans == null) {
            return;
        }
        videoBeans.addAll(feedsBeans);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Detaching and then removing drops the fragment entirely instead of keeping it for reuse.
        currentTransaction.detach((Fragment) object);
        currentTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the queued adds and removes immediately, even after state has been saved, and
            // then clears the field for the next update.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public int getCount() {
        return videoBeans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Tags hold only the index, such as "4", so a fragment the manager kept under that index
        // is found here.
        Fragment restored = fragmentManager.findFragmentByTag(makeFragmentTag(container.getId(), position));
        if (restored != null) {
            // A page restored by the fragment manager is replaced so it is bound to the current item.
            currentTransaction.remove(restored);
        }
        Fragment fragment = new SmallVideoFragment();
        if (videoBeans != null && videoBeans.size() > 0) {
            Bundle bundle = new Bundle();
            // SmallVideoFragment reads the item under VideoBean, and the index is stored under
            // postion.
            bundle.putSerializable("VideoBean", videoBeans.get(position));
            bundle.putInt("postion", position);
            fragment.setArguments(bundle);
        }
        currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), position));
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        SmallVideoFragment fragment = (SmallVideoFragment) object;
        if (fragment == primaryFragment) {
            return;
        }
        // The old page is told first, so it removes the shared player before the new page adds it.
        if (primaryFragment != null) {
            primaryFragment.setMenuVisibility(false);
            primaryFragment.setUserVisibleHint(false);
        }
        if (fragment != null) {
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
        }
        primaryFragment = fragment;
    }

    /**
     * The tag is the index as text, so position 3 gives "3", and SmallVideoFragment reports it as
     * the pingback position.
     */
    private String makeFragmentTag(int viewId, int index) {
        return "" + index;
    }

    public SmallVideoFragment getPrimaryFragment() {
        return primaryFragment;
    }
}
