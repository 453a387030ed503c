/*
 * Fragment counterpart of the base activity: its launch options are the host activity's
 * "initprops" intent extra, or null when there is no intent.
 */
package com.iqiyi.acg.rn.base.container;

import android.os.Bundle;

import com.velreren.qyreact.container.fragment.QYReactFragment;

public abstract class HrnBaseFragment extends QYReactFragment {
    @Override
    public Bundle getLaunchOptions() {
        if (getActivity().getIntent() == null) {
            return null;
        }
        return getActivity().getIntent().getBundleExtra("initprops");
    }
}
