/*
 * Keeps a fixed list of fragments attached to one container and switches between them by showing
 * and hiding, never removing or replacing them. The constructor adds every fragment hidden and
 * then shows the first; after that, showFragment sets the visibility of all of them, committing a
 * separate transaction for each fragment.
 */
package com.iqiyi.commonwidget.tablayout.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int containerId;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        addFragments();
    }

    private void addFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        showFragment(0);
    }

    public void showFragment(int position) {
        // A position outside 0..size-1 matches no index and so hides every fragment; an empty list
        // commits nothing.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment targetFragment = fragments.get(i);
            if (i == position)
                fragmentTransaction.show(targetFragment);
            else
                fragmentTransaction.hide(targetFragment);
            fragmentTransaction.commit();
        }
    }
}
