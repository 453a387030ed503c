/*
 * Shows one React component inside a QYReactFragment that fills the activity content area.
 * onCreate configures the fragment and builds host parameters naming the business id, the
 * component and a launch option of page "/main". It hands them to the fragment only when
 * QYReactChecker accepts them, and attaches the fragment either way. Activity results are
 * forwarded to the fragment, and React events are received but not acted on.
 */
package com.velreren.qyreact.sample;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.fragment.QYReactFragment;
import com.velreren.qyreact.utils.QYReactChecker;

public class SampleFragmentActivity extends FragmentActivity implements EventAwareListener {

    private QYReactFragment mReactFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards against a result delivered while no fragment has been created.
        if (null != mReactFragment) {
            mReactFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReactFragment = new QYReactFragment();
        mReactFragment.setApplyReactChildSize(true);
        mReactFragment.displayLoading(true);
        Bundle extra = new Bundle();
        extra.putString("page", "/main");
        HostParamsParcel arguments = new HostParamsParcel.Builder()
                .bizId("rnmall")
                .componentName("AwesomeProject")
                .launchOptions(extra)
                .build();
        // When the check fails, the fragment still replaces the content view, just without React
        // parameters.
        if (QYReactChecker.isEnable(this, arguments)) {
            mReactFragment.initReactParams(arguments);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mReactFragment)
                .commit();
    }

    @Override
    public void handleEvent(String module, ReadableMap data, Promise promise) {

    }
}
