/*
 * Declares a support Fragment that implements FlutterPageCallback and routes its lifecycle,
 * permission, result and page callbacks to a FlutterLifecycleDelegate.
 */
package com.velreren.flutter.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.flutter.page.FlutterPageCallback;

import java.util.Map;

// The delegate is never assigned in this class; every callback ends by throwing.
public class QYFlutterPageLifecycle extends Fragment implements FlutterPageCallback {
    /**
     * Typed as FlutterLifecycleDelegate, unlike the FlutterPageDelegate held by the activity and
     * fragment containers.
     */
    private FlutterLifecycleDelegate delegate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult, onDestroy, onLowMemory, onPause, onResume and
        // onRequestPermissionsResult all forward through the same onLifecycleEvent call. The
        // delegate cannot tell which event happened from the call alone.
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Among the lifecycle methods only onCreate has its own delegate entry point, and it runs
        // without calling super.onCreate.
        delegate.onCreate();
        throw null;
    }

    @Override
    public void onDestroy() {
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public void onPause() {
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onLifecycleEvent();
        throw null;
    }

    @Override
    public String getPageName() {
        // The delegate's return value is not used; getPageParams does the same.
        delegate.getPageName();
        throw null;
    }

    @Override
    public Map getPageParams() {
        delegate.getPageParams();
        throw null;
    }

    @Override
    public void onFlutterResult(Map<String, Object> flutterResult) {
        // Each page callback maps to a delegate method of the same name.
        delegate.onFlutterResult(flutterResult);
        throw null;
    }

    @Override
    public void onPageDismissed() {
        delegate.onPageDismissed();
        throw null;
    }

    @Override
    public void onPageReleased() {
        delegate.onPageReleased();
        throw null;
    }
}
