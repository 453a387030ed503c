/*
 * Hosts a Flutter page in an Activity that uses the engine supplied by FlutterManager, and
 * forwards lifecycle, result, permission, memory and back events to a FlutterPageDelegate. The
 * delegate is created in onCreate after the superclass call, so every later callback expects it to
 * exist. When Flutter returns a result map, a copy is stored as the page result through
 * FlutterManager and the activity finishes. Results coming back from other activities are unpacked
 * from the _flutter_result_ extra and handed to the delegate.
 */
package com.velreren.flutter.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.velreren.flutter.page.FlutterPageCallback;
import com.velreren.flutter.page.FlutterPageDelegate;
import com.velreren.flutter.FlutterManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class QYFlutterPageActivity extends FlutterActivity implements FlutterPageCallback {
    protected FlutterPageDelegate delegate;

    @Override
    public void onFlutterResult(Map<String, Object> flutterResult) {
        if (flutterResult != null) {
            // A HashMap copy is stored, so later changes to flutterResult do not reach it. A null
            // result finishes the activity without storing anything.
            FlutterManager.setPageResult(this, new HashMap(flutterResult));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onPageDismissed() {

    }

    @Override
    public void onPageReleased() {

    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Every container asks FlutterManager for its engine instead of building one of its own.
        return FlutterManager.getInstance().getFlutterEngine();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Registers the generated plugins on the supplied engine through a shim registry.
        GeneratedPluginRegistrant.registerWith(new ShimPluginRegistry(flutterEngine));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate first sees the raw result, then the unpacked map below.
        delegate.onActivityResult(requestCode, resultCode, data);
        Map<String, Object> flutterResult = null;
        if (data != null) {
            // Only an extra that is a Map is passed on. Missing data or any other type gives
            // onPageResult a null map.
            Serializable serializable = data.getSerializableExtra("_flutter_result_");
            if (serializable instanceof Map) {
                flutterResult = (Map<java.lang.String, java.lang.Object>) serializable;
            }
        }
        delegate.onPageResult(requestCode, resultCode, flutterResult);
    }


    @Override
    public void onBackPressed() {
        // Back presses go only to the delegate. super is not called, so the activity does not
        // finish by itself here.
        delegate.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = FlutterManager.getInstance().createDelegate(this);
        delegate.onCreate();
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the superclass destroys the activity, the same order as
        // in onPause.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }
}
