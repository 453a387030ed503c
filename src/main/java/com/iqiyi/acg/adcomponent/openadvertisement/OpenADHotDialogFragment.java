/*
 * Shows a full-screen dialog that hosts an OpenAdvertisementFragment without a fragment
 * transaction, forwarding each lifecycle callback to it by hand after its own super call. The ad's
 * view is added into the dialog's root, on top of an optional background. The dialog serves as the
 * ad's LifecycleCallback: onEnter and onReset close it, while onExit has the ad's presenter record
 * the hot ad as shown.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.componentmodel.adview.Presenter;
import com.iqiyi.commonwidget.dialog2.AcgDialogFullscreen;

public class OpenADHotDialogFragment extends AcgDialogFullscreen implements Presenter.LifecycleCallback {
    /**
     * A value of -1 means no background view is added.
     */
    private int backgroundRes = -1;
    private OpenAdvertisementFragment adFragment;

    public OpenADHotDialogFragment() {
        adFragment = new OpenAdvertisementFragment();
        // Registered here and again in onShown; OpenAdvertisementFragment.onDestroy sets its
        // listener to null.
        adFragment.setListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adFragment.onAttach(activity);
    }

    @Override
    public void onShown() {
        super.onShown();
        adFragment.setListener(this);
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
    }

    public OpenADHotDialogFragment setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adFragment.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adFragment.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root comes from the superclass and must be a ViewGroup; when it is null, no ad view
        // is created.
        ViewGroup adLayout= (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if(adLayout == null) return null;
        if(backgroundRes != -1) {
            View background = new View(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            background.setBackgroundResource(backgroundRes);
            // Added first so the ad view added below is drawn on top of it.
            adLayout.addView(background, layoutParams);
        }
        // The same container is passed on, but the fragment inflates without attaching, so its
        // view joins adLayout only through the next addView.
        View adView = adFragment.onCreateView(inflater, container, savedInstanceState);
        adLayout.addView(adView);
        return  adLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adFragment.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adFragment.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        adFragment.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        adFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adFragment.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        adFragment.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog's root is passed on, so the ad fragment looks up its ViewStub inside this
        // dialog's layout.
        adFragment.onViewCreated(view, savedInstanceState);
    }

    public OpenADHotDialogFragment setDialogCancelable(boolean cancelable) {
        super.setNoAnimation(cancelable);
        return this;
    }

    @Override
    public OpenADHotDialogFragment setSkipExitAnimation(boolean skipExitAnimation) {
        super.setSkipExitAnimation(skipExitAnimation);
        return this;
    }

    @Override
    public void onEnter() {
        dismiss2(true);
    }

    @Override
    public void onExit() {
        adFragment.stopPresenter();
    }

    @Override
    public void onReset() {
        dismiss2(true);
    }
}
