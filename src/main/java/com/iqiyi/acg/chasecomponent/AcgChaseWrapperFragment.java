/*
 * Hosts one child page inside R.id.content_holder and forwards visibility changes to it. After the
 * view exists, getPrefs fills the page list with a single ChaseComicFragment. It then switches to
 * the saved "LatestChasePosition", clamped to the list range. switchToPage stores the chosen index
 * both in preferences and in currentPosition.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.componentmodel.marker.Marker;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.ArrayList;
import java.util.List;

public class AcgChaseWrapperFragment extends AcgBaseCompatFragment implements Marker {
    private List<AcgBaseCompatFragment> fragments = new ArrayList<>(3);
    private int currentPosition = 0;

    private void getPrefs() {
        fragments.add(new ChaseComicFragment());

        int position = getIntPref("LatestChasePosition", 0);
        // Clamp example: a stored 2 with one page gives max(0, min(0, 2)) = 0.
        switchToPage(Math.max(0, Math.min(fragments.size() - 1, position)));
    }

    public void switchToPage(int position) {
        if (!isAdded()) {
            return;
        }

        // commitAllowingStateLoss lets the replace go through even after the host has saved its
        // state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_holder, fragments.get(position))
                .commitAllowingStateLoss();
        putIntPref("LatestChasePosition", position);
        currentPosition = position;
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);

        if (!isAdded())
            return;

        // Only the page at currentPosition receives the visibility change.
        fragments.get(currentPosition).setUserVisible(isVisible);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_acg_chase, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clearing the support library's saved fragment state before super.onCreate stops old
            // child fragments from being restored, so getPrefs always starts with fresh ones.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getPrefs();
    }
}
