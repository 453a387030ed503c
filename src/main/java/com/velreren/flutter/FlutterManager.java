package com.velreren.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.flutter.page.FlutterPageCallback;
import com.velreren.flutter.page.FlutterPageDelegate;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

/**
 * The app's Flutter container: it holds the shared (pre-warmed) engine that every Flutter page
 * runs on, gives each page host its delegate, and hands a page's result back to whoever opened it
 * (under "_flutter_result_", where the hosts read it).
 */
public class FlutterManager {
    public static final String EXTRA_FLUTTER_RESULT = "_flutter_result_";

    private static volatile FlutterManager instance;

    private FlutterEngine flutterEngine;

    public static FlutterManager getInstance() {
        if (instance == null) {
            synchronized (FlutterManager.class) {
                if (instance == null) {
                    instance = new FlutterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Warms the shared engine up; pages started before this run on an engine of their own.
     */
    public synchronized void init(Context context) {
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context.getApplicationContext());
        }
    }

    public synchronized FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterPageDelegate createDelegate(FlutterPageCallback callback) {
        return new FlutterPageDelegate(callback);
    }

    public static void setPageResult(Activity activity, HashMap result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_FLUTTER_RESULT, result);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
