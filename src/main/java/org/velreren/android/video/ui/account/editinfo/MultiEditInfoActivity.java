/*
 * Hosts the multi-field profile editing screen. onCreate toggles the soft keyboard, inflates a
 * single-container layout and puts a MultiEditInfoNameIconUI fragment into it without a back-stack
 * entry. addFragment swaps the fragment in the container and records it in currentFragment.
 * onKeyDown checks that field so that the back key (code 4) on the name/icon fragment opens its
 * exit dialog instead of closing the screen.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iqiyi.pexui.editinfo.MultiEditInfoNameIconUI;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class MultiEditInfoActivity extends AccountBaseActivity {
    private Fragment currentFragment;

    public void addFragment(Fragment fragment, String tag, boolean isAddStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        if (isAddStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost that the change can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        this.currentFragment = fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        setContentView(R.layout.psdk_fragments);
        addFragment(new MultiEditInfoNameIconUI(), "MultiEditInfoNameIconUI", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && (this.currentFragment instanceof MultiEditInfoNameIconUI)) {
            ((MultiEditInfoNameIconUI) this.currentFragment).showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
