/*
 * Fragment that carries one WrappedActivity into a host FragmentActivity. The two-argument
 * constructor creates the activity class through its no-argument constructor, hands it the host
 * with setContainerActivity and registers itself as its wrapping fragment. After that, each
 * lifecycle callback runs the fragment's own step first and then replays it on the activity
 * through notifyOn*. onCreateView shows the activity's content root.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.MixSplitContainer;

public class MixWrappedActivityFragment extends Fragment {
    /**
     * Null when the fragment was built with the no-argument constructor or when creation failed.
     * Every forward checks it, so such a fragment shows no view and forwards nothing.
     */
    private WrappedActivity wrappedActivity;

    public MixWrappedActivityFragment() {
    }

    public MixWrappedActivityFragment(FragmentActivity activity, Class<? extends WrappedActivity> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; any failure is only printed
            // and leaves wrappedActivity null.
            wrappedActivity = clazz.newInstance();
            wrappedActivity.setContainerActivity(activity);
            wrappedActivity.setWrappedActivityFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wrapped activity returns only the intent set here, so call this before the fragment is
     * created if the wrapped onCreate reads getIntent().
     */
    public void setIntent(Intent intent) {
        if (wrappedActivity != null) {
            wrappedActivity.setIntent(intent);
        }
    }

    /**
     * Supplies the container that the wrapped activity uses for split starts and for removing this
     * fragment when it finishes.
     */
    public void setMixSplitContainer(MixSplitContainer container) {
        if (wrappedActivity != null) {
            wrappedActivity.setMixSplitContainer(container);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (wrappedActivity != null) {
            // Child fragments attached to this fragment are also reported to the wrapped activity.
            wrappedActivity.onAttachFragment(childFragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnDestroy();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the rootView built in setContainerActivity. onCreate runs first, so content set
        // by the wrapped onCreate is already inside it.
        if (wrappedActivity != null) {
            return wrappedActivity.getContentView();
        }
        return null;
    }
}
