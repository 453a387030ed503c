/*
 * Calls loadData on each resume while the fragment is marked visible to the user and
 * isLazyLoadEnabled returns true. Becoming visible while already resumed replays onResume, so
 * loadData can run again on each visibility change.
 */
package com.velreren.baselib.immersion;

import android.support.v4.app.Fragment;

public abstract class ImmersionFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isLazyLoadEnabled()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * 默认开启懒加载
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected abstract void loadData();
}
