/*
 * Hosts a React component inside the QYReactActivity container, forcing portrait orientation and a
 * white content background once the base class has created the activity; events from the React
 * side are accepted and ignored.
 */
package com.velreren.qyreact.sample;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.velreren.baselib.utils.display.TranslucentOrientation;
import com.velreren.qyreact.container.activity.QYReactActivity;

public class QYReactSampleActivity extends QYReactActivity {

    public static final String KEY_RNTEST = "rntest";
    public static final String COMPONENT_NAME = "AwesomeProject";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class runs first, so the content view exists before its background is set
        // below.
        super.onCreate(savedInstanceState);
        TranslucentOrientation.setRequestedOrientationCompat(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(android.R.id.content).setBackgroundColor(Color.WHITE);
    }

    @Override
    public void handleEvent(String module, ReadableMap data, Promise promise) {

    }
}
