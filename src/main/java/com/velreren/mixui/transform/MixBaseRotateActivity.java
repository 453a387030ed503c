/*
 * Activity base that reacts to aspect-ratio changes and routes activity starts into split
 * containers. notifyAspectRatio rounds the width/height ratio. When it changes, it calls the
 * onSlideOffset hook, transforms the content view and fragments, and clears the right panel. With
 * split screen enabled, startActivity and startActivityForResult calls with a negative code go
 * through startSplitActivity. That tries the parent container, then a MixSplitContainer found in
 * the fragment tree, then an optional overlay right panel, and otherwise starts normally.
 */
package com.velreren.mixui.transform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.baselib.utils.ui.OrientationUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixsplit.utils.SplitScreenUtils;
import com.velreren.mixui.splitscreen.MixRightPanel;
import com.velreren.mixui.splitscreen.MixSplitContainer;
import com.velreren.mixui.wrap.MixWrappedActivityWithQimo;

import java.util.List;

public abstract class MixBaseRotateActivity extends MixWrappedActivityWithQimo implements ScreenRatioListener {

    private View contentView;
    private float slideRatio;

    private MixRightPanel rightPanel;

    /**
     * Depth-first search in which the first added fragment implementing MixSplitContainer wins.
     * The child managers of every fragment are searched, added or not; a null or empty list gives
     * null.
     */
    private MixSplitContainer findSplitFragment(List<Fragment> fragmentList) {
        if (fragmentList == null || fragmentList.size() == 0) {
            return null;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment.isAdded() && fragment instanceof MixSplitContainer) {
                return (MixSplitContainer) fragment;
            }

            MixSplitContainer f = findSplitFragment(fragment.getChildFragmentManager().getFragments());
            if(f != null) {
                return f;
            }
        }

        return null;
    }

    private void startSplitActivity(Intent intent, Bundle bundle) {
        // A wrapped activity hands the start to its parent container; otherwise the fragment tree
        // is tried first. If every attempt returns false, the activity starts normally.
        if (isWrapped()) {
            if (SplitScreenUtils.startInSplitContainer(false, parentContainer, intent, bundle)) {
                return;
            }
        } else {
            if (SplitScreenUtils.startInSplitContainer(true, getSplitFragment(), intent, bundle)) {
                return;
            }
            if (shouldUseRightPanel()) {
                ensureRightPanel();
                if (SplitScreenUtils.startInSplitContainer(false, rightPanel, intent, bundle)) {
                    return;
                }
            }
        }
        normalStartActivity(intent, bundle);
    }

    private void ensureRightPanel(){
        if (rightPanel == null) {
            rightPanel = new MixRightPanel(this);
            // The field is set at once, so repeated calls create only one panel. The view is
            // attached to the decor through runOnUiThread, which runs immediately on the UI thread
            // and is posted otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)getWindow().getDecorView()).addView(rightPanel);
                }
            });
        }
    }

    public MixSplitContainer getSplitFragment() {
        return findSplitFragment(getSupportFragmentManager().getFragments());
    }

    private void applyContentRatio() {
        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }

        AspectRatioTransformer.transformView(contentView, slideRatio);
    }


    @Override
    protected void notifyAspectRatio() {
        // Width/height ratio rounded to two decimals
        float r = Math.round(ScreenUtils.getScreenWidth(this) * 1.0f / ScreenUtils.getScreenHeight((Context) this) * 100) / 100f;
        if (r != slideRatio) {
            slideRatio = r;
            onSlideOffset(slideRatio);
            applyContentRatio();
            AspectRatioTransformer.transformFragments(getSupportFragmentManager().getFragments(), slideRatio);
            // Panels opened under the old ratio are discarded.
            if (rightPanel != null){
                rightPanel.clearFragments();
            }
        }
    }

    @Override
    public void onSlideOffset(float slideOffset) {

    }

    @Override
    public void onBackPressed() {
        // The right panel takes back presses while it has a fragment to pop.
        if (rightPanel == null || !rightPanel.popFragment()){
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SplitScreenUtils.isSplitScreenEnabled(this)) {
            // With split screen enabled, an unspecified orientation becomes BEHIND, following the
            // activity beneath. With it disabled, BEHIND is turned into portrait.
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                OrientationUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        }
        else
    	{
            if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            	OrientationUtils.requestOrientation(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }


    @Override
    public void startActivity(Intent intent, @Nullable Bundle bundle) {
        if(SplitScreenUtils.isSplitScreenEnabled(this)) {
            startSplitActivity(intent, bundle);
        } else {
            normalStartActivity(intent, bundle);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A real request code keeps the standard path, so the result comes back to this activity.
        if (requestCode >= 0) {
            super.startActivityForResult(intent, requestCode, options);
        } else if(SplitScreenUtils.isSplitScreenEnabled(this)) {
            // Starts without a request code go through the same routing as startActivity.
            startSplitActivity(intent, options);
        } else {
            normalStartActivity(intent, options);
        }
    }


    /**
     * Returning true lets startSplitActivity fall back to the overlay right panel.
     */
    public boolean shouldUseRightPanel(){
        return false;
    }

}
