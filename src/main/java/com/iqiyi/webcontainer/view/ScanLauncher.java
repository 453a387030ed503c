package com.iqiyi.webcontainer.view;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens the app's scanning page for a web page that can't open it itself (the scan result comes
 * back as the "com.velreren.video.scan.result.action" broadcast CommonWebView listens for, or as
 * the activity result when started for one). Goes through the router like the home-page jump
 * beside it; a route the table doesn't know opens nothing.
 */
public class ScanLauncher {
    public static final String SCAN_URL = "iqiyi://router/scan";

    private final Activity activity;

    public ScanLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launchScan() {
        ActivityRouter.getInstance().start(activity, new QYIntent(SCAN_URL));
    }

    public void launchScanForResult(int requestCode) {
        QYIntent intent = new QYIntent(SCAN_URL);
        intent.setRequestCode(requestCode);
        ActivityRouter.getInstance().startForResult(activity, intent);
    }
}
