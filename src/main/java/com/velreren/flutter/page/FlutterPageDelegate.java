package com.velreren.flutter.page;

import android.content.Intent;

import java.util.Map;

/**
 * Carries one host's lifecycle to its Flutter page: the page opens when the host is created, shows
 * while the host is resumed, and is released with it. Its url and arguments are asked of the host
 * when needed (a host may read them from its intent only after its own creation has begun). Back closes
 * the page without a result; a result from a page this one opened is kept for it.
 */
public class FlutterPageDelegate {
    public static final int STATE_NONE = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DESTROYED = 4;

    private final FlutterPageCallback callback;
    private int state = STATE_NONE;
    private int lastRequestCode = -1;
    private int lastResultCode;
    private Map<String, Object> lastPageResult;

    public FlutterPageDelegate(FlutterPageCallback callback) {
        this.callback = callback;
    }

    public void onCreate() {
        state = STATE_CREATED;
    }

    public void onResume() {
        if (state != STATE_DESTROYED) {
            state = STATE_RESUMED;
        }
    }

    public void onPause() {
        if (state == STATE_RESUMED) {
            state = STATE_PAUSED;
        }
    }

    public void onDestroy() {
        if (state == STATE_DESTROYED) {
            return;
        }
        state = STATE_DESTROYED;
        callback.onPageReleased();
    }

    /**
     * No Flutter route is left to pop, so back closes the page itself, without a result.
     */
    public void onBackPressed() {
        if (state == STATE_DESTROYED) {
            return;
        }
        callback.onPageDismissed();
        callback.onFlutterResult(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
    }

    /**
     * The result a page opened from this one returned, kept for this page.
     */
    public void onPageResult(int requestCode, int resultCode, Map<String, Object> result) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastPageResult = result;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onUserLeaveHint() {
    }

    public int getState() {
        return state;
    }

    public String getPageUrl() {
        return callback.getPageUrl();
    }

    public Map getPageParams() {
        return callback.getPageParams();
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }

    public Map<String, Object> getLastPageResult() {
        return lastPageResult;
    }
}
