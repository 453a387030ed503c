/*
 * Fragment base that logs each lifecycle callback through DebugLog and otherwise keeps the default
 * behaviour. Attach, create, start and resume log after calling super, while pause, stop, destroy
 * and detach log before it, so each entry marks a step that has just finished or is about to
 * begin.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;

public class BaseFragment extends Fragment {
    /**
     * Always this class's name rather than the subclass's, so every subclass logs under the same
     * tag.
     */
    private final String TAG = BaseFragment.class.getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logLifeCycle(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logLifeCycle(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.logLifeCycle(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        DebugLog.logLifeCycle(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DebugLog.logLifeCycle(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is appended so that shown and hidden transitions can be told apart in the log.
        DebugLog.logLifeCycle(TAG, "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        DebugLog.logLifeCycle(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLifeCycle(TAG, "onStart");
    }

    @Override
    public void onStop() {
        DebugLog.logLifeCycle(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        DebugLog.logLifeCycle(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
