/*
 * Hosts a Flutter page in a fragment that uses FlutterManager's engine, and forwards lifecycle,
 * result, permission, memory, back, new-intent and user-leave events to a FlutterPageDelegate. The
 * delegate is created in onCreateView after the superclass builds the view, so callbacks that
 * arrive before that would find it null. A Flutter result closes the page by popping the fragment
 * back stack; the result map is not stored.
 */
package com.velreren.flutter.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.flutter.page.FlutterPageCallback;
import com.velreren.flutter.page.FlutterPageDelegate;
import com.velreren.flutter.FlutterManager;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

public abstract class QYFlutterPageFragment extends FlutterFragment implements FlutterPageCallback {
    protected FlutterPageDelegate delegate;

    @Override
    public void onFlutterResult(Map<String, Object> flutterResult) {
        // Pops the top entry of the back stack of the fragment manager holding this fragment.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPageDismissed() {

    }

    @Override
    public void onPageReleased() {

    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return FlutterManager.getInstance().getFlutterEngine();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The delegate is created here, not in onCreate, so a new one is made each time the view
        // is recreated.
        delegate = FlutterManager.getInstance().createDelegate(this);
        delegate.onCreate();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the activity, the superclass onDestroy runs before the delegate is torn down.
        delegate.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Goes only to the delegate, with no superclass call; onTrimMemory and onUserLeaveHint
        // below do the same.
        delegate.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        delegate.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        delegate.onUserLeaveHint();
    }

}
