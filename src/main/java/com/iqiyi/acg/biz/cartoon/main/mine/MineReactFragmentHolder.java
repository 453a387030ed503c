/*
 * Holds one React Native fragment set up for the "Mine" page and attaches it to an activity's
 * container on request. The fragment is created once in the constructor, so getFragment and
 * showFragment always refer to the same instance.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.iqiyi.acg.rn.biz.fragment.HRNFragment;
import com.velreren.qyreact.container.fragment.QYReactFragment;

public class MineReactFragmentHolder {
    private QYReactFragment fragment;

    public MineReactFragmentHolder() {
        fragment = new HRNFragment();
        ((HRNFragment) fragment).setPage("Mine", "");

    }

    public QYReactFragment getFragment() {
        return fragment;
    }

    public void showFragment(FragmentActivity context, @IdRes int resId, String tag) {
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.add(resId, fragment, tag);
        // Committing while allowing state loss keeps the add from throwing if the activity has
        // already saved its state.
        transaction.commitAllowingStateLoss();
    }
}
